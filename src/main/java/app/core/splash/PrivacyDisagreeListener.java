/*
 * Disagree button of the splash privacy dialog. It closes the dialog and, without storing any
 * consent, finishes the splash activity half a second later through the activity's handler.
 */
package app.core.splash;

import android.content.DialogInterface;

import com.miravia.splash.SplashActivity;

public class PrivacyDisagreeListener implements DialogInterface.OnClickListener {
    public final SplashActivity activity;

    public PrivacyDisagreeListener(SplashActivity act) {
        activity = act;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        SplashActivity.getHandler(activity).postDelayed(new FinishSplashRunnable(this), 500);
    }
}
