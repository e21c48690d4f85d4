/*
 * Turns screen, unlock and charger broadcasts into calls on a PowerListener, and skips the call
 * when no listener is set. The receiver registers nothing itself, so only the actions chosen by
 * the code that registers it ever arrive. Screen on, screen off, user present, power connected and
 * power disconnected each map to one listener method. Close-system-dialogs is only logged, and any
 * other action is ignored.
 */
package monitor;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

public class PowerReceiver extends BroadcastReceiver {
    public final String TAG = PowerReceiver.class.getSimpleName();
    public PowerListener listener;

    /**
     * Callbacks run inside onReceive, on the thread the receiver was registered with, which is the
     * main thread unless a handler was given.
     */
    public interface PowerListener {
        void onPowerConnected();

        void onPowerDisconnected();

        void onScreenOff();

        void onScreenOn();

        void onUserPresent();
    }

    public PowerReceiver(PowerListener powerListener) {
        this.listener = powerListener;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if ("android.intent.action.SCREEN_ON".equals(action)) {
            Log.d(this.TAG, "screen on");
            PowerListener powerListener = this.listener;
            if (powerListener != null) {
                powerListener.onScreenOn();
            }
        } else if ("android.intent.action.SCREEN_OFF".equals(action)) {
            Log.d(this.TAG, "screen off");
            PowerListener powerListener2 = this.listener;
            if (powerListener2 != null) {
                powerListener2.onScreenOff();
            }
        } else if ("android.intent.action.USER_PRESENT".equals(action)) {
            // User present is sent once the keyguard is dismissed, which is why it is logged as an
            // unlock.
            Log.d(this.TAG, "screen unlock");
            PowerListener powerListener3 = this.listener;
            if (powerListener3 != null) {
                powerListener3.onUserPresent();
            }
        } else if ("android.intent.action.CLOSE_SYSTEM_DIALOGS".equals(intent.getAction())) {
            // No listener method exists for this action, so it stops at the log.
            Log.i(this.TAG, " receive Intent.ACTION_CLOSE_SYSTEM_DIALOGS");
        } else if ("android.intent.action.ACTION_POWER_CONNECTED".equals(intent.getAction())) {
            Log.i(this.TAG, " receive Intent.ACTION_POWER_CONNECTED");
            PowerListener powerListener4 = this.listener;
            if (powerListener4 != null) {
                powerListener4.onPowerConnected();
            }
        } else if ("android.intent.action.ACTION_POWER_DISCONNECTED".equals(intent.getAction())) {
            Log.i(this.TAG, " receive Intent.ACTION_POWER_DISCONNECTED");
            PowerListener powerListener5 = this.listener;
            if (powerListener5 != null) {
                powerListener5.onPowerDisconnected();
            }
        }
    }
}
