/*
 * Tests the boost, cool-down and usage-access screens and the process cleaner under Robolectric.
 * KillRecorder replaces the activity manager shadow so each killBackgroundProcesses call is kept
 * in a static list that setUp empties; tests feed fake running processes through setProcesses and
 * then compare that list. runCleanScreen starts the clean screen with a function type and advances
 * the main looper until the screen opens the result page, whose extras are checked. Two packages
 * are installed before each test so processes can be matched to installed apps.
 */
package app.cleaner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.BatteryManager;
import android.os.Looper;

import com.miravia.memory_clean.MemoryCleanActivity;
import com.miravia.rubbish_clean.result.CleanResultActivity;
import com.miravia.single_permission.package_usage_stats.PackageUsageGuideAct;
import com.miravia.single_permission.package_usage_stats.PackageUsagePermissionAct;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivityManager;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

import app.core.AppInitializer;
import base.common.util.PermissionUtil;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = BoostTest.KillRecorder.class)
public class BoostTest {

    /** Records every package whose background processes are killed (the stock shadow keeps only the last). */
    @Implements(ActivityManager.class)
    public static class KillRecorder extends ShadowActivityManager {
        /**
         * Static because Robolectric creates the shadow itself; setUp clears it before each test.
         */
        static final List<String> killed = new ArrayList<>();

        @Implementation
        @Override
        protected void killBackgroundProcesses(String packageName) {
            // Unlike the stock shadow no call is lost, so a package killed twice would appear
            // twice.
            killed.add(packageName);
        }
    }

