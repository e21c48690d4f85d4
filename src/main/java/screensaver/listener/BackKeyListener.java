/*
 * Key listener for the screen saver settings popup. The back key dismisses the popup and consumes
 * the event, while other keys return false so normal handling continues.
 */
package screensaver.listener;

import android.view.KeyEvent;
import android.view.View;

import com.miravia.screensaver.ScreenSaverActivity;

public class BackKeyListener implements View.OnKeyListener {

    public final ScreenSaverActivity activity;

    public BackKeyListener(ScreenSaverActivity act) {
        activity = act;
    }

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        if(KeyEvent.KEYCODE_BACK == keyCode) {
            ScreenSaverActivity.getSettingPopup(activity).dismiss();
            return true;
        }
        return false;
    }
}
