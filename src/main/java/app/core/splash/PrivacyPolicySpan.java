/*
 * Clickable span that, when its text is tapped, opens the privacy policy through SettingActivity,
 * using the splash activity it holds as the starting screen.
 */
package app.core.splash;

import android.text.style.ClickableSpan;
import android.view.View;

import com.miravia.setting.SettingActivity;
import com.miravia.splash.SplashActivity;

public class PrivacyPolicySpan extends ClickableSpan {
    public final SplashActivity activity;

    public PrivacyPolicySpan(SplashActivity act) {
        activity = act;
    }

    @Override
    public void onClick(View view) {
        SettingActivity.openPrivacyPolicy(activity);
    }
}
