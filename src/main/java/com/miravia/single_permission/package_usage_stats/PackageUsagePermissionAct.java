/*
 * Opens the system usage-access settings and starts PackageUsageGuideAct above it. On restart,
 * once that guide's static flag reports dismissal, it finishes, and it shows a toast first if
 * ClassifyUtils still reports no usage-stats access.
 */
package com.miravia.single_permission.package_usage_stats;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import app.core.base.BaseActivity;
import app.util.ClassifyUtils;

@SuppressLint("NewApi")
public class PackageUsagePermissionAct extends BaseActivity {
    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.startActivity(new Intent("android.settings.USAGE_ACCESS_SETTINGS"));
        this.startActivity(new Intent(this, PackageUsageGuideAct.class));
    }

    @Override
    public void onRestart() {
        super.onRestart();
        // Until the guide reports it is gone, a restart leaves this activity open.
        if (!PackageUsageGuideAct.guideDismissed) {
            return;
        }
        if (!ClassifyUtils.getHasUsageStatsAccess()) {
            Toast.makeText(this, "授权之后，全面保护你的手机", Toast.LENGTH_SHORT).show();
        }
        this.finish();
    }
}
