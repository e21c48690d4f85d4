/*
 * Handler that turns the memory-clean message codes into UI updates on a MemoryCleanWindow: 3
 * refreshes the progress text, 4 refreshes the scan text, and 5 refreshes the scan text and stops
 * the round image's animation.
 */
package app.clean;

import android.os.Handler;
import android.os.Message;

import com.miravia.funcation_window.MemoryCleanWindow;

public class MemoryCleanHandler extends Handler {
    public final MemoryCleanWindow window;

    /**
     * No Looper is passed, so this handler runs on the looper of the thread that constructs it.
     */
    public MemoryCleanHandler(MemoryCleanWindow window) {
        this.window = window;
    }

    //事件通知
    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 3:
                MemoryCleanWindow.updateProgressText(window);
                break;
            case 4:
                MemoryCleanWindow.updateScanText(window);
                break;
            case 5://扫描结束了
                MemoryCleanWindow.updateScanText(window);
                // The round image may be null, so the check avoids a crash when the scan ends.
                if (MemoryCleanWindow.getRoundImg(window) != null) {
                    MemoryCleanWindow.getRoundImg(window).clearAnimation();
                }

                break;
        }
        super.handleMessage(msg);
    }
}
