/*
 * Launch screen that puts a one-time privacy consent in front of MainActivity. If the
 * agree_privacy_policy preference is 0, onCreate posts a SplashStartRunnable after 500 ms instead
 * of scheduling navigation. Navigation is a what == 1 message sent through the WeakHandler after
 * 2000 ms. onMessage then starts MainActivity and finishes, unless skipNavigation is set.
 */
package com.miravia.splash;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.util.Linkify;
import android.util.Log;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.miravia.MainActivity;
import com.miravia.phonespace.R;

import app.core.AppStorage;
import app.storage.WeakHandler;
import app.core.splash.PrivacyAgreeListener;
import app.core.splash.PrivacyDisagreeListener;
import app.core.splash.PrivacyPolicySpan;
import app.core.splash.SplashStartRunnable;
import app.core.splash.UserAgreementSpan;
import app.util.ClassifyUtils;

public class SplashActivity extends Activity implements WeakHandler.MessageCallback {
    /**
     * Checked in onMessage. When true, the delayed navigation message is ignored and the splash
     * stays.
     */
    public boolean skipNavigation;
    /**
     * Final and created in the constructor, so it exists before onCreate posts to it. This
     * activity is passed in as the MessageCallback.
     */
    public final WeakHandler handler;

    public SplashActivity() {
        this.handler = new WeakHandler(this); 
    }

    // Entry points used by the splash helper classes
    public static void requestPrivacyDialog(SplashActivity activity) {
        activity.showPrivacyDialog();
    }

    public static WeakHandler getHandler(SplashActivity activity) {
        return activity.handler;
    }

    public static void requestMainNavigation(SplashActivity activity) {
        activity.scheduleMainNavigation();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Portrait is requested except on API 26 when ClassifyUtils reports the orientation
        // lock as blocked.
        if (Build.VERSION.SDK_INT != 26 || !ClassifyUtils.isOrientationLockBlocked()) {
            this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        this.setContentView(R.layout.activity_splash);

        final SharedPreferences prefs = AppStorage.holder.preferences;
        // A missing key reads as 0, so a first launch takes the consent path. The early return
        // means this path does not schedule navigation.
        if (prefs.getInt("agree_privacy_policy", 0) == 0) {
            this.handler.postDelayed(new SplashStartRunnable(this), 500L);
            return;
        }
        this.scheduleMainNavigation();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onMessage(final Message msg) {
        // Only message 1 navigates. Finishing takes the splash off the back stack, so Back from
        // MainActivity does not return to it.
        if (msg.what == 1 && !this.skipNavigation) {
            this.startActivity(new Intent(this, MainActivity.class));
            this.finish();
        }
    }

    public final void scheduleMainNavigation() {
        // shouldShowSplash is always true here and only feeds the log line. The 2000 ms delay is
        // how long the splash stays visible.
        final boolean shouldShowSplash = true;
        Log.i("SplashActivity", new StringBuilder().append("isShouldShowSplash() ").append(shouldShowSplash).toString());
        this.handler.sendEmptyMessageDelayed(1, 2000L);
    }

    public final void showPrivacyDialog() {
        final AlertDialog.Builder privacyDialogBuilder = new AlertDialog.Builder(this);
        final RelativeLayout view = (RelativeLayout)LayoutInflater.from(this).inflate(R.layout.privacy_policy_desc, null);
        final TextView privacyDesc = (TextView)view.findViewById(R.id.privacy_policy_desc);
        String appName = this.getString(R.string.app_name);
        String privacyPolicyTemplate = this.getString(R.string.privacy_policy);
        // The app name is supplied for up to two placeholders. The fixed span offsets below land
        // on the titles only for this exact template and app-name length.
        String privacyTextContent = String.format(privacyPolicyTemplate, appName, appName);
        SpannableStringBuilder spannable = new SpannableStringBuilder(privacyTextContent);
        UserAgreementSpan userAgreementSpan = new UserAgreementSpan(this);
        PrivacyPolicySpan privacyPolicySpan = new PrivacyPolicySpan(this);
        // Clickable ranges over the two document titles in the formatted text
        spannable.setSpan(userAgreementSpan, 51, 57, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        spannable.setSpan(privacyPolicySpan, 58, 64, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        privacyDesc.setText(spannable);
        // LinkMovementMethod lets clickable spans in the text react to taps. Without it they are
        // drawn but do nothing.
        privacyDesc.setMovementMethod(LinkMovementMethod.getInstance());
        privacyDesc.setAutoLinkMask(Linkify.WEB_URLS);
        // A transparent highlight colour means tapping a link leaves no background highlight.
        privacyDesc.setHighlightColor(Color.TRANSPARENT);
        privacyDialogBuilder.setView(view);
        PrivacyDisagreeListener privacyDisagreeListener = new PrivacyDisagreeListener(this);
        privacyDialogBuilder.setNegativeButton("不同意", privacyDisagreeListener);
        PrivacyAgreeListener privacyAgreeListener = new PrivacyAgreeListener(this);
        privacyDialogBuilder.setPositiveButton("同意并继续", privacyAgreeListener);
        Dialog builtDialog = privacyDialogBuilder.create();
        // With both flags off, the back key and taps outside are ignored, so the dialog closes
        // only through its two buttons.
        builtDialog.setCanceledOnTouchOutside(false);
        builtDialog.setCancelable(false);
        builtDialog.show();
    }
}
