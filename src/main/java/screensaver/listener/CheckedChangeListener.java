/*
 * Switch listener that writes the screen saver on or off state to FunctionConfig on every change;
 * it keeps no state of its own.
 */
package screensaver.listener;

import android.widget.CompoundButton;

import com.miravia.screensaver.ScreenSaverActivity;

import app.config.FunctionConfig;

public class CheckedChangeListener implements CompoundButton.OnCheckedChangeListener {

    public CheckedChangeListener(ScreenSaverActivity act) {
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        FunctionConfig.setScreenSaverState(isChecked);
    }
}
