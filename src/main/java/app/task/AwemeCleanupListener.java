/*
 * Relays clean progress and the final size for an AwemeCleanupTask to the TaskRegistry singleton
 * under that task's id. The item and both counts pass through unchanged and in order.
 */
package app.task;

import app.clean.model.CleanItem;
import app.clean.model.CleanListener;
import app.scan.TaskRegistry;

/*
    文件清理监听组件
 */
public class AwemeCleanupListener implements CleanListener {
    public final AwemeCleanupTask task;

    public AwemeCleanupListener(final AwemeCleanupTask task) {
        this.task = task;
    }

    @Override
    public void onProgress(CleanItem item, long used, long files) {
        TaskRegistry.getInstance().notifyCleanResult(task.taskId, item, used, files);
    }

    @Override
    public void onFinished(long size) {
        TaskRegistry.getInstance().notifyCleanFinish(task.taskId, size);
    }
}