    private Application app;
    private int ownUid;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        AppInitializer.init(app);
        KillRecorder.killed.clear();
        ownUid = app.getApplicationInfo().uid;
        for (String pkg : new String[]{"com.game", "com.shop"}) {
            PackageInfo info = new PackageInfo();
            info.packageName = pkg;
            info.applicationInfo = new android.content.pm.ApplicationInfo();
            info.applicationInfo.packageName = pkg;
            // Both names are 8 characters long, so each package gets uid 10108, the uid the test
            // processes use.
            info.applicationInfo.uid = 10100 + pkg.length();
            shadowOf(app.getPackageManager()).installPackage(info);
        }
    }

    private static ActivityManager.RunningAppProcessInfo proc(int pid, int uid, String name, String... pkgs) {
        // With no package names given the process reports null, the case the cleanup test expects
        // to yield no task; every process is marked cached.
        ActivityManager.RunningAppProcessInfo p = new ActivityManager.RunningAppProcessInfo(name, pid, pkgs.length == 0 ? null : pkgs);
        p.uid = uid;
        p.importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED;
        return p;
    }

    private void setProcesses(ActivityManager.RunningAppProcessInfo... procs) {
        ActivityManager am = (ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE);
        shadowOf(am).setProcesses(Arrays.asList(procs));
    }

    /** Runs the screen of the given type until it hands over to the result page. */
    private Intent runCleanScreen(int type) throws InterruptedException {
        Intent start = new Intent(app, MemoryCleanActivity.class).putExtra(MemoryCleanActivity.FUNCTION_TYPE_KEY, type);
        ActivityController<MemoryCleanActivity> controller = Robolectric.buildActivity(MemoryCleanActivity.class, start).setup();
        // Up to 100 rounds, each moving the main looper's clock 100 ms and sleeping 10 ms of real
        // time for background work, so the screen has about 10 simulated seconds to hand over.
        for (int i = 0; i < 100; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Intent next = shadowOf(app).getNextStartedActivity();
            if (next != null) {
                // The screen must finish itself when it opens the result page; its controller is
                // then stopped.
                assertTrue(controller.get().isFinishing());
                controller.stop();
                return next;
            }
            Thread.sleep(10);
        }
        throw new AssertionError("no result page");
    }

    @Test
    public void boostKillsOtherPackagesOnceEachAndOpensResult() throws Exception {
        setProcesses(
                proc(100, ownUid, app.getPackageName(), app.getPackageName()),
                proc(101, 10108, "com.game", "com.game"),
                proc(102, 10108, "com.game:push", "com.game"),
                proc(103, 10108, "com.shop", "com.shop"));

        // Type 5 runs the boost, and 5 is expected back as comeFromWhere.
        Intent result = runCleanScreen(5);

        assertEquals(CleanResultActivity.class.getName(), result.getComponent().getClassName());
        assertEquals(5, result.getIntExtra(CleanResultActivity.comeFromWhere, -1));
        long number = result.getLongExtra(CleanResultActivity.cleanNumberKey, -1);
        // Only the range 5 to 49 is checked, not an exact value.
        assertTrue(number >= 5 && number <= 49);
        // The own process is skipped and com.game's two processes bring one kill, leaving 2 kills,
        // one per other package.
        assertEquals(2, KillRecorder.killed.size());
        assertEquals(new HashSet<>(Arrays.asList("com.game", "com.shop")), new HashSet<>(KillRecorder.killed));
        // the use is recorded, so the clean popup does not offer boost again for a while
        assertTrue(PermissionUtil.matchesType(5, 30));
    }

    @Test
    public void resultDueWhileAwayShowsOnReturn() {
        // frames of the endless ring animation would otherwise move the clock past the result's delay
        ShadowChoreographer.setPaused(true);
        // The type 7 screen is paused and stopped after 100 ms; 3 seconds pass while it is away,
        // during which no result page may start.
        Intent start = new Intent(app, MemoryCleanActivity.class).putExtra(MemoryCleanActivity.FUNCTION_TYPE_KEY, 7);
        ActivityController<MemoryCleanActivity> controller = Robolectric.buildActivity(MemoryCleanActivity.class, start).setup();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        controller.pause().stop();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertNull(shadowOf(app).getNextStartedActivity());

        // After restart and resume, a single idle is enough for the result page that fell due
        // while away to start.
        controller.restart().resume();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(CleanResultActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    private int cleanup() {
        // An array so the lambda can change it; it is read right after cleanup returns, so a count
        // of 1 means the finish callback ran once before the call returned.
        final int[] finished = {0};
        ProcessCleaner.cleanup(app, () -> finished[0]++);
        return finished[0];
    }

    @Test
    public void cleanupSkipsOwnUidAndNamelessProcessesKeepsUnknownPackages() {
        // only this app runs: nothing is killed, the scan still finishes
        setProcesses(proc(300, ownUid, app.getPackageName(), app.getPackageName()));
        // Even with nothing to kill, the finish callback runs exactly once.
        assertEquals(1, cleanup());
        assertTrue(KillRecorder.killed.isEmpty());

        setProcesses(
                // another package name, but this app's uid: never touched
                proc(200, ownUid, "com.miravia:remote", "com.shared.lib"),
                // no package names: no task
                proc(201, 10300, "zygote_child"),
                // not installed: kept without details and still cleaned
                proc(202, 10301, "com.gone", "com.gone"),
                // two packages: filed under the first one only
                proc(203, 10302, "com.shop", "com.shop", "com.game"));
        assertEquals(1, cleanup());
        // Sorted because kill order is not checked; com.shop comes from process 203's first
        // package, while its second, com.game, is not killed.
        assertEquals(Arrays.asList("com.gone", "com.shop"), sorted(KillRecorder.killed));
    }

    private static List<String> sorted(List<String> list) {
        List<String> copy = new ArrayList<>(list);
        java.util.Collections.sort(copy);
        return copy;
    }

    @Test
    public void coolDownShowsBatteryTemperatureOrFallbackAndReleasesReceiver() throws Exception {
        // No running processes are set for the cool-down runs.
        setProcesses();
        // without a battery reading: 40 to 49
        long number = runCleanScreen(6).getLongExtra(CleanResultActivity.cleanNumberKey, -1);
        // The number is put in the failure message so a failing run shows it.
        assertTrue(String.valueOf(number), number >= 40 && number <= 49);

        // the sticky battery broadcast, in tenths of a degree Celsius
        app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra(BatteryManager.EXTRA_TEMPERATURE, 310));

        Intent result = runCleanScreen(6);

        assertEquals(6, result.getIntExtra(CleanResultActivity.comeFromWhere, -1));
        // 310 / 10 = 31, so the sticky reading replaces the fallback range in the result extra.
        assertEquals(31L, result.getLongExtra(CleanResultActivity.cleanNumberKey, -1));
        // Once the screen has stopped, none of the application's registered receivers may be a
        // monitor.AdConfig.
        for (ShadowApplication.Wrapper w : shadowOf(app).getRegisteredReceivers()) {
            assertFalse(w.getBroadcastReceiver() instanceof monitor.AdConfig);
        }
    }

    @Test
    public void usageAccessDetourOpensSettingsAndGuideThenFinishesWithHint() {
        ActivityController<PackageUsagePermissionAct> controller = Robolectric.buildActivity(PackageUsagePermissionAct.class).setup();
        PackageUsagePermissionAct act = controller.get();
        // The detour opens two screens: the guide is polled first, then the usage-access settings
        // action.
        Intent guide = shadowOf(act).getNextStartedActivity();
        assertEquals(PackageUsageGuideAct.class.getName(), guide.getComponent().getClassName());
        assertEquals("android.settings.USAGE_ACCESS_SETTINGS", shadowOf(act).getNextStartedActivity().getAction());

        // back while the guide is still up: wait
        ActivityController<PackageUsageGuideAct> guideController = Robolectric.buildActivity(PackageUsageGuideAct.class, guide).setup();
        // Coming back while the guide is still open leaves the detour running.
        controller.pause().stop().restart();
        assertFalse(act.isFinishing());

        // the guide's close button ends it; on return the missing access is told and the detour ends
        guideController.get().findViewById(com.miravia.phonespace.R.id.close_btn).performClick();
        // Closing the guide finishes it; the detour then comes back through stop and restart.
        assertTrue(guideController.get().isFinishing());
        guideController.pause().stop();
        controller.stop().restart();
        // The hint arrives as a toast, and no further screen is started after it.
        assertEquals("授权之后，全面保护你的手机", ShadowToast.getTextOfLatestToast());
        assertTrue(act.isFinishing());
        assertNull(shadowOf(act).getNextStartedActivity());
    }
}
