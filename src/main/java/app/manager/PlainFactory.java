/*
 * Builds a new AwemeCleanupTask bound to the manager's dispatcher each time a clean task is
 * requested; PlainManager.startClean hands this factory to GeController.
 */
package app.manager;

import app.scan.CleanTaskProvider;
import app.scan.ScanTask;
import app.task.AwemeCleanupTask;

/*
    PlainManager 的清理任务工厂
 */
public class PlainFactory implements CleanTaskProvider {
    public final PlainManager manager;

    public PlainFactory(final PlainManager manager) {
        this.manager = manager;
    }

    @Override
    public ScanTask getCleanTask() {
        return new AwemeCleanupTask(manager.dispatcher.mDispatcher);
    }
}
