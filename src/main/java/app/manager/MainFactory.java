/*
 * Builds a new GeneralCleanupTask bound to the manager's dispatcher each time a clean task is
 * requested; MainManager.startClean hands this factory to GeController.
 */
package app.manager;

import app.scan.CleanTaskProvider;
import app.scan.ScanTask;
import app.task.GeneralCleanupTask;

/*
    MainManager 的清理任务工厂
 */
public class MainFactory implements CleanTaskProvider {
    public final MainManager manager;

    public MainFactory(final MainManager manager) {
        this.manager = manager;
    }

    @Override
    public ScanTask getCleanTask() {
        return new GeneralCleanupTask(manager.dispatcher.mDispatcher);
    }
}
