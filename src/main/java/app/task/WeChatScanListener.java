/*
 * Relays each scan progress event and the final size to the TaskRegistry singleton, keyed by the
 * owning WeChatScanTask's id. The item, byte total and file count pass through unchanged.
 */
package app.task;

import app.clean.model.CleanCallback;
import app.clean.model.CleanItem;
import app.scan.TaskRegistry;

/*
    微信扫描监听组件
 */
public class WeChatScanListener implements CleanCallback {
    public final WeChatScanTask task;

    public WeChatScanListener(final WeChatScanTask task) {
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
