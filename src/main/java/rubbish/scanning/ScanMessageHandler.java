/*
 * Routes scan messages by their what code to static RubbishScanningActivity methods for the held
 * activity. Code 1 marks cleaning as started, shows the result list and runs the scan-finished
 * step, in that order. Codes 2, 3 and 5 pass the message on, and code 4 opens the result with a
 * size of 0. Any other code only reaches the base handler.
 */
package rubbish.scanning;

import android.os.Handler;
import android.os.Message;

import com.miravia.rubbish_clean.scanning.RubbishScanningActivity;

public class ScanMessageHandler extends Handler {
    public final RubbishScanningActivity activity;

    /**
     * With no Looper given, it binds to the Looper of the constructing thread, so it must be
     * created on a thread that has one.
     */
    public ScanMessageHandler(RubbishScanningActivity activity) {
        this.activity = activity;
    }

    public void handleMessage(Message message) {
        switch (message.what) {
            case 1:
                RubbishScanningActivity.setCleanStarted(this.activity, true);
                RubbishScanningActivity.showResultList(this.activity);
                RubbishScanningActivity.onScanFinished(this.activity);
                break;
            case 2:
                RubbishScanningActivity.handleSizeMessage(this.activity, message);
                break;
            case 3:
                RubbishScanningActivity.updateSelectedTextFromMessage(this.activity, message);
                break;
            case 4:
                RubbishScanningActivity.openResult(this.activity, 0L);
                break;
            case 5:
                RubbishScanningActivity.handleGroupMessage(this.activity, message);
                break;
        }
        super.handleMessage(message);
    }
}
