/*
 * Key listener that closes the charging activity's settings popup when the back key is pressed.
 */
package app.charging.ui;

import android.view.KeyEvent;
import android.view.View;

import com.miravia.charging.ChargingActivity;

public class BackKeyListener implements View.OnKeyListener {
    public final ChargingActivity activity;

    public BackKeyListener(ChargingActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        //返回键按下时
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            activity.settingPopup.dismiss();
            return true;
        }
        return false;
    }
}
