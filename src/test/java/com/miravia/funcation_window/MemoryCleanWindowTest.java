/*
 * Robolectric tests for the popup window activity that offers a boost, cool, junk or notification
 * clean, chosen by the "function_window_type" extra. Each test builds the window through show(),
 * which runs it to the resumed state. Results that only appear after the progress animation are
 * awaited with runUntilResult. Preferences written through PermissionUtil and FunctionConfig
 * decide whether an unlock broadcast opens the window. The secure setting listing notification
 * listeners decides whether notification access counts as granted. The tests check titles, counts
 * and which screen each button starts.
 */
package com.miravia.funcation_window;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.provider.Settings;
import android.widget.TextView;

import com.miravia.MainActivity;
import com.miravia.memory_clean.MemoryCleanActivity;
import com.miravia.phonespace.R;
import com.miravia.rubbish_clean.scanning.RubbishScanningActivity;
import com.miravia.single_permission.notification_open.NotifyPermissionActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;

import app.clean.model.AppPackageCache;
import app.config.FunctionConfig;
import app.config.NotificationApList;
import app.core.AppInitializer;
import app.util.ClassifyUtils;
import base.common.util.PermissionUtil;

@RunWith(RobolectricTestRunner.class)
public class MemoryCleanWindowTest {
    /**
     * The Robolectric application for the current test, used as the context for intents,
     * broadcasts and system services; setUp fetches it again before every test.
     */
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // Initializes the app's shared components against this application before each test,
        // because the tests then read its preferences and send it broadcasts.
        AppInitializer.init(app);
    }

    /**
     * setup() drives the activity through create, start, resume and visible, so its views and any
     * progress start are live when this returns; the controller is returned so tests can pause and
     * stop it later.
     */
    private ActivityController<MemoryCleanWindow> show(int type) {
        Intent intent = new Intent(app, MemoryCleanWindow.class).putExtra("function_window_type", type);
        return Robolectric.buildActivity(MemoryCleanWindow.class, intent).setup();
    }

    /**
     * Assumes the id names a TextView; any other view type throws ClassCastException here.
     */
    private static String text(MemoryCleanWindow w, int id) {
        return ((TextView) w.findViewById(id)).getText().toString();
    }

    /** Lets the progress thread tick until the ring stops and the result text is shown. */
    private static void runUntilResult(MemoryCleanWindow w) throws InterruptedException {
        // Bounded at 300 rounds of 20 ms (about 6 s); on timeout it returns quietly and the
        // caller's text assertions fail instead.
        for (int i = 0; i < 300 && w.descTv.getVisibility() != android.view.View.VISIBLE; i++) {
            // The real sleep lets the window's background progress thread advance, and idle() then
            // runs whatever it posted to the main looper.
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void userPresentOpensWindowOnceThenThrottles() {
        PermissionUtil.recordFunctionUse(1); // junk was cleaned lately, so boost is offered next
        // Turns the memory-clean window switch on; together with the recorded use above, the type
        // 5 check passes.
        PermissionUtil.edit(FunctionConfig.functionSection).putBoolean(FunctionConfig.memoryCleanWinSwitch, true).commit();
        assertTrue(FunctionConfig.isCleanWindowAllowed(5));

        // USER_PRESENT is the unlock broadcast; the looper must be drained before its receiver
        // runs and starts the window.
        app.sendBroadcast(new Intent(Intent.ACTION_USER_PRESENT));
        shadowOf(Looper.getMainLooper()).idle();
        Intent opened = shadowOf(app).getNextStartedActivity();
        assertEquals(MemoryCleanWindow.class.getName(), opened.getComponent().getClassName());
        assertEquals(5, opened.getIntExtra("function_window_type", -1));
        // Once the window has been created from the captured intent, the type 5 check turns false
        // and a positive show time is stored, so a second unlock starts nothing.
        Robolectric.buildActivity(MemoryCleanWindow.class, opened).setup();

        assertFalse(FunctionConfig.isCleanWindowAllowed(5));
        assertTrue(PermissionUtil.getLong("clean_rubbish_section", "user_present_window_clean_show", 0) > 0);
        app.sendBroadcast(new Intent(Intent.ACTION_USER_PRESENT));
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    /**
     * RAM in use: three quarters of what the window takes as total. The first frame must be drawn
     * before the progress runs 30 past that and ends the ring, so the screen's classes are loaded
     * first (a window type with no progress).
     */
    private void setMemoryMostlyUsed() {
        // Pausing and stopping the first window keeps it out of the foreground while the real test
        // window is built afterwards.
        show(7).pause().stop();
        ActivityManager am = (ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
        // Used memory is total minus availMem, so a quarter available gives 75% in use; for
        // example, 8 GiB total leaves 2 GiB available and 6 GiB used, which matches the
        // targetPercent of 75 asserted below.
        long total = ClassifyUtils.getTotalMemory();
        mi.availMem = total / 4;
        // The shadow ActivityManager returns this MemoryInfo to the window when it reads available
        // memory.
        shadowOf(am).setMemoryInfo(mi);
    }

    @Test
    public void boostAndCoolWindowsCountUpToMemoryUseThenShowResult() throws Exception {
        setMemoryMostlyUsed();
        ActivityController<MemoryCleanWindow> c = show(5);
        MemoryCleanWindow w = c.get();
        assertEquals("手机加速", text(w, R.id.title_name));
        assertEquals(75, w.targetPercent);

        runUntilResult(w);
        // The actual text is passed as the assertion message, so a failure shows what was
        // displayed.
        assertTrue(text(w, R.id.number_tv), text(w, R.id.number_tv).matches("已提速\\d+%"));
        assertEquals("手机已极速如飞", text(w, R.id.desc_tv));

        // On the boost result, the check button opens the main screen and closes the window.
        w.findViewById(R.id.btn_check).performClick();
        assertEquals(MainActivity.class.getName(), shadowOf(w).getNextStartedActivity().getComponent().getClassName());
        assertTrue(w.isFinishing());

        // The cooling window is built after the memory shadow is set, so it counts up the same
        // way, with its own wording.
        MemoryCleanWindow cool = show(6).get();
        assertEquals("自动降温", text(cool, R.id.title_name));
        runUntilResult(cool);
        assertTrue(text(cool, R.id.number_tv), text(cool, R.id.number_tv).matches("已降温\\d+%"));
        assertEquals("静置60S以达到最佳降温效果", text(cool, R.id.desc_tv));
    }

    /**
     * Registers a package with the shadow PackageManager; FLAG_SYSTEM is set only when system is
     * true, and the info is returned so tests can put it into the package cache.
     */
    private PackageInfo pkg(String name, boolean system) {
        PackageInfo info = new PackageInfo();
        info.packageName = name;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = name;
        info.applicationInfo.flags = system ? ApplicationInfo.FLAG_SYSTEM : 0;
        shadowOf(app.getPackageManager()).installPackage(info);
        return info;
    }

    @Test
    public void notificationWindowWithoutAccessCountsAppsAndAsksForAccess() {
        // The cached package list is replaced directly: two user packages and one system package,
        // of which the window reports 2.
        AppPackageCache.getInstance().packageList = new ArrayList<>(Arrays.asList(
                pkg("com.chat", false), pkg("com.news", false), pkg("com.android.phone", true)));
        // No listener entry is in the secure setting yet, so the window treats notification access
        // as missing.
        ActivityController<MemoryCleanWindow> c = show(7);
        MemoryCleanWindow w = c.get();
        assertEquals("2个应用推送了无用通知", text(w, R.id.number_tv));

        w.findViewById(R.id.btn_check).performClick();
        // The access page is started for a result with request code 2, which the result handling
        // below depends on.
        ShadowActivity.IntentForResult ask = shadowOf(w).getNextStartedActivityForResult();
        assertEquals(NotifyPermissionActivity.class.getName(), ask.intent.getComponent().getClassName());
        assertEquals(2, ask.requestCode);

        // access granted on that page: the notification clean opens
        Settings.Secure.putString(app.getContentResolver(), "enabled_notification_listeners",
                app.getPackageName() + "/notification.NotificationListener");
        // Result code 0 is RESULT_CANCELED, yet the clean screen still opens, because the window
        // re-reads the secure setting rather than the result code.
        shadowOf(w).receiveResult(ask.intent, 0, null);
        Intent clean = shadowOf(w).getNextStartedActivity();
        assertEquals(MemoryCleanActivity.class.getName(), clean.getComponent().getClassName());
        assertEquals(7, clean.getIntExtra(MemoryCleanActivity.FUNCTION_TYPE_KEY, -1));
        assertTrue(w.isFinishing());
    }

    @Test
    public void notificationWindowWithAccessCancelsAllAndReportsSavedCount() throws Exception {
        // enabled_notification_listeners holds flattened component names; this entry names the
        // app's listener, so access counts as granted.
        Settings.Secure.putString(app.getContentResolver(), "enabled_notification_listeners",
                app.getPackageName() + "/notification.NotificationListener");
        // Three saved entries including a duplicate; the result text reports 3, so each entry
        // counts rather than each distinct package.
        NotificationApList.saveApNames(new ArrayList<>(Arrays.asList("com.chat", "com.news", "com.chat")));
        MemoryCleanWindow w = show(7).get();
        boolean cancelSent = false;
        // Checks every broadcast sent so far; the |= keeps the flag true once the cancel-all
        // action has been seen.
        for (Intent sent : shadowOf(app).getBroadcastIntents()) {
            cancelSent |= "notification_cancel_all_action".equals(sent.getAction());
        }
        assertTrue(cancelSent);
        runUntilResult(w);
        assertEquals("已为您清理3条无用通知", text(w, R.id.number_tv));

        w.findViewById(R.id.btn_check).performClick();
        // With access already granted, the check button goes straight to the clean screen with
        // type 7.
        assertEquals(7, shadowOf(w).getNextStartedActivity().getIntExtra(MemoryCleanActivity.FUNCTION_TYPE_KEY, -1));
    }

    @Test
    public void junkWindowScansAndOpensJunkScreen() throws Exception {
        MemoryCleanWindow w = show(1).get();
        assertEquals("垃圾清理", text(w, R.id.title_name));
        runUntilResult(w);
        // Only the prefix is checked, because the size after it depends on what the scan happens
        // to find.
        assertTrue(text(w, R.id.number_tv), text(w, R.id.number_tv).startsWith("可清理的手机垃圾 "));
        assertEquals("一键清理，让您的手机运行如飞", text(w, R.id.desc_tv));
        w.findViewById(R.id.btn_check).performClick();
        Intent scan = shadowOf(w).getNextStartedActivity();
        assertEquals(RubbishScanningActivity.class.getName(), scan.getComponent().getClassName());
        // The scan screen reads its type under "function_Type", a different key from the one the
        // window itself is started with.
        assertEquals(1, scan.getIntExtra("function_Type", -1));
        assertTrue(w.isFinishing());
    }

    @Test
    public void closeAndMissingTypeFinish() {
        ActivityController<MemoryCleanWindow> c = show(6);
        c.get().findViewById(R.id.close_img).performClick();
        assertTrue(c.get().isFinishing());
        // Pausing and stopping after finish leaves no resumed activity to affect the next build.
        c.pause().stop();

        // Built with no extras at all, the window shows the missing-parameter toast and finishes
        // at once.
        ActivityController<MemoryCleanWindow> bare = Robolectric.buildActivity(MemoryCleanWindow.class).setup();
        assertEquals("没有传递From参数", ShadowToast.getTextOfLatestToast());
        assertTrue(bare.get().isFinishing());
        bare.pause().stop();
    }
}
