/*
 * Listens for battery-changed broadcasts from construction onward and, on each one, passes the
 * battery temperature in whole degrees to the activity held by its listener. The listener has to
 * be a MemoryCleanCallback, because onReceive casts it to reach its activity field. The caller
 * ends the subscription with unregister.
 */
package monitor;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.util.Log;

import com.miravia.memory_clean.MemoryCleanActivity;

import app.cleaner.MemoryCleanCallback;

public class AdConfig extends BroadcastReceiver {
    public AdConfigListener callback;
    public Context context;

    public interface AdConfigListener {
    }

    public AdConfig(Context context, AdConfigListener batteryInfoListener) {
        this.callback = batteryInfoListener;
        this.context = context;
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("android.intent.action.BATTERY_CHANGED");
        // Battery-changed is a sticky broadcast, so the last known value reaches onReceive right
        // after registering, without waiting for a change.
        context.registerReceiver(this, intentFilter);
    }

    public void unregister() {
        try {
            // Unregistering a receiver that is not registered throws, so a second call only prints
            // a stack trace.
            this.context.unregisterReceiver(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent != null) {
            String action = intent.getAction();
            if ("android.intent.action.BATTERY_CHANGED".equals(action)) {
                // The extra is in tenths of a degree Celsius; a missing extra gives 0 here.
                int temperature = intent.getIntExtra("temperature", -1) / 10;
                AdConfigListener batteryInfoListener = this.callback;
                if (batteryInfoListener != null) {
                    // Integer division truncates, so a raw 365 arrives as 36. The cast throws
                    // ClassCastException for any other listener type.
                    MemoryCleanActivity.setTemperature(((MemoryCleanCallback) batteryInfoListener).activity, temperature);
                }
                Log.i("TemperatureCleanCard", "temperature = " + temperature);
            }
        }
    }
}
