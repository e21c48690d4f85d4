/*
 * Runs one of three cleaning screens chosen by the function_type extra: 5 and 6 use a
 * MemoryCleanThread, while 7 counts notifications and broadcasts a cancel-all action. The handler,
 * thread and callback receive this activity, and the static helpers read or write its fields for
 * callers outside the class. startScan, onFinished and onResume post message 1 to the handler, and
 * onStop holds that message back while the screen is hidden. launchResult computes a cleaned count
 * for the type, records the use, opens CleanResultActivity and finishes this screen.
 */
package com.miravia.memory_clean;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import base.common.util.PermissionUtil;

import com.miravia.phonespace.R;
import com.miravia.rubbish_clean.result.CleanResultActivity;

import monitor.AdConfig;
import app.core.base.BaseActivity;
import app.cleaner.ProcessCleaner;
import app.cleaner.MemoryCleanCallback;
import app.cleaner.MemoryCleanHandler;
import app.cleaner.MemoryCleanThread;
import app.config.NotificationApList;
import app.util.ClassifyUtils;

import java.util.List;

public class MemoryCleanActivity extends BaseActivity implements Animation.AnimationListener, View.OnClickListener, ProcessCleaner.Callback {
    /**
     * Intent extra key read in onCreate; a missing extra falls back to type 5.
     */
    public static String FUNCTION_TYPE_KEY = "function_type";
    public ImageView roundImage;
    public ImageView markImage;
    public TextView titleView;
    public TextView tipsView;
    public Context context;
    public int functionType = 5;
    public Handler handler;
    public final String tag = MemoryCleanActivity.class.getSimpleName();
    public long startTime = 0;
    /**
     * Minimum scan time in milliseconds: onFinished waits longer when a scan ends sooner, and
     * startScan delays type 7 by this much.
     */
    public long scanDelay = 1000;
    /**
     * Notification count taken in onCreate for type 7; launchResult subtracts the later count from
     * it.
     */
    public long initialCount = 0;
    public long currentCount = 0;
    public AdConfig temperatureReceiver;
    public int temperature = 0;
    /**
     * Set in onStop when message 1 was still queued, and cleared again in onResume.
     */
    public boolean resultPending = false;

    public static Context getContext(MemoryCleanActivity activity) {
        return activity.context;
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        Log.i(tag, "onAnimationEnd");
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
        Log.i(tag, "onAnimationRepeat");
    }

    @Override
    public void onAnimationStart(Animation animation) {
        Log.i(tag, "onAnimationStart");
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        switch (id) {
            case R.id.title_back: {
                finish();
                break;
            }
        }
    }

    /**
     * Type 7 has no thread of its own and only posts message 1 after scanDelay; types other than
     * 5, 6 and 7 do nothing.
     */
    public static void startScan(MemoryCleanActivity activity) {
        int functionType = activity.functionType;
        switch (functionType) {
            case 5:
            case 6: {
                MemoryCleanThread thread = new MemoryCleanThread(activity);
                thread.start();
                break;
            }
            case 7: {
                activity.handler.sendEmptyMessageDelayed(1, activity.scanDelay);
                break;
            }
        }
    }


    /**
     * Loads circle_anim with this activity as listener; the start is skipped when round_img is
     * missing.
     */
    public static void startRoundAnimation(MemoryCleanActivity activity) {
        Animation animation = AnimationUtils.loadAnimation(activity.context, R.anim.circle_anim);
        animation.setAnimationListener(activity);
        if (activity.roundImage != null) {
            activity.roundImage.startAnimation(animation);
        }
    }


