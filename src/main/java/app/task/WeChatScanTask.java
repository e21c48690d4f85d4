/*
 * Scan task that, unless it is cancelled or has no dispatcher, scans only items for the hard-coded
 * package id. It forwards its flag to scanPackage and reports through WeChatScanListener.
 */
package app.task;

import app.clean.model.CleanDispatcher;
import app.scan.ScanTask;

/*
    微信扫描组件
 */
public class WeChatScanTask extends ScanTask {
    public CleanDispatcher cleaner = null;
    public boolean flag = false;

    public WeChatScanTask(final CleanDispatcher cleaner, final boolean flag) {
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
        this.cleaner.scanPackage("com.tencent.mm", new WeChatScanListener(this), this.flag);
    }
}
