/*
 * Handler bound to the given Looper that copies the time text held by a RollNumViewTime into that
 * view's text view when it receives message code 2.
 */
package app.charging.battery;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.miravia.charging.custom_view.RollNumViewTime;

public class RollNumHandler extends Handler {
    public final RollNumViewTime timeView;

    public RollNumHandler(RollNumViewTime timeView, Looper looper) {
        super(looper);
        this.timeView = timeView;
    }

    @Override
    public void handleMessage(Message msg) {
        // Other message codes do nothing, and a null or empty time text leaves the shown text
        // unchanged.
        if (msg.what == 2 && !TextUtils.isEmpty(RollNumViewTime.getTimeText(timeView))) {
            RollNumViewTime.getTimeView(timeView).setText(RollNumViewTime.getTimeText(timeView));
        }
        super.handleMessage(msg);
    }
}
