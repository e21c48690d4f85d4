/*
 * Writes the switch's checked state straight into the stored charging-protection setting through
 * FunctionConfig.setChargingState.
 */
package app.charging.ui;

import android.widget.CompoundButton;

import app.config.FunctionConfig;

import com.miravia.charging.ChargingActivity;

public class ChargeSwitchListener implements CompoundButton.OnCheckedChangeListener {
    public ChargeSwitchListener(ChargingActivity activity) {
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        FunctionConfig.setChargingState(isChecked);
    }
}
