/*
 * Relays each scan progress event and the final size to the TaskRegistry singleton, keyed by the
 * owning AllScanTask's id. The item and both counts pass through unchanged.
 */
package app.task;

import app.clean.model.CleanCallback;
import app.clean.model.CleanItem;
import app.scan.TaskRegistry;

/*
    全部扫描监听组件
 */
public class AllScanListener implements CleanCallback {
    public final AllScanTask task;

    public AllScanListener(final AllScanTask task) {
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
