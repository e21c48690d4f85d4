package com.miravia.single_permission.package_usage_stats;

import android.os.Bundle;
import android.util.Log;
import android.view.View;

import com.miravia.phonespace.R;

import app.core.base.BaseActivity;

/**
 * Usage-access guide shown beside the settings screen. Its close button only finishes it, and
 * leaving the screen sets guideDismissed.
 */
public class PackageUsageGuideAct extends BaseActivity {
    /**
     * Static flag read by PackageUsagePermissionAct.onRestart; reset on create and set on stop or
     * destroy, so it is true once the guide has left the screen.
     */
    public static boolean guideDismissed;
    public String logTag = "PermissionGuide";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_package_usage_guide);
        // Cleared on every create, so a true value left by an earlier guide does not count as this
        // guide being dismissed.
        PackageUsageGuideAct.guideDismissed = false;
        this.findViewById(R.id.close_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        Log.i(this.logTag, "PackageUsageGuideAct onCreate");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        PackageUsageGuideAct.guideDismissed = true;
    }

    @Override
    public void onStop() {
        super.onStop();
        // Set on stop as well as destroy, so the guide counts as dismissed once it stops, before
        // any destroy runs.
        PackageUsageGuideAct.guideDismissed = true;
    }
}
