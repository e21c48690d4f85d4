/*
 * Builds a new WeChatScanTask per request, bound to the manager's dispatcher and carrying the flag
 * given at construction, which the task forwards to scanPackage.
 */
package app.manager;

import app.scan.ScanTask;
import app.scan.ScanTaskProvider;
import app.task.WeChatScanTask;

/*
    LiteManager 的扫描任务工厂
 */
public class LiteFlaggedFactory implements ScanTaskProvider {
    public final LiteManager manager;
    public final boolean flag;

    public LiteFlaggedFactory(final LiteManager manager, final boolean flag) {
        this.manager = manager;
        this.flag = flag;
    }

    @Override
    public ScanTask getScanTask() {
        return new WeChatScanTask(manager.dispatcher.mDispatcher, flag);
    }
}
