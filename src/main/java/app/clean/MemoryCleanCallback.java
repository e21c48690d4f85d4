/*
 * Forwards cleaning progress into a MemoryCleanWindow: each callback stores a size on the window
 * and then posts a message code to the window's handler (4 for progress, 5 for finished), which
 * redraws from the stored value.
 */
package app.clean;

import com.miravia.funcation_window.MemoryCleanWindow;

import app.clean.model.CleanCallback;
import app.clean.model.CleanItem;

public class MemoryCleanCallback implements CleanCallback {
    public final MemoryCleanWindow window;

    public MemoryCleanCallback(MemoryCleanWindow window) {
        this.window = window;
    }

    /**
     * Stores totalSize, not currentSize; the size is set before the message is sent so the handler
     * reads the new value.
     */
    @Override
    public void onProgress(CleanItem item, long currentSize, long totalSize) {
        //实时获取清理中的大小
        MemoryCleanWindow.setCleanableSize(window, totalSize);
        //通知UI更新
        MemoryCleanWindow.getHandler(window).sendEmptyMessage(4);

    }

    //清理完成时候回调
    @Override
    public void onFinished(long totalSize) {
        //实时获取清理中的大小
        MemoryCleanWindow.setCleanableSize(window, totalSize);
        //通知UI更新
        MemoryCleanWindow.getHandler(window).sendEmptyMessage(5);
    }
}
