package app.task;

import app.clean.model.CleanCallback;
import app.clean.model.CleanItem;
import app.scan.TaskRegistry;

/*
    全部扫描监听组件
 */
public class FlaggedAllListener implements CleanCallback {
    /**
     * Relays full-scan events to TaskRegistry under the task's id.
     */
    public final FlaggedAllCleanupTask task;

    public FlaggedAllListener(final FlaggedAllCleanupTask task) {
        this.task = task;
    }

    @Override
    public void onProgress(CleanItem item, long totalBytes, long fileCount) {
        TaskRegistry.getInstance().notifyScanResult(this.task.taskId, item, totalBytes, fileCount);
    }

    @Override
    public void onFinished(long size) {
        TaskRegistry.getInstance().notifyScanFinish(this.task.taskId, size);
    }
}
