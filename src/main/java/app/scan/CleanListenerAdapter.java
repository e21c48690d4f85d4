/*
 * Clean listener on the controller side that copies each reported item into
 * GeController.mScanResults under its lock and marks the clean as done on finish. CleanStarter
 * adds it after the caller's listener, so TaskRegistry notifies it second.
 */
package app.scan;

import app.clean.model.CleanItem;
import app.clean.model.CleanListener;

public class CleanListenerAdapter implements CleanListener {
    public final CleanStarter mCleanStarter;

    public CleanListenerAdapter(CleanStarter cleanStarter) {
        this.mCleanStarter = cleanStarter;
    }

    @Override
    public void onProgress(CleanItem item, long cleanedSize, long cleaningSize) {
        if (item != null && cleanedSize > 0) {
            synchronized (mCleanStarter.mGEControl.mScanResultLock) {
                mCleanStarter.mGEControl.mScanResults.add(item);
            }
        }
    }

    @Override
    public void onFinished(long cleanedSize) {
        // Status 6 means the clean is finished, and the -1 id lets the next startClean submit a
        // new task.
        mCleanStarter.mGEControl.mGEStatus = 6;
        mCleanStarter.mGEControl.mCleanTaskId = -1;
    }
}
