/*
 * Builds a new WeChatCleanupTask bound to the manager's dispatcher each time a clean task is
 * requested; LiteManager.startClean hands this factory to GeController.
 */
package app.manager;

import app.scan.CleanTaskProvider;
import app.scan.ScanTask;
import app.task.WeChatCleanupTask;

/*
    LiteManager 的清理任务工厂
 */
public class LiteFactory implements CleanTaskProvider {
    public final LiteManager manager;

    public LiteFactory(final LiteManager manager) {
        this.manager = manager;
    }

    @Override
    public ScanTask getCleanTask() {
        return new WeChatCleanupTask(manager.dispatcher.mDispatcher);
    }
}
