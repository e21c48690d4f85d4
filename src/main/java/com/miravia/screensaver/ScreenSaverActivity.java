/*
 * A full-screen clock that shows over the keyguard and dismisses it. It ignores the back key and
 * closes on a rightward swipe across the slide area. onCreate registers two receivers: one for
 * screen-on and user-present events, which reach this activity as PowerListener, and an inner one
 * for minute ticks and time changes, which redraws the clock. onDestroy unregisters both
 * receivers. A gear icon opens a popup whose checkbox reflects whether the screen saver is
 * enabled. Time and date are computed in the GMT+8 zone and the date text is built in Chinese.
 */
package com.miravia.screensaver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.miravia.phonespace.R;

import app.core.base.BaseActivity;
import app.config.FunctionConfig;
import app.text.StringHelper;
import monitor.PowerReceiver;
import screensaver.listener.BackKeyListener;
import screensaver.listener.CheckedChangeListener;

import java.util.Calendar;
import java.util.TimeZone;

public class ScreenSaverActivity extends BaseActivity implements View.OnTouchListener, View.OnClickListener, PowerReceiver.PowerListener {

    public final String tag = ScreenSaverActivity.class.getSimpleName();

    public PowerReceiver screenReceiver;
    public TimeTickReceiver tickReceiver;

    public ImageView settingImage;

    public TextView slideText;
    public TextView timeText;
    public TextView dateText;

    public RelativeLayout slideView;

    /**
     * Touch x at ACTION_DOWN and the latest x from ACTION_MOVE. Their difference at ACTION_UP
     * decides the swipe.
     */
    public float downX = 0;
    public float currentX = 0;
    /**
     * Rebuilt by each showSettingPopup call and null until the gear is first tapped, which is why
     * onDestroy checks it.
     */
    public PopupWindow settingPopup;

    // 供其他类访问
    public static String getTag(ScreenSaverActivity activity) {
        return activity.tag;
    }

    public static void refreshTime(ScreenSaverActivity activity) {
        activity.updateTimeAndDate();
    }

    public static PopupWindow getSettingPopup(ScreenSaverActivity activity) {
        return activity.settingPopup;
    }

    @Override
    public void onCreate(Bundle bundle) {
        // Registered before super.onCreate and before any view exists, and released in onDestroy.
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(Intent.ACTION_USER_PRESENT);
        intentFilter.addAction(Intent.ACTION_SCREEN_ON);
        screenReceiver = new PowerReceiver(this);
        registerReceiver(screenReceiver, intentFilter);

        Window window = getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        if (android.os.Build.VERSION.SDK_INT > 18) {// 4.4
            params.flags = params.flags
                    | WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
        }
        window.setAttributes(params);

        final View view = getWindow().getDecorView();
        // Clears every system UI visibility flag on the decor view.
        view.setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);

        super.onCreate(bundle);

