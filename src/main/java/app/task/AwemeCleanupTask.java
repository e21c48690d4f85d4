/*
 * Clean task that, unless cancelled, asks the dispatcher to clean only items whose package name
 * matches the hard-coded id, ignoring case, and reports through AwemeCleanupListener.
 */
package app.task;

import app.clean.model.CleanDispatcher;
import app.scan.ScanTask;

/*
    抖音清理组件
 */
public class AwemeCleanupTask extends ScanTask {
    public CleanDispatcher cleaner = null;

    public AwemeCleanupTask(final CleanDispatcher cleaner) {
        this.cleaner = cleaner;
    }

    @Override
    public void run() {
        if (cancelled) {
            return;
        }

        this.cleaner.cleanPackage(
                "com.ss.android.ugc.aweme",
                new AwemeCleanupListener(this));
    }
}
