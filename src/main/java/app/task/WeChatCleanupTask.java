/*
 * Clean task that, unless cancelled, asks the dispatcher to clean only items for the hard-coded
 * package id, and reports through WeChatListener.
 */
package app.task;

import app.clean.model.CleanDispatcher;
import app.scan.ScanTask;

public class WeChatCleanupTask extends ScanTask {
    public CleanDispatcher cleaner = null;
    public WeChatCleanupTask(final CleanDispatcher dispatcher) {
        this.cleaner = dispatcher;
    }

    @Override
    public void run() {
        if (this.cancelled) {
            return;
        }
        this.cleaner.cleanPackage("com.tencent.mm", new WeChatListener(this));
    }
}
