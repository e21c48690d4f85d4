/*
 * Popup window for several cleaning functions, chosen by the int extra "function_window_type": 5
 * speed-up, 6 cooling, 7 notification cleanup, 1 junk scan and 8 uninstall leftovers. For 5, 6 and
 * for 7 with notification access, onCreate starts a ProgressThread and the round animation. The
 * thread bumps progress every sleepInterval ms and sends message 3 to a MemoryCleanHandler, and
 * updateProgressText counts the text up toward targetPercent. When the round animation ends,
 * onAnimationEnd sets the result text and stops the thread. Type 1 runs a scan through
 * MemoryCleanCallback, type 8 shows static text, and the check button routes by type. onStop stops
 * both the animation and the thread.
 */
package com.miravia.funcation_window;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import base.common.util.PermissionUtil;

import com.miravia.MainActivity;
import com.miravia.memory_clean.MemoryCleanActivity;
import com.miravia.phonespace.R;
import com.miravia.rubbish_clean.scanning.RubbishScanningActivity;
import com.miravia.single_permission.notification_open.NotifyPermissionActivity;

import app.core.base.BaseActivity;
import app.config.NotificationApList;
import app.util.ClassifyUtils;
import app.clean.MemoryCleanCallback;
import app.clean.MemoryCleanHandler;
import app.manager.MainManager;
import app.clean.model.AppPackageCache;

import java.util.List;

public class MemoryCleanWindow extends BaseActivity implements Animation.AnimationListener, View.OnClickListener {

    /**
     * Set to this in onCreate; onCreate's type-8 branch declares a local context that hides this
     * field.
     */
    public Context context;

    //当前传递过来的类型
    public int windowType = 5;

    //通知栏消息数量
    public int notifyCount = 0;

    /**
     * Counter read as a percentage in updateProgressText. It is advanced by ProgressThread and by
     * incrementProgress.
     */
    public int progress;

    //进度线程
    public ProgressThread progressThread;

    /**
     * Milliseconds between progress steps. At 30 ms, counting to 100 takes about 3 seconds plus
     * message and sleep overhead.
     */
    public int sleepInterval = 30;

    public ImageView functionImg;

    public TextView titleTv;

    public TextView numberTv;

    /**
     * For types 5 and 6 this is the memory-use percentage; for type 7 with notification access it
     * is 100. updateProgressText stops updating the text once progress reaches it.
     */
    public int targetPercent;

    public TextView descTv;

    public ImageView roundImg;

    //垃圾可清理大小
    public long cleanableSize;

    /**
     * Created in onCreate before any thread starts, so the progress thread never sends to a null
     * handler.
     */
    public Handler handler;

    /**
     * Stores the scan size that updateScanText and the type-1 result text read.
     */
    public static long setCleanableSize(MemoryCleanWindow memoryCleanWindow,long cleanableSize){
        return memoryCleanWindow.cleanableSize = cleanableSize;
    }

    public static void updateScanText(MemoryCleanWindow memoryCleanWindow){
        // The size is formatted with ClassifyUtils.formatSize after a fixed prefix.
        memoryCleanWindow.numberTv.setText(new StringBuilder("正在扫描手机垃圾 ").append(ClassifyUtils.formatSize(memoryCleanWindow.cleanableSize)).toString());
    }

    public static ImageView getRoundImg(MemoryCleanWindow memoryCleanWindow){
        return memoryCleanWindow.roundImg;
    }

    public static Handler getHandler(MemoryCleanWindow memoryCleanWindow){
        return memoryCleanWindow.handler;
    }

    public static int incrementProgress(MemoryCleanWindow memoryCleanWindow){
        // Post-increment, so the caller gets the value from before the step.
        return memoryCleanWindow.progress++;
    }

    public static int getSleepInterval(MemoryCleanWindow memoryCleanWindow){
        return memoryCleanWindow.sleepInterval;
    }