        //>>进入页面，关闭锁屏
        this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
        this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);

        setContentView(R.layout.activity_screen_saver);

        settingImage = (ImageView) findViewById(R.id.setting_img);
        slideView = (RelativeLayout) findViewById(R.id.slide_view);
        slideText = (TextView) findViewById(R.id.slide_tv);
        timeText = (TextView) findViewById(R.id.time_tv);
        dateText = (TextView) findViewById(R.id.date_tv);

        slideView.setOnTouchListener(this);
        settingImage.setOnClickListener(this);

        Animation animation = AnimationUtils.loadAnimation(this, R.anim.slide_view_alpha);
        slideText.setAnimation(animation);

        // Fills the clock at once, because the tick receiver only fires at the next minute or time
        // change.
        updateTimeAndDate();

        // 注册广播
        tickReceiver = new TimeTickReceiver();
        // ACTION_TIME_TICK arrives once a minute and only reaches receivers registered at runtime,
        // like this one. ACTION_TIME_CHANGED covers manual clock changes.
        IntentFilter tickIntentFilter = new IntentFilter();
        tickIntentFilter.addAction(Intent.ACTION_TIME_TICK);
        tickIntentFilter.addAction(Intent.ACTION_TIME_CHANGED);
        registerReceiver(tickReceiver, tickIntentFilter);
    }

    @Override
    public void onDestroy() {
        // The popup is dismissed before the activity goes away, and both receivers from onCreate
        // are then released.
        if (settingPopup != null && settingPopup.isShowing()) {
            settingPopup.dismiss();
        }

        super.onDestroy();

        if (screenReceiver != null) {
            unregisterReceiver(screenReceiver);
        }

        if (tickReceiver != null) {
            unregisterReceiver(tickReceiver);
        }
    }

    /**
     * Screen and power events from PowerReceiver lead to no action on this screen.
     */
    @Override
    public void onScreenOn() {

    }

    @Override
    public void onScreenOff() {

    }

    @Override
    public void onUserPresent() {

    }

    @Override
    public void onPowerConnected() {

    }

    @Override
    public void onPowerDisconnected() {

    }

    // 屏蔽返回键
    @Override
    public void onBackPressed() {
        // Returning without calling super stops the back key from closing this screen, which
        // leaves the swipe to close it.
        return;
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        int viewId = view.getId();

        switch (viewId) {
            case R.id.slide_view: {
                switch (event.getAction()) {

                    // Resetting currentX to the down position means a tap with no movement
                    // measures 0 and does not close the screen.
                    case MotionEvent.ACTION_DOWN: {
                        downX = event.getX();
                        currentX = downX;
                        Log.i(tag, StringHelper.newBuilder("mPosX ").append(downX).toString());
                        break;
                    }

                    case MotionEvent.ACTION_MOVE: {
                        currentX = event.getX();
                        Log.i(tag, StringHelper.newBuilder("mCurPosX ").append(currentX).toString());
                        break;
                    }

                    // Only a rightward drag of more than 200 pixels finishes the screen. Example:
                    // down at 100 and a last move at 350 give 250, which closes it; a leftward
                    // drag gives a negative value and does nothing.
                    case MotionEvent.ACTION_UP: {
                        float interval = currentX - downX;
                        Log.i(tag, "interval " + interval);

                        if (interval > 200) {
                            finish();
                        }
                        break;
                    }
                }
                break;
            }

            // Returning true for the slide view keeps its move and up events coming after the
            // down. Other views return false and are not consumed.
            default:
                return false;
        }

        return true;
    }

    @Override
    public void onClick(View v) {
        int viewId = v.getId();

        switch (viewId) {
            // The popup is rebuilt on each tap with the screen-saver label. It is then shown
            // anchored below the gear and at the point right of the gear's on-screen position. Any
            // failure is only logged.
            case R.id.setting_img:
                try {
                    //>>显示自定义布局
                    showSettingPopup(false);

                    settingPopup.showAsDropDown(settingImage, 0, 5);
                    int[] location = new int[2];
                    settingImage.getLocationOnScreen(location);
                    settingPopup.showAtLocation(settingImage, Gravity.NO_GRAVITY, location[0] + settingImage.getWidth(),
                            location[1]);


                } catch (Exception e) {
                    e.printStackTrace();

                }
                break;
        }
    }

    public final void updateTimeAndDate() {
        // Returns when the text view is not bound yet; refreshTime can reach this method from
        // outside the lifecycle.
        if (timeText == null) {
            return;
        }

        Calendar calendar = Calendar.getInstance();
        // The zone is fixed to GMT+8, so the clock does not follow the device's zone setting.
        calendar.setTimeZone(TimeZone.getTimeZone("GMT+8:00"));

        StringBuilder builder = new StringBuilder();

        int hour = calendar.get(Calendar.HOUR_OF_DAY);
        String hourString = String.valueOf(hour);
        // A single-digit value gets a leading zero: hour 7 and minute 5 become 07:05, while 12 and
        // 30 stay as they are.
        if (hourString.length() == 1) {
            builder.append(StringHelper.joinStrings("0", hourString));
        } else {
            builder.append(hourString);
        }

        int minute = calendar.get(Calendar.MINUTE);
        String minuteString = String.valueOf(minute);
        builder.append(":");
        if (minuteString.length() == 1) {
            builder.append(StringHelper.joinStrings("0", minuteString));
        } else {
            builder.append(minuteString);
        }

        timeText.setText(builder.toString());

        Calendar dateCalendar = Calendar.getInstance();
        dateCalendar.setTimeZone(TimeZone.getTimeZone("GMT+8:00"));

        // Calendar.MONTH counts from 0, so adding 1 gives the calendar month. Month and day are
        // not zero-padded.
        int month = dateCalendar.get(Calendar.MONTH) + 1;
        String monthString = String.valueOf(month);

        int day = dateCalendar.get(Calendar.DAY_OF_MONTH);
        String dayString = String.valueOf(day);

        // DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday, and each number is mapped to the
        // Chinese weekday character.
        int w = dateCalendar.get(Calendar.DAY_OF_WEEK);
        String wString = String.valueOf(w);

        if ("1".equals(wString)) {
            wString = "天";

        } else if ("2".equals(wString)) {
            wString = "一";

        } else if ("3".equals(wString)) {
            wString = "二";

        } else if ("4".equals(wString)) {
            wString = "三";

        } else if ("5".equals(wString)) {
            wString = "四";

        } else if ("6".equals(wString)) {
            wString = "五";

        } else if ("7".equals(wString)) {
            wString = "六";
        }

        // Example: Wednesday the 5th of March gives 3月5日  星期三, with two spaces before the weekday.
        StringBuilder dateBuilder = new StringBuilder();
        dateBuilder.append(monthString)
                   .append("月")
                   .append(dayString)
                   .append("日  ")
                   .append("星期")
                   .append(wString);

        dateText.setText(dateBuilder.toString());
    }

    /**
     * Inner receiver that uses the outer activity's tag and redraws the clock. The action check
     * ignores any broadcast other than a tick or a time change.
     */
    class TimeTickReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();

            if (Intent.ACTION_TIME_TICK.equals(action) || Intent.ACTION_TIME_CHANGED.equals(action)) {
                Log.i(tag, "TimeTickReceiver ACTION_TIME_TICK");

                updateTimeAndDate();
            }
        }
    }

    /**
     * Each call inflates a fresh layout and replaces settingPopup with a new window, so the
     * checkbox shows the current FunctionConfig value. isPowerMode only picks the title text, and
     * onClick passes false.
     */
    public final void showSettingPopup(final boolean isPowerMode) {

        LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        View layout = inflater.inflate(R.layout.setting_popup_window, null);
        CheckBox screenSaverCb = (CheckBox) layout.findViewById(R.id.charging_cb);

        TextView textView = (TextView) layout.findViewById(R.id.content_tv);
        if (isPowerMode) {
            textView.setText("充电保护");
        } else {
            textView.setText("智能屏保");
        }

        boolean isChecked = FunctionConfig.isScreenSaverEnabled();
        screenSaverCb.setChecked(isChecked);
        screenSaverCb.setOnCheckedChangeListener(new CheckedChangeListener(ScreenSaverActivity.this));

        // The layout and the window are both made focusable so key presses reach the key listener
        // set below. Touches outside the popup do not close it.
        layout.setFocusable(true); // 使popuwindow获取到焦点
        layout.setFocusableInTouchMode(true);
        settingPopup = new PopupWindow(layout, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        settingPopup.setFocusable(true);
        settingPopup.setOutsideTouchable(false);

        layout.setOnKeyListener(new BackKeyListener(ScreenSaverActivity.this));
    }
}
