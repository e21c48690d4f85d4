/*
 * Shows the charging permission guide layout and gives its close button a
 * ChargingGuideCloseListener that holds this activity.
 */
package com.miravia.single_permission.charging;

import android.os.Bundle;

import com.miravia.phonespace.R;

import app.core.base.BaseActivity;
import app.core.permission.charging.ChargingGuideCloseListener;

public class ChargingGuideActivity extends BaseActivity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_charging_guide_perm);
        this.findViewById(R.id.close_btn).setOnClickListener(new ChargingGuideCloseListener(this));
    }
}
