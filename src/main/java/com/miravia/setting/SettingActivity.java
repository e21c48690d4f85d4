/*
 * Settings screen that lets the user switch two FunctionConfig flags with check boxes and opens
 * the user-agreement and privacy pages in WebviewActivity. onCreate attaches the click and
 * checked-change listeners, then loads the stored flags into the boxes. onCheckedChanged writes
 * each toggle straight back to FunctionConfig. onClick handles the back, agreement and privacy
 * rows.
 */
package com.miravia.setting;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import com.miravia.phonespace.R;

import app.core.base.BaseActivity;
import app.config.FunctionConfig;
import network.PermissionStore;

public class SettingActivity extends BaseActivity implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {
    public CheckBox screenCheckBox;
    public CheckBox chargingCheckBox;
    
    /**
     * Static so any screen can open the page with its own Context. The URL comes from
     * PermissionStore under group "api" and key "license_url", with the literal address passed as
     * the third argument.
     */
    public static void openUserAgreement(final Context ctx) {
        WebviewActivity.launch(ctx, "用户协议", PermissionStore.getString2("api", "license_url", "https://app.example/service.html"));
    }
    
    /**
     * Works like openUserAgreement but reads key "privacy_url".
     */
    public static void openPrivacyPolicy(final Context ctx) {
        WebviewActivity.launch(ctx, "隐私政策", PermissionStore.getString2("api", "privacy_url", "https://app.example/privacy.html"));
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // One listener serves both boxes by switching on the view id, and ids of other views are
        // ignored.
        switch (buttonView.getId()) {
            case R.id.charging_cb: {
                Log.i("FunctionConfigConstants", " putScreenSaverState charging_cb " + isChecked);
                FunctionConfig.setChargingState(isChecked);
                break;
            }
            case R.id.screen_cb: {
                Log.i("FunctionConfigConstants", " putScreenSaverState screen_cb " + isChecked);
                FunctionConfig.setScreenSaverState(isChecked);
                break;
            }
            default: {
                break;
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Only the three rows registered in onCreate reach here, and any other id does nothing.
        switch (v.getId()) {
            case R.id.back_tv: {
                this.finish();
                break;
            }
            case R.id.protocol_rl: {
                openUserAgreement(this);
                break;
            }
            case R.id.privacy_rl: {
                openPrivacyPolicy(this);
                break;
            }
            default: {
                break;
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_setting);
        this.findViewById(R.id.back_tv).setOnClickListener(this);
        this.findViewById(R.id.protocol_rl).setOnClickListener(this);
        this.findViewById(R.id.privacy_rl).setOnClickListener(this);
        this.screenCheckBox = (CheckBox)this.findViewById(R.id.screen_cb);
        this.chargingCheckBox = (CheckBox)this.findViewById(R.id.charging_cb);
        // The listeners are attached before setChecked. When a stored value is true, setChecked
        // changes the box, fires onCheckedChanged and writes the same value back to
        // FunctionConfig.
        this.screenCheckBox.setOnCheckedChangeListener(this);
        this.chargingCheckBox.setOnCheckedChangeListener(this);
        final boolean screenSaverState = FunctionConfig.isScreenSaverEnabled();
        final boolean chargingState = FunctionConfig.isChargingEnabled();
        this.screenCheckBox.setChecked(screenSaverState);
        this.chargingCheckBox.setChecked(chargingState);
    }
}
