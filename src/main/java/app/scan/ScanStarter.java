/*
 * TaskRunner.submitTask calls onTaskCreated once the context is registered and before the task
 * runs; it attaches the caller's scan callback first and the ScanListenerAdapter second.
 */
package app.scan;

import app.clean.model.CleanCallback;

public class ScanStarter implements TaskRunner.TaskStarter {
    public final GeController mGEControl;

    public final CleanCallback mListener;

    public ScanStarter(GeController ctrl, CleanCallback listener) {
        mGEControl = ctrl;
        mListener = listener;
    }

    @Override
    public void onTaskCreated(TaskContext context) {
        context.addScanListener(mListener);
        ScanListenerAdapter adapter = new ScanListenerAdapter(this);
        context.addScanListener(adapter);
    }
}
