/*
 * Runnable that asks the splash activity to show its privacy dialog at the moment it runs.
 */
package app.core.splash;

import com.miravia.splash.SplashActivity;

public class SplashStartRunnable implements Runnable {

    public final SplashActivity activity;

    public SplashStartRunnable(SplashActivity act) {
        activity = act;
    }

    @Override
    public void run() {
        SplashActivity.requestPrivacyDialog(activity);
    }
}