    /**
     * For example, type 5 with Math.random() at 0.5 gives 5 + (int) 22.5 = 27, and its full range
     * is 5 to 49.
     */
    public static void launchResult(MemoryCleanActivity activity) {
        PermissionUtil.recordFunctionUse(activity.functionType);
        Intent intent = new Intent(activity.context, CleanResultActivity.class);
        intent.putExtra(CleanResultActivity.comeFromWhere, activity.functionType);
        String cleanNumberKey = CleanResultActivity.cleanNumberKey;
        long cleanNumber = 0;
        switch (activity.functionType) {
            case 5: {
                cleanNumber = 5 + (int) (45.0d * Math.random());
                break;
            }
            case 6: {
                int res = activity.temperature;
                // Type 6 uses temperature when positive; otherwise it reports 40 to 49.
                if (res <= 0) {
                    res = 40 + (int) (10.0d * Math.random());
                }
                cleanNumber = res;
                break;
            }
            case 7: {
                List<String> allActiveNotifications = NotificationApList.loadApNames();
                activity.currentCount = allActiveNotifications == null ? 0 : allActiveNotifications.size();
                // This is zero or negative when the count did not drop; for example 4 before and 6
                // now gives -2.
                cleanNumber = activity.initialCount - activity.currentCount;
                break;
            }
            default: {
                cleanNumber = ClassifyUtils.randomInt(5, 10);
                break;
            }
        }
        intent.putExtra(cleanNumberKey, cleanNumber);
        activity.startActivity(intent);
        // The push-left transition plays before finish() removes this screen from the back stack.
        activity.overridePendingTransition(R.anim.activity_push_left_in, R.anim.activity_push_left_out);
        activity.finish();
    }

    @Override
    public void onFinished() {
        Log.i(tag, "onProcessScanFinish");
        // For example, a scan ending 400 ms after start is under the 1000 ms scanDelay, so message
        // 1 waits a random 1000 to 1999 ms.
        long passedTime = System.currentTimeMillis() - startTime;
        if (passedTime < scanDelay) {
            handler.sendEmptyMessageDelayed(1, 1000 + (int) (1000 * Math.random()));
        } else {
            handler.sendEmptyMessage(1);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_memory_clean);
        startTime = System.currentTimeMillis();
        context = this;
        roundImage = (ImageView) findViewById(R.id.round_img);
        markImage = (ImageView) findViewById(R.id.mark_img);
        titleView = (TextView) findViewById(R.id.title_back);
        tipsView = (TextView) findViewById(R.id.tips_tv);
        titleView.setOnClickListener(this);
        handler = new MemoryCleanHandler(this);
        Intent intent = getIntent();
        functionType = intent.getIntExtra(FUNCTION_TYPE_KEY, 5);
        int iconRes = 0;
        String title = "", tips = "";
        if (functionType == 5) {
            iconRes = R.mipmap.rocket_clean;
            title = "手机加速";
            tips = "强力内存释放中...";
        } else if (functionType == 6) {
            iconRes = R.mipmap.temperature_clean;
            title = "手机降温";
            tips = "手机降温中...";
        } else if (functionType == 7) {
            iconRes = R.mipmap.noti_clean;
            title = "通知栏清理";
            tips = "清理垃圾通知，让手机运行如飞";
        }
        titleView.setText(title);
        tipsView.setText(tips);
        Drawable res = getResources().getDrawable(iconRes);
        markImage.setImageDrawable(res);
        switch (functionType) {
            case 5: {
                break;
            }
            case 6: {
                // Only type 6 creates temperatureReceiver; onStop releases it when non-null.
                temperatureReceiver = new AdConfig(context, new MemoryCleanCallback(this));
                break;
            }
            case 7: {
                // The count is read before notification_cancel_all_action is sent, so launchResult
                // can compare it with what is left afterwards.
                List<String> allNotiData = NotificationApList.loadApNames();
                initialCount = allNotiData == null ? 0 : allNotiData.size();
                Intent buildIntent = new Intent();
                buildIntent.setAction("notification_cancel_all_action");
                sendBroadcast(buildIntent);
                break;
            }
        }
        // Message 2 follows 50 ms after setup, and MemoryCleanHandler decides what it does.
        handler.sendEmptyMessageDelayed(2, 50);
    }


    @Override
    public void onResume() {
        super.onResume();
        // A result held back in onStop is shown now that the screen is visible again.
        if (resultPending) {
            resultPending = false;
            handler.sendEmptyMessage(1);
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        Log.i(tag, "onStop");
        // Message 1 is held back while the activity is not visible; onResume posts it again.
        resultPending = handler.hasMessages(1);
        handler.removeMessages(1);
        // Stops the circle animation while the screen is hidden.
        roundImage.clearAnimation();
        if (temperatureReceiver != null) {
            temperatureReceiver.unregister();
        }
    }

    /**
     * Stores the reading that launchResult uses for type 6 and returns it unchanged.
     */
    public static int setTemperature(MemoryCleanActivity activity, int value) {
        activity.temperature = value;
        return value;
    }
}
