/*
 * Relays clean progress and the final size for a WeChatCleanupTask to the TaskRegistry singleton
 * under that task's id. The item and both counts pass through unchanged.
 */
package app.task;

import app.clean.model.CleanItem;
import app.clean.model.CleanListener;
import app.scan.TaskRegistry;

public class WeChatListener implements CleanListener {
    public final WeChatCleanupTask task;

    public WeChatListener(final WeChatCleanupTask task) {
        this.task = task;
    }

    @Override
    public void onProgress(CleanItem item, long used, long total) {
        TaskRegistry.getInstance().notifyCleanResult(task.taskId, item, used, total);
    }

    @Override
    public void onFinished(long size) {
        TaskRegistry.getInstance().notifyCleanFinish(this.task.taskId, size);
    }
}