    /**
     * 计算内存百分比
     * @return
     */
    public int computeMemoryPercent(){
        // availMem comes from the system's MemoryInfo, while the total comes from
        // ClassifyUtils.getTotalMemory.
        ActivityManager activityManager = (ActivityManager)context.getSystemService(ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
        activityManager.getMemoryInfo(mi);
        //剩余内存
        long avail = mi.availMem;
        //总内存
        long total = ClassifyUtils.getTotalMemory();
        // Used share of memory, truncated to an int. Example: total 4000 and avail 1000 give 3000
        // / 4000 * 100 = 75.
        int curMemPercent = (int)(Long.valueOf(total - avail)/Double.valueOf(total) * 100);
        return curMemPercent;
    }

    /**
     * 显示动画
     */
    public final void startRoundAnimation(){
        // Registering this as the listener makes onAnimationEnd run when the circle animation
        // finishes.
        Animation animation = AnimationUtils.loadAnimation(context, R.anim.circle_anim);
        animation.setAnimationListener(this);
        roundImg.startAnimation(animation);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request code 2 matches the startActivityForResult call in onClick for type 7. The result
        // code is ignored and access is checked again directly.
        super.onActivityResult(requestCode, resultCode, data);

        //如果是从授权页面返回的
        if(requestCode == 2){
            //判断是否授权了
            if (ClassifyUtils.isNotificationListenerEnabled(context)) {

                // Only reached when access was granted; otherwise the window stays open.
                startCleanActivity(7);

                //关闭当前窗口
                finish();
            }
        }
    }

    @Override
    public void onAnimationStart(Animation animation) {


    }

    @Override
    public void onAnimationEnd(Animation animation) {
        //控制显示文字的内容
        String descText = "";
        // Both strings stay empty for types not listed, and are then written to the views as empty
        // text.
        String numberTvText = "";
        // The result text is chosen when the round animation ends. The speed-up and cooling
        // figures come from randomInt, not from a measurement.
        switch (windowType) {
            case 5:
                numberTvText  = new StringBuilder("已提速").append(ClassifyUtils.randomInt(10,68)).append("%").toString();
                descText = "手机已极速如飞";
                break;
            case 6:
                numberTvText  = new StringBuilder("已降温").append(ClassifyUtils.randomInt(8,30)).append("%").toString();
                descText = "静置60S以达到最佳降温效果";
                break;
            case 7:
                numberTvText  = "无用通知信息已清理";
                // notifyCount comes from the package-name list loaded in onCreate; 0 keeps the
                // generic message.
                if(notifyCount > 0){
                    numberTvText = new StringBuilder("已为您清理").append(notifyCount).append("条无用通知").toString();
                }
                descText = "清理垃圾通知，让手机运行如飞";

                break;
            case 1:
                // Shows the size built up by the scan through setCleanableSize.
                numberTvText = new StringBuilder("可清理的手机垃圾 ").append(ClassifyUtils.formatSize(cleanableSize)).toString();
                descText = "一键清理，让您的手机运行如飞";
                break;
            default:
                break;
        }

        //停止进度条Thread
        if(progressThread != null){
            // Stopping the thread here ends the message-3 updates, so they cannot overwrite the
            // result text set below.
            progressThread.running = false;
        }

        numberTv.setText(numberTvText);
        // descTv is hidden in onCreate and shown only once a result exists.
        descTv.setVisibility(View.VISIBLE);
        descTv.setText(descText);
    }

    @Override
    public void onAnimationRepeat(Animation animation) {

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.close_img:
                finish();
                break;
            case R.id.btn_check:
                // Types 1 and 8 both open the scanning page, always with type 1.
                switch (windowType) {
                    case 1:
                    case 8:
                        //跳转到垃圾清理扫描页面
                        Intent intent = new Intent(context,RubbishScanningActivity.class);
                        intent.putExtra("function_Type", 1);
                        startActivity(intent);
                        overridePendingTransition(R.anim.activity_push_left_in, R.anim.activity_push_left_out);
                        finish();
                        break;
                    case 5:
                    case 6:
                        // Speed-up and cooling have no separate page; the check button opens the
                        // main screen.
                        Intent intent1 = new Intent(this, MainActivity.class);
                        startActivity(intent1);
                        //关闭当前窗口
                        finish();
                        break;
                    case 7:
                        //判断是否授权了
                        if (ClassifyUtils.isNotificationListenerEnabled(context)) {
                            // On this path the window stays open; the path through the permission
                            // screen closes it in onActivityResult.
                            startCleanActivity(7);
                        } else {
                            //跳转一键授权界面
                            Intent intent2 = new Intent(context, NotifyPermissionActivity.class);
                            // Code 2 is what onActivityResult checks on return.
                            startActivityForResult(intent2, 2);
                        }
                        break;
                    default:
                        break;
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        setContentView(R.layout.activity_memory_clean_window);
        // Messages 3 from ProgressThread go to this handler.
        handler = new MemoryCleanHandler(this);
        View checkBtn = findViewById(R.id.btn_check);
        checkBtn.setOnClickListener(this);
        View closeImg = findViewById(R.id.close_img);
        closeImg.setOnClickListener(this);

        functionImg = (ImageView) findViewById(R.id.function_img);
        titleTv = (TextView) findViewById(R.id.title_name);
        numberTv = (TextView) findViewById(R.id.number_tv);
        descTv = (TextView) findViewById(R.id.desc_tv);
        roundImg = (ImageView) findViewById(R.id.round_img);

        //隐藏副标题,动画结束后显示
        descTv.setVisibility(View.GONE);

        Intent intent = getIntent();
        // Without the extra, a toast is shown and finish is called, but onCreate goes on with the
        // default windowType of 5.
        if(intent.hasExtra("function_window_type")){
            windowType = intent.getIntExtra("function_window_type", 5);

            //埋点 -> 清理前窗口展示
            PermissionUtil.putLong("clean_rubbish_section",new StringBuilder("window_").append(PermissionUtil.typeName(windowType)).toString(),System.currentTimeMillis());
            //总展示量
            PermissionUtil.putLong("clean_rubbish_section","user_present_window_clean_show",System.currentTimeMillis());
        }else{
            Toast.makeText(this,"没有传递From参数",Toast.LENGTH_SHORT).show();
            finish();
        }

        String title = "";
        String numberTvText = "";

        // Stays 0 for types the switch does not handle.
        int functionImgResId = 0;
        switch (windowType) {
            case 5:
                title = "手机加速";
                numberTvText = "正在为您手机加速";
                functionImgResId = R.mipmap.rocket_clean_small;
                //更新当前百分比
                progress = 0;
                // The target is computed once here and is not refreshed while the count runs.
                targetPercent = computeMemoryPercent();
                break;
            case 6:
                title = "自动降温";
                numberTvText = "正在为您手机降温";
                functionImgResId = R.mipmap.win_temperature_icon;

                progress = 0;
                targetPercent = computeMemoryPercent();
                break;
            case 7:
                title = "通知清理";
                numberTvText = "正在为您清理通知栏";
                functionImgResId = R.mipmap.win_noti_icon;
                // notifyCount is set only when the loaded list is non-empty, so a null or empty
                // list leaves it at 0.
                List<String> packageNames = NotificationApList.loadApNames();
                if(packageNames != null && packageNames.size() > 0){
                    notifyCount = packageNames.size();
                }
                //判断是否授权了
                if (ClassifyUtils.isNotificationListenerEnabled(context)) {

                    Intent broadIntent = new Intent();
                    // Asks a notification service to clear the status bar. The window itself only
                    // waits for the progress count.
                    broadIntent.setAction("notification_cancel_all_action");
                    //点击一键清理发送广播,等待通知服务接受并移除通知栏
                    sendBroadcast(broadIntent);
                    //清空进度,启动进度线程
                    progress = 0;
                    // The count runs to 100% for notification cleanup.
                    targetPercent = 100;
                    numberTvText = "正在为您清理通知栏";
                } else {

                    int count;
                    // Without notification access, the count comes from the cached package list
                    // filtered by PermissionUtil, or from randomInt(3, 50) when no list is cached.
                    List packageList = AppPackageCache.getInstance().packageList;
                    if(packageList != null){
                        List filterPackages = PermissionUtil.filterPackages(context, packageList);
                        count = filterPackages.size();
                    }else{
                        count = ClassifyUtils.randomInt(3,50);
                    }
                    StringBuilder builder = new StringBuilder().append(count).append("个应用推送了无用通知");
                    numberTvText = builder.toString();

                    titleTv.setText("通知清理");
                    functionImg.setImageDrawable(getResources().getDrawable(R.mipmap.win_noti_icon));
                    //设置文字
                    numberTv.setText(numberTvText);
                    // Returns before the progress thread and animation start, so descTv stays
                    // hidden and the check button leads to the permission screen.
                    return;
                }
                break;
            case 1:
                // The size is reset before the scan; the callback grows it through
                // setCleanableSize.
                cleanableSize = 0;
                titleTv.setText("垃圾清理");
                numberTv.setText("正在为您扫描手机垃圾");
                functionImg.setImageDrawable(getResources().getDrawable(R.mipmap.win_rubbish_icon));
                startRoundAnimation();

                //启动扫描任务
                MainManager.getInstance().clean(new MemoryCleanCallback(this),false);
                // The return skips the progress thread; the round animation started above ends
                // with onAnimationEnd showing the scanned size.
                return;
            case 8:

                titleTv.setText("卸载残留");
                titleTv.setVisibility(View.VISIBLE);
                numberTvText = "发现卸载残留文件";
                numberTv.setText(numberTvText);
                descTv.setText("点击立即清理，提升手机速度");
                descTv.setVisibility(View.VISIBLE);
                functionImg.setImageDrawable(getResources().getDrawable(R.mipmap.win_rubbish_icon));

                Intent intent3 = this.getIntent();
                // Stays empty only when the intent is null; getStringExtra can still return null
                // when the extra is absent.
                String packageName = "";
                if (null != intent3) {
                    packageName = intent3.getStringExtra("key_pkgname");
                }
                Context context = this.numberTv.getContext();
                if (null == context) {
                    return;
                }
                PackageManager pm = context.getPackageManager();
                if (null == pm) {
                    return;
                }
                ApplicationInfo applicationInfo = null;
                try {
                    // An unknown package throws NameNotFoundException, which returns early and
                    // leaves the generic "发现卸载残留文件" text in place.
                    PackageInfo packageInfo = pm.getPackageInfo(packageName, 0);
                    applicationInfo = packageInfo.applicationInfo;
                } catch (PackageManager.NameNotFoundException e) {
                    e.printStackTrace();
                    return;
                }
                CharSequence label = pm.getApplicationLabel(applicationInfo);
                if (null == label) {
                    return;
                }
                String appName = label.toString();
                // Replaces the generic text with the app's label, for example "发现<label>卸载残留文件".
                String content = "发现" + appName + "卸载残留文件";
                numberTv.setText(content);
                return;
            default:
                break;
        }
        // Common setup shared by types 5, 6 and 7 with notification access.
        titleTv.setText(title);
        numberTv.setText(numberTvText);
        functionImg.setImageDrawable(getResources().getDrawable(functionImgResId));

        //启动进度线程
        progressThread = new ProgressThread();
        progressThread.running = true;
        progressThread.start();
        //显示动画
        startRoundAnimation();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onStop() {
        super.onStop();
        // Neither the animation nor the thread is restarted later, so coming back to this window
        // leaves the count stopped.
        if(roundImg != null){
            roundImg.clearAnimation();
        }

        if(progressThread != null){
            progressThread.running = false;
        }
    }

    /**
     * 开启进度线程,更新进度
     */
    class ProgressThread extends Thread {

        /**
         * Cleared by onAnimationEnd and onStop; the loop ends at its next check.
         */
        public boolean running = true;

        @Override
        public void run() {
            while (running) {
                try {
                    // Each pass raises progress by 1, sleeps sleepInterval ms, then sends message
                    // 3.
                    progress++;
                    Thread.sleep(sleepInterval);
                    handler.sendEmptyMessage(3);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    public static void updateProgressText(MemoryCleanWindow memoryCleanWindow){
        String curProgressText = "";
        // Only types 5, 6 and 7 get progress text; any other type leaves it empty.
        switch (memoryCleanWindow.windowType) {
            case 5:
                //进度内容
                curProgressText = new StringBuilder("您的手机内存占用").append(memoryCleanWindow.progress).append("%").toString();
                break;
            case 6:
                //更新文字
                curProgressText = new StringBuilder("正在为您的手机降温").append(memoryCleanWindow.progress).append("%").toString();
                break;
            case 7:
                //更新文字
                curProgressText = new StringBuilder("正在清理您的手机通知栏").append(memoryCleanWindow.progress).append("%").toString();
                break;
            default:
                break;
        }

        //更新百分比文字
        if(memoryCleanWindow.progress >= memoryCleanWindow.targetPercent){
            //超出目标30以上时停止动画
            if((memoryCleanWindow.progress - memoryCleanWindow.targetPercent) > 30){
                memoryCleanWindow.roundImg.clearAnimation();
            }
        }else{
            memoryCleanWindow.numberTv.setText(curProgressText);
        }
    }

    /**
     * 启动手机内存清理
     */
    public final void startCleanActivity(int functionType) {
        //跳转到运行内存释放页面
        Intent intent = new Intent(context,MemoryCleanActivity.class);
        // The type is passed under MemoryCleanActivity.FUNCTION_TYPE_KEY. This method does not
        // finish the window; callers decide whether to close it.
        intent.putExtra(MemoryCleanActivity.FUNCTION_TYPE_KEY, functionType);
        startActivity(intent);
        overridePendingTransition(R.anim.activity_push_left_in, R.anim.activity_push_left_out);
    }
}
