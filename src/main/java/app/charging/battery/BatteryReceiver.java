/*
 * Receives battery-change broadcasts, stores the reported level and scale in the BatteryView
 * passed to the constructor, logs them, and asks that view to redraw from them.
 */
package app.charging.battery;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.miravia.charging.custom_view.BatteryView;

//监听电池变化
public class BatteryReceiver extends BroadcastReceiver {
    public final BatteryView view;

    public BatteryReceiver(BatteryView view) {
        this.view = view;
    }

    //接收广播
    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();

        // Other broadcast actions are ignored; a missing level extra becomes 0 and a missing scale
        // becomes 100.
        if (Intent.ACTION_BATTERY_CHANGED.equals(action)) //判断它是否是为电量变化的Broadcast Action
        {
            //获取当前电量
            BatteryView.setLevel(view, intent.getIntExtra("level", 0));
            //电量的总刻度
            BatteryView.setScale(view, intent.getIntExtra("scale", 100));
            Log.i("BatteryView", "现在的电量是  level " + BatteryView.getLevel(view) + " intScale " + BatteryView.getScale(view));
            // Reads back the values just stored on the view, so the redraw uses the same numbers
            // that were logged.
            BatteryView.updateLevel(view, BatteryView.getLevel(view), BatteryView.getScale(view));
        }
    }

}
