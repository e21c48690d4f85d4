/*
 * Hosts a three-page ViewPager whose pages stay in step with a three-button RadioGroup tab bar,
 * with one listener for each direction. On its first creation in a process it posts a delayed
 * start task, guarded by a static flag. From Lollipop on, it also schedules a JobScheduler job for
 * MyJobService when no service instance exists. A back press either opens a cleanup tip window, at
 * most once every 30 minutes, or counts toward a press-twice-to-exit rule. Upgrade receivers and
 * the permission dialog are released in onDestroy, and permission and activity results are
 * forwarded to permissionHelper when it is set.
 */
package com.miravia;

import android.app.Activity;
import android.app.job.JobInfo;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Toast;

import androidx.viewpager.widget.ViewPager;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import base.common.util.PermissionUtil;

import com.miravia.funcation_window.BackOutTipsWindow;
import com.miravia.keeplive.jobservice.MyJobService;
import com.miravia.phonespace.R;

import app.core.DelayedStartTask;
import app.core.ExitHintTask;
import app.upgrade.UpgradeHelper;
import app.clean.CleanTypeSelector;
import app.keeplive.job.JobSchedulerManager;
import app.core.permission.StoragePermissionHelper;
import app.mine.MainPagerAdapter;
import app.mine.MineFragment;
import ui.found.FoundFragment;
import ui.main.MainViewFragment;
import app.core.upgrade.UpgradeChecker;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class MainActivity extends AppCompatActivity implements RadioGroup.OnCheckedChangeListener, ViewPager.OnPageChangeListener {
    public RadioGroup tabBar;
    /**
     * tab bar 的 item
     */
    public RadioButton mainTab, foundTab, mineTab;

    public ViewPager viewPager;

    public MainPagerAdapter pagerAdapter;

    /**
     * 只检查一次权限
     */
    public static boolean permissionChecked = false;


    /**
     * 升级连接
     */
    public UpgradeChecker upgradeChecker = null;

    /**
     * 权限工具
     */
    public StoragePermissionHelper permissionHelper = null;

    /**
     * 主窗口 Activity
     */
    public Activity hostActivity;


    /**
     * 按返回键退出计数
     */
    public int backPressCount = 0;


    /**
     * 双击退出应用
     */
    @Override
    public void onBackPressed() {
        boolean showClean = false;

        // The stored value is the time the tip was last shown, or 0 if never, so the first press
        // always passes the 30 minute test because the current time minus 0 is far above 1,800,000
        // ms.
        long nextShowBackoutTime = PermissionUtil.getLong("clean_rubbish_section", "show_backout_window_time", 0L);

        // 距上次显示超过 30 分钟才再次显示
        if (!(System.currentTimeMillis() - nextShowBackoutTime < TimeUnit.MINUTES.toMillis(30))) {
            // The tip is shown only when the selector's next type differs from its default type;
            // otherwise the press falls through to the exit count.
            showClean = CleanTypeSelector.nextCleanType() != CleanTypeSelector.defaultType;
        }

        if (showClean) {
            Context context = MainActivity.this.hostActivity;
            // The time is saved before the window starts, so a press 10 minutes later gives
            // 600,000 ms, which is below 1,800,000, and takes the exit path.
            PermissionUtil.putLong("clean_rubbish_section", "show_backout_window_time", System.currentTimeMillis());
            Intent intent = new Intent(context, BackOutTipsWindow.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // The window receives the chosen type as the "function_type" extra.
            intent.putExtra("function_type", CleanTypeSelector.nextCleanType());
            context.startActivity(intent);
        } else {
            backPressCount++;
            // The first press shows the hint and posts ExitHintTask after 5000 ms, and the second
            // press finishes; a count above 2 matches neither branch and does nothing.
            if (backPressCount == 1) {
                Toast.makeText(this, "再点击一次退出应用", Toast.LENGTH_LONG).show();
                // A Handler made without a Looper binds to the calling thread, which is the main
                // thread here.
                Handler handler = new Handler();
                handler.postDelayed(new ExitHintTask(this), 5000);

            } else if (backPressCount == 2) {
                finish();
            }
        }
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // The indexes 0 to 2 follow the order of fragmentList in onCreate; an unknown id leaves
        // the page unchanged.
        switch (checkedId) {
            case R.id.rb_main:
                viewPager.setCurrentItem(0);
                break;
            case R.id.rb_found:
                viewPager.setCurrentItem(1);
                break;
            case R.id.rb_mine:
                viewPager.setCurrentItem(2);
                break;
        }

    }


    @Override
    public void onCreate(Bundle savedInstance) {
        super.onCreate(savedInstance);

        // 固定为纵向
        this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.activity_main);

        hostActivity = this;

        tabBar = findViewById(R.id.rg_tab_bar);
        mainTab = findViewById(R.id.rb_main);
        foundTab = findViewById(R.id.rb_found);
        mineTab = findViewById(R.id.rb_mine);
        // The listener is attached before mainTab.setChecked(true), so that check goes through
        // onCheckedChanged and calls setCurrentItem(0) on a page that is already current.
        tabBar.setOnCheckedChangeListener(this);

        // This list order sets the page indexes used by onCheckedChanged and onPageScrollStateChanged.
        List<Fragment> fragmentList = new ArrayList<>();
        fragmentList.add(new MainViewFragment());
        fragmentList.add(new FoundFragment());
        fragmentList.add(new MineFragment());
        pagerAdapter = new MainPagerAdapter(getSupportFragmentManager(), fragmentList);
        viewPager = findViewById(R.id.viewpager_main);
        viewPager.setAdapter(pagerAdapter);
        viewPager.setCurrentItem(0);
        viewPager.addOnPageChangeListener(this);
        mainTab.setChecked(true);


        Log.i("HAHA_DEBUG", "MainActivity.onCreate. before checkPermission().");
        /**
         * 只检查一次
         */
        if (!permissionChecked) {
            permissionChecked = true;
            // Runs DelayedStartTask on the main looper one second after creation.
            Handler handler = new Handler(this.getMainLooper());
            handler.postDelayed(new DelayedStartTask(this), 1000);
        }

        /// jobService
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Lazily creates the shared static manager with this activity, and reuses it on every
            // later creation.
            if (JobSchedulerManager.instance == null) {
                JobSchedulerManager.instance = new JobSchedulerManager(this);
            }
            JobSchedulerManager manager = JobSchedulerManager.instance;
            Log.i(manager.tag, "startJobScheduler ");
            // Scheduling happens only while MyJobService has no live instance; scheduling again
            // with job id 123 replaces any pending job with that id.
            if (MyJobService.instance == null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                JobInfo.Builder builder = new JobInfo.Builder(123, new ComponentName(JobSchedulerManager.context, MyJobService.class));
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    // From Nougat on the job is one-shot and becomes due about 30 s after
                    // scheduling, since the minimum latency equals the deadline, and failures
                    // retry with a linear 30 s backoff.
                    builder.setMinimumLatency(30000L);
                    builder.setOverrideDeadline(30000L);
                    builder.setBackoffCriteria(30000L, JobInfo.BACKOFF_POLICY_LINEAR);
                } else {
                    builder.setPeriodic(3000L);
                }
                // The job persists across reboot and, from these settings, runs only while the
                // device is charging and has some network connection.
                builder.setPersisted(true);
                builder.setRequiredNetworkType(JobInfo.NETWORK_TYPE_ANY);
                builder.setRequiresCharging(true);
                JobInfo info = builder.build();
                manager.jobScheduler.schedule(info);
            }
        }
    }

    /**
     * 升级连接资源释放
     */
    public void onDestroy() {
        super.onDestroy();
        // The receiver must be unregistered while its reference is still held, so the fields are
        // cleared only after unregisterReceiver.
        if (upgradeChecker != null) {
            /* 释放升级相关资源 */
            UpgradeHelper upgradeHelper = upgradeChecker.updater;
            if (upgradeHelper != null) {
                if (upgradeHelper.localBroadcastManager != null) {
                    upgradeHelper.localBroadcastManager.unregisterReceiver(upgradeHelper.receiver);
                    upgradeHelper.receiver = null;
                    upgradeHelper.localBroadcastManager = null;
                }
                upgradeChecker.updater = null;
            }
            upgradeChecker = null;
        }
        // Dismissing here stops a dialog from staying attached to a window that is being
        // destroyed.
        if (permissionHelper != null) {
            permissionHelper.dismissDialog();
        }

    }

    @Override
    public void onResume() {
        super.onResume();
    }


    @Override
    public void onPause() {
        super.onPause();
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        if (permissionHelper != null) {
            permissionHelper.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (permissionHelper != null) {
            permissionHelper.onActivityResultHandle(requestCode, resultCode, data);
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageScrollStateChanged(int state) {
        // Only the settling state updates the tabs. It checks the tab that matches the current
        // page, and any other state is ignored.
        if (state == ViewPager.SCROLL_STATE_SETTLING) {
            // The same index-to-button mapping as onCheckedChanged; an index above 2 leaves the
            // tabs unchanged.
            switch (viewPager.getCurrentItem()) {
                case 0:
                    mainTab.setChecked(true);
                    break;
                case 1:
                    foundTab.setChecked(true);
                    break;
                case 2:
                    mineTab.setChecked(true);
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public void onPageSelected(int position) {

    }


}
