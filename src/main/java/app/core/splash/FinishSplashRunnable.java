/*
 * Runnable posted by PrivacyDisagreeListener that finishes the splash activity once the delay has
 * passed.
 */
package app.core.splash;

public class FinishSplashRunnable implements Runnable {

    public final PrivacyDisagreeListener listener;

    public FinishSplashRunnable(PrivacyDisagreeListener ls) {
        listener = ls;
    }

    @Override
    public void run() {
        listener.activity.finish();
    }
}
