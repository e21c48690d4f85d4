/*
 * Shows a result window from result_page_video_window, stores the time it was opened, and closes
 * when any of its three views is tapped.
 */
package com.miravia.funcation_window;

import android.os.Bundle;
import android.view.View;

import base.common.util.PermissionUtil;

import com.miravia.phonespace.R;

import app.core.base.BaseActivity;
import app.config.FunctionConfig;

public class ResultPageVideoWindow extends BaseActivity implements View.OnClickListener {

    @Override
    public void onClick(View view) {
        // Every handled id leads to finish(), and other ids are ignored.
        switch (view.getId()) {
            case R.id.close_img:
            case R.id.clean_tv:
                finish();
                // falls through
            case R.id.encourage_btn:
                finish();
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.result_page_video_window);
        // The opening time, in milliseconds since the epoch, is saved through PermissionUtil under
        // FunctionConfig.functionSection with the resultPageVideoTime key.
        PermissionUtil.putLong(FunctionConfig.functionSection, FunctionConfig.resultPageVideoTime, System.currentTimeMillis());
        findViewById(R.id.close_img).setOnClickListener(this);
        findViewById(R.id.encourage_btn).setOnClickListener(this);
        findViewById(R.id.clean_tv).setOnClickListener(this);
    }
}
