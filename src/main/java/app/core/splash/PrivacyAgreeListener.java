/*
 * Agree button of the splash privacy dialog. It closes the dialog and stores agree_privacy_policy
 * as 1. It then starts the process cleaner, the permission utilities and app initialization with
 * the application context, and finally moves on to the main screen. The consent flag is stored
 * before any of that work starts.
 */
package app.core.splash;

import android.content.DialogInterface;

import base.common.util.PermissionUtil;

import com.miravia.splash.SplashActivity;

import app.core.AppInitializer;
import app.core.AppStorage;
import app.core.ProcessCleaner;

public class PrivacyAgreeListener implements DialogInterface.OnClickListener {

    public final SplashActivity activity;

    public PrivacyAgreeListener(SplashActivity act) {
        activity = act;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        AppStorage.holder.putInt("agree_privacy_policy", 1);
        ProcessCleaner.start();
        PermissionUtil.init(activity.getApplicationContext());
        AppInitializer.init(activity.getApplicationContext());
        SplashActivity.requestMainNavigation(activity);
    }
}
