/*
 * Shows a charging screen that appears above the lock screen and dismisses it. A PowerReceiver
 * reports unlock and power events back to this activity: unlocking finishes it, and plugging or
 * unplugging resumes or pauses the rolling time view. When a network is available, the wallpaper
 * image views are hidden and a background image is loaded through Glide into a DrawableTarget;
 * offline, the wallpapers stay visible and a bundled drawable is used instead. A rightward swipe
 * of more than 200 px on the slide bar closes the screen, the back key is ignored, and the
 * settings icon opens a popup whose checkbox reflects the charging switch.
 */
package com.miravia.charging;

import android.app.Activity;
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
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.miravia.charging.custom_view.BatteryView;
import com.miravia.charging.custom_view.RollNumViewTime;
import com.miravia.phonespace.R;

import app.core.base.BaseActivity;
import app.charging.ui.BackKeyListener;
import app.charging.ui.ChargeSwitchListener;
import app.charging.ui.DrawableTarget;
import app.config.FunctionConfig;
import app.util.ClassifyUtils;
import monitor.PowerReceiver;
import com.bumptech.glide.Glide;

public class ChargingActivity extends BaseActivity implements View.OnTouchListener, View.OnClickListener, PowerReceiver.PowerListener{

    /**
     * Static, so other classes can read it without an instance; it is true from onCreate until
     * onDestroy.
     */
    public static boolean isForeground;


    public final String logTag = ChargingActivity.class.getSimpleName();


    public RelativeLayout slideLayout;
    public ImageView settingImage;
    public BatteryView batteryView;
    public ImageView wallpaperTop1;
    public ImageView wallpaperTop2;
    public RelativeLayout rootLayout;
    public RollNumViewTime timeView;
    public TextView slideText;

    /**
     * Set on ACTION_DOWN, updated on each ACTION_MOVE, and compared on ACTION_UP to detect the
     * swipe.
     */
    public float touchStartX = 0;
    public float touchMoveX = 0;

    public PopupWindow settingPopup;


    public Activity hostActivity;

    public PowerReceiver chargingReceiver;

    @Override
    public void onCreate(final Bundle savedInstance) {
        // Registered before super.onCreate and the layout, and unregistered in onDestroy.
        IntentFilter actionFilter = new IntentFilter();
        actionFilter.addAction(Intent.ACTION_USER_PRESENT);
        actionFilter.addAction(Intent.ACTION_POWER_CONNECTED);
        actionFilter.addAction(Intent.ACTION_POWER_DISCONNECTED);
        chargingReceiver = new PowerReceiver(this);
        registerReceiver(chargingReceiver, actionFilter);

        Window window = getWindow();
        WindowManager.LayoutParams attrs = window.getAttributes();
        // FLAG_TRANSLUCENT_STATUS exists from API 19, which is the first level above 18.
        if (Build.VERSION.SDK_INT > 18) {
            attrs.flags |= WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
        }
        window.setAttributes(attrs);
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
        super.onCreate(savedInstance);

        //锁屏
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
        //解除键盘锁
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);
        // The window flags just above let this screen show over the keyguard and dismiss a
        // keyguard that is not secure.
        setContentView(R.layout.activity_charging);

        hostActivity = this;
        ChargingActivity.isForeground = true;

        wallpaperTop1 = findViewById(R.id.wallpaper_top1);
        wallpaperTop2 = findViewById(R.id.wallpaper_top2);
        rootLayout = findViewById(R.id.root_bg);
        slideLayout = findViewById(R.id.slide_view);
        slideText = findViewById(R.id.slide_tv);
        batteryView = findViewById(R.id.batteryView);
        settingImage = findViewById(R.id.setting_img);
        timeView = findViewById(R.id.time);

        findViewById(R.id.charging_middle).setOnClickListener(this);
        findViewById(R.id.top_rl).setOnClickListener(this);
        settingImage.setOnClickListener(this);

        // Online, both wallpaper views are hidden so the loaded image can act as the background;
        // offline they stay visible over the default drawable.
        if (ClassifyUtils.isNetworkAvailable(hostActivity)) {
            wallpaperTop1.setVisibility(View.INVISIBLE);
            wallpaperTop2.setVisibility(View.INVISIBLE);
        } else {
            wallpaperTop1.setVisibility(View.VISIBLE);
            wallpaperTop2.setVisibility(View.VISIBLE);
        }

        slideLayout.setOnTouchListener(this);
        Animation animation = AnimationUtils.loadAnimation(this, R.anim.slide_view_alpha);
        slideText.setAnimation(animation);


