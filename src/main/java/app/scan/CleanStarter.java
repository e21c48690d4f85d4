/*
 * TaskRunner.submitTask calls onTaskCreated after registering the context and before executing the
 * task, so the caller's listener and then the adapter are both attached before the first
 * notification.
 */
package app.scan;

import app.clean.model.CleanListener;

public class CleanStarter implements TaskRunner.TaskStarter {
    public final GeController mGEControl;

    public final CleanListener mListener;

    public CleanStarter(GeController gEControl, CleanListener listener) {
        this.mGEControl = gEControl;
        this.mListener = listener;
    }

    @Override
    public void onTaskCreated(TaskContext context) {
        context.addCleanListener(this.mListener);
        CleanListenerAdapter adapter = new CleanListenerAdapter(this);
        context.addCleanListener(adapter);
    }
}
