/*
 * Builds a new AllScanTask per request, bound to the manager's dispatcher and carrying the flag
 * given at construction. That task scans every collected item without a package filter.
 */
package app.manager;

import app.scan.ScanTask;
import app.scan.ScanTaskProvider;
import app.task.AllScanTask;

/*
    PlainManager 的扫描任务工厂
 */
public class PlainFlaggedFactory implements ScanTaskProvider {
    public final PlainManager manager;
    public final boolean flag;

    public PlainFlaggedFactory(final PlainManager manager, final boolean flag) {
        this.manager = manager;
        this.flag = flag;
    }

    @Override
    public ScanTask getScanTask() {
        return new AllScanTask(manager.dispatcher.mDispatcher, flag);
    }

}
