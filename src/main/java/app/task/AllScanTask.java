/*
 * Scan task that, unless it is cancelled or has no dispatcher, asks the dispatcher to scan all
 * collected items by passing an empty package name, and reports through AllScanListener.
 */
package app.task;

import app.clean.model.CleanDispatcher;
import app.scan.ScanTask;

/*
    全部扫描组件（空包名表示不过滤）
 */
public class AllScanTask extends ScanTask {
    public CleanDispatcher cleaner = null;
    public boolean flag = false;

    public AllScanTask(final CleanDispatcher cleaner, final boolean flag) {
        this.cleaner = cleaner;
        this.flag = flag;
    }

    @Override
    public void run() {
        if (this.cancelled) {
            return;
        }
        if (this.cleaner == null) {
            return;
        }

        this.cleaner.scanPackage("", new AllScanListener(this), this.flag);
    }
}