        // Glide delivers the loaded image into this target; when there is no network, the bundled
        // background is applied instead.
        DrawableTarget target = new DrawableTarget(this);
        String url  = "https://image.wallpaper-host.example/wallpaper/charging_bg.jpg";
        if (ClassifyUtils.isNetworkAvailable(hostActivity)) {
            Glide.with(this).load(url).into(target);
        } else {
            applyDefaultBackground();
        }




    }

    public final void applyDefaultBackground() {
        // Sets the root layout background to the bundled screen saver drawable.
        rootLayout.setBackground(hostActivity.getResources().getDrawable(R.drawable.screen_saver_act_bg));
    }

    @Override
    public void onDestroy() {
        // The popup is dismissed before the activity's window goes away, so it is not left
        // attached to a dead window.
        if (settingPopup != null && settingPopup.isShowing()) {
            settingPopup.dismiss();
        }
        super.onDestroy();
        // The battery view unregisters its own receiver, which is separate from chargingReceiver
        // below.
        batteryView.unregisterReceiver();
        ChargingActivity.isForeground = false;

        if (chargingReceiver != null) {
            unregisterReceiver(chargingReceiver);
        }
    }

    /**
     * The empty body swallows the back key, so the screen can only be left by swiping or
     * unlocking.
     */
    @Override
    public void onBackPressed() {
    }

    @Override
    public void onScreenOff() {
    }

    @Override
    public void onScreenOn() {

    }

    @Override
    public void onPowerConnected() {
        Log.i(logTag, "startRollNum powerConnected");
        // The null checks cover a power callback that arrives while timeView has not been set.
        if (timeView != null) {
            timeView.resume();
        }
    }

    @Override
    public void onPowerDisconnected() {
        Log.i(logTag, "startRollNum powerDisConnected");
        if (timeView != null) {
            timeView.pause();
        }
    }

    @Override
    public void onUserPresent() {
        // ACTION_USER_PRESENT arrives after the user unlocks, and the screen then closes itself.
        finish();
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        int id = v.getId();
        switch (id) {
            case R.id.slide_view: {
                int action = event.getAction();
                switch (action) {
                    case MotionEvent.ACTION_DOWN: {
                        touchStartX = event.getX();
                        touchMoveX = touchStartX;
                        break;
                    }
                    case MotionEvent.ACTION_UP: {
                        // Only a rightward drag counts: a down at x=100 and a last move at x=350
                        // gives 250, which is above 200 and finishes; a tap gives 0, and a
                        // leftward drag gives a negative value.
                        if (touchMoveX - touchStartX > 200) {
                            finish();
                        }
                        break;
                    }
                    case MotionEvent.ACTION_MOVE: {
                        touchMoveX = event.getX();
                        break;
                    }
                    default: {
                        break;
                    }
                }
                // Returning true for ACTION_DOWN is what keeps the later MOVE and UP events coming
                // to this listener; views other than slide_view return false and are not consumed.
                return true;
            }
            default: {
                return false;
            }
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            case R.id.setting_img: {
                try {
                    // A new popup is built on every click, and any exception thrown while showing
                    // it is caught and printed.
                    showSettingPopup(true);
                    settingPopup.showAsDropDown(settingImage, 0, 5);
                    int x ;
                    int y ;
                    int[] location = new int[2];
                    settingImage.getLocationOnScreen(location);
                    x = location[0];
                    y = location[1];
                    // The popup is placed at the right edge of the settings icon, level with the
                    // icon's top on screen.
                    settingPopup.showAtLocation(settingImage, Gravity.NO_GRAVITY, x+settingImage.getWidth(), y);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            }
            case R.id.top_rl: {
                // The toast appears only when offline; online the tap does nothing.
                if (!ClassifyUtils.isNetworkAvailable(hostActivity)) {
                    Toast.makeText(hostActivity, "当前网络状态不好，请", Toast.LENGTH_SHORT).show();
                }
                break;
            }
            default: {
                break;
            }
        }
    }

    public final void showSettingPopup(boolean isCharging) {
        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View contentView = inflater.inflate(R.layout.setting_popup_window, null);

        CheckBox checkBox = contentView.findViewById(R.id.charging_cb);
        TextView contentTv = contentView.findViewById(R.id.content_tv);
        // The only caller passes true, which gives the charging protection label.
        if (isCharging) {
            contentTv.setText("充电保护");
        } else {
            contentTv.setText("智能屏保");
        }

        if (FunctionConfig.isChargingEnabled()) {
            checkBox.setChecked(true);
        } else {
            checkBox.setChecked(false);
        }
        // The listener is attached after setChecked, so setting the initial state from
        // FunctionConfig does not fire it.
        checkBox.setOnCheckedChangeListener(new ChargeSwitchListener(this));

        contentView.setFocusable(true);
        contentView.setFocusableInTouchMode(true);


        settingPopup = new PopupWindow(contentView, RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT); //生成PopupWindow


        // A focusable popup takes key events, which lets the BackKeyListener on the content view
        // receive the back key.
        settingPopup.setFocusable(true);
        settingPopup.setOutsideTouchable(false);

        //设置按钮监听
        contentView.setOnKeyListener(new BackKeyListener(this));
    }


}
