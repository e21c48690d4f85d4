/*
 * Opens the system notification-listener access settings and, on success, starts
 * NotifyGuidePermAct on top as an instruction overlay. It first tries the standard settings
 * action, then an explicit Settings component. If both fail, it shows toasts and finishes. When
 * the user comes back, onRestart finishes once the guide is dismissed and shows a toast if access
 * is still off.
 */
package com.miravia.single_permission.notification_open;

import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import app.core.base.BaseActivity;
import app.util.ClassifyUtils;

public class NotifyPermissionActivity extends BaseActivity {
    public String logTag;

    public NotifyPermissionActivity() {
        this.logTag = "PermissionGuide";
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        boolean settingsOpened = true;
        try {
            final Intent intent = new Intent("android.settings.ACTION_NOTIFICATION_LISTENER_SETTINGS");
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            this.startActivity(intent);
        }
        catch (ActivityNotFoundException e) {
            e.printStackTrace();
            try {
                final Intent intent2 = new Intent();
                intent2.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent2.setComponent(new ComponentName("com.android.settings", "com.android.settings.Settings$NotificationAccessSettingsActivity"));
                intent2.putExtra(":settings:show_fragment", "NotificationAccessSettings");
                this.startActivity(intent2);
            }
            catch (Exception e2) {
                e2.printStackTrace();
                settingsOpened = false;
                Toast.makeText(this, "对不起，您的手机暂不支持", Toast.LENGTH_SHORT).show();
                e.printStackTrace();
            }
        }
        if (settingsOpened) {
            // Started after the settings screen, so the guide sits above it.
            this.startActivity(new Intent(this, NotifyGuidePermAct.class));
        }
        else {
            Toast.makeText(this, "开启权限失败", Toast.LENGTH_SHORT).show();
            this.finish();
        }
        Log.i(this.logTag, "NotifyPermissionActivity onCreate");
    }

    @Override
    public void onRestart() {
        super.onRestart();
        // Coming back while the guide is still up (flag false) keeps this activity open, so it
        // checks again on a later restart.
        if (!NotifyGuidePermAct.guideDismissed) {
            return;
        }
        if (!ClassifyUtils.isNotificationListenerEnabled(this)) {
            Toast.makeText(this, "授权失败，请重新授权", Toast.LENGTH_SHORT).show();
        }
        Log.i(this.logTag, "NotifyPermissionActivity onRestart");
        this.finish();
    }
}
