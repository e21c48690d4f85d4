/*
 * Covers the launch flow and the main screen by building real activities under Robolectric and
 * checking which screens they start, what they store and what they show. The splash tests take the
 * privacy dialog through agree, disagree and an earlier consent, with the looper clock moved by
 * idle so delayed steps can be timed to the millisecond. The process test shows that start-up runs
 * only after consent. The main-screen tests use startMain, which initialises the app and keeps the
 * update check off the network, then drive tabs, back presses, entries and cards. They read
 * started intents from the shadows and stored state from PermissionUtil.
 */
package com.miravia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Environment;
import android.os.Looper;
import android.provider.Settings;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.miravia.funcation_window.BackOutTipsWindow;
import com.miravia.funcation_window.MemoryCleanWindow;
import com.miravia.memory_clean.MemoryCleanActivity;
import com.miravia.phonespace.R;
import com.miravia.rubbish_clean.scanning.RubbishScanningActivity;
import com.miravia.setting.SettingActivity;
import com.miravia.single_permission.notification_open.NotifyPermissionActivity;
import com.miravia.single_permission.package_usage_stats.PackageUsagePermissionAct;
import com.miravia.splash.SplashActivity;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Arrays;
import java.util.concurrent.TimeUnit;

import app.ad.view.AdView;
import app.ad.view.BannerView;
import app.clean.model.AppPackageCache;
import app.config.FunctionConfig;
import app.core.AppInitializer;
import app.core.AppManager;
import app.core.AppStorage;
import app.mine.MineFragment;
import app.root.ContextHolder;
import app.util.ClassifyUtils;
import base.common.util.PermissionUtil;
import monitor.PowerReceiver;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;
import ui.found.FoundFragment;
import ui.main.MainViewFragment;

/** The start (privacy consent, later launch, start-up) and the main screen (tabs, back press, entries, cards). */
@RunWith(RobolectricTestRunner.class)
public class StartScreenTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Advances the paused main looper's clock by ms and runs every task due by then; successive
     * calls add up.
     */
    private static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /**
     * Compares by class name, so the intent must name an explicit component; an implicit one makes
     * getComponent return null.
     */
    private static void assertStarted(Intent intent, Class<?> screen) {
        assertEquals(screen.getName(), intent.getComponent().getClassName());
    }

    /**
     * The dialog appears after a delay, so 500 ms pass first; the cast fails if the latest dialog
     * is not an AlertDialog.
     */
    private AlertDialog privacyDialog(SplashActivity splash) {
        idle(500);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        return dialog;
    }

    @Test
    public void firstLaunchAgreeStoresConsentRunsStartUpAndOpensMain() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        AlertDialog dialog = privacyDialog(splash);
        Spanned text = (Spanned) ((TextView) dialog.findViewById(R.id.privacy_policy_desc)).getText();
        // Offsets 51–57 and 58–64 each cover a six-character bracketed title inside the
        // description; any change to the text before them moves these ranges.
        assertEquals("《用户协议》", text.subSequence(51, 57).toString());
        assertEquals("《隐私政策》", text.subSequence(58, 64).toString());
        // Exactly two clickable spans, one for each title.
        assertEquals(2, text.getSpans(0, text.length(), ClickableSpan.class).length);
        // The span is clicked directly, with no view and before agreeing, and it still opens the
        // web page.
        text.getSpans(58, 64, ClickableSpan.class)[0].onClick(null); // before consent
        Intent page = shadowOf(splash).getNextStartedActivity();
        assertStarted(page, com.miravia.setting.WebviewActivity.class);
        assertEquals("隐私政策", page.getStringExtra("title"));
        // The dialog is not cancelable, so back or a tap outside cannot dismiss it and only the
        // two buttons decide.
        assertFalse(shadowOf(dialog).isCancelable());
        assertEquals("不同意", dialog.getButton(DialogInterface.BUTTON_NEGATIVE).getText().toString());

        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle(100);
        assertFalse(dialog.isShowing());
        // Agreeing stores 1; disagreeing stores no key at all, as the next test checks.
        assertEquals(1, AppStorage.holder.preferences.getInt("agree_privacy_policy", 0));
        // The start-up that consent unlocks has run: both context holders point at the application
        // and the power receiver is registered.
        assertEquals(app, ContextHolder.getContext());
        assertEquals(app, PermissionUtil.context);
        assertTrue(hasPowerReceiver());
        // Nothing has started 100 ms after agreeing; the main screen follows after a further 2 s.
        assertNull(shadowOf(splash).getNextStartedActivity());
        idle(2000);
        assertStarted(shadowOf(splash).getNextStartedActivity(), MainActivity.class);
        assertTrue(splash.isFinishing());
    }

    @Test
    public void firstLaunchDisagreeStoresNothingAndCloses() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        AlertDialog dialog = privacyDialog(splash);
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle(100);
        assertFalse(dialog.isShowing());
        // The splash does not finish at once but within the next 500 ms.
        assertFalse(splash.isFinishing());
        idle(500);
        assertTrue(splash.isFinishing());
        assertFalse(AppStorage.holder.preferences.contains("agree_privacy_policy"));
        assertNull(shadowOf(splash).getNextStartedActivity());
        // Without consent the start-up never ran, so no power receiver exists.
        assertFalse(hasPowerReceiver());
    }

    @Test
    public void laterLaunchSkipsDialogAndOpensMainAfterTwoSeconds() {
        // Consent stored by an earlier launch skips the dialog.
        AppStorage.holder.putInt("agree_privacy_policy", 1);
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // At 1900 ms nothing has started, and at 2000 ms the main screen has, so the delay is two
        // seconds from setup.
        idle(1900);
        assertNull(ShadowDialog.getLatestDialog());
        assertNull(shadowOf(splash).getNextStartedActivity());
        idle(100);
        assertStarted(shadowOf(splash).getNextStartedActivity(), MainActivity.class);
        assertTrue(splash.isFinishing());
    }

    private boolean hasPowerReceiver() {
        // Any registered receiver of the PowerReceiver class counts, whatever its filter.
        for (org.robolectric.shadows.ShadowApplication.Wrapper w : shadowOf(app).getRegisteredReceivers()) {
            if (w.broadcastReceiver instanceof PowerReceiver) return true;
        }
        return false;
    }

    @Test
    public void processStartRunsStartUpOnlyAfterConsentAndItsReceiverOpensScreens() {
        // The same process start runs without and then with stored consent; only the second
        // registers the power receiver.
        AppManager.create(null, app).startProcess();
        assertFalse(hasPowerReceiver());
        AppStorage.holder.putInt("agree_privacy_policy", 1);
        AppManager.create(null, app).startProcess();
        assertTrue(hasPowerReceiver());
        // power connected and screen off: ChargingSaverTest

        app.sendBroadcast(new Intent(Intent.ACTION_USER_PRESENT));
        // 10 ms of looper time lets the broadcast reach its receiver.
        idle(10);
        assertNull(shadowOf(app).getNextStartedActivity()); // window switch off by default
        // With the rubbish window switch on, the same unlock broadcast opens the clean window for
        // type 1.
        PermissionUtil.edit(FunctionConfig.functionSection).putBoolean(FunctionConfig.rubbishCleanWinSwitch, true).commit();
        app.sendBroadcast(new Intent(Intent.ACTION_USER_PRESENT));
        idle(10);
        Intent popup = shadowOf(app).getNextStartedActivity();
        assertStarted(popup, MemoryCleanWindow.class);
        assertEquals(1, popup.getIntExtra("function_window_type", -1));
    }

    // ---- main screen ----

    private MainActivity startMain() throws Exception {
        AppInitializer.init(app);
        // the silent update check goes to a closed port of this machine
        File config = new File(app.getFilesDir(), "mmkv/network_config_api");
        // Files.write creates no folders, so the mmkv directory must exist by the time this runs.
        Files.write(config.toPath(), "upgrade_config=http://127.0.0.1:9/\n".getBytes(StandardCharsets.UTF_8));
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /** Robolectric runs no frames by itself: draw once so a pager's smooth scroll reaches its end. */
    private static void settle(Activity activity) {
        // One second of looper time lets pending callbacks run before the frame is drawn.
        idle(1000);
        View root = activity.getWindow().getDecorView();
        // Drawing needs a laid-out decor view; a zero width or height makes createBitmap throw.
        root.draw(new Canvas(Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888)));
    }

    private static void swipe(MainActivity main, float dx) {
        // A negative dx drags the pages left, toward the next one; -250 px moves the pager from
        // page 0 to page 1.
        main.viewPager.beginFakeDrag();
        main.viewPager.fakeDragBy(dx);
        main.viewPager.endFakeDrag();
        settle(main);
    }

    @Test
    public void tabsAndPagesStayInStepAndShowTheThreeFragments() throws Exception {
        MainActivity main = startMain();
        // Tabs and pager move together: a swipe checks the matching tab, and a tab click moves the
        // pager.
        assertTrue(main.mainTab.isChecked());
        assertTrue(main.pagerAdapter.fragments.get(0) instanceof MainViewFragment);
        assertTrue(main.pagerAdapter.fragments.get(0).getView().isShown());

        swipe(main, -250);
        assertEquals(1, main.viewPager.getCurrentItem());
        assertTrue(main.foundTab.isChecked());
        assertTrue(main.pagerAdapter.fragments.get(1) instanceof FoundFragment);
        assertTrue(main.pagerAdapter.fragments.get(1).getView().isShown());

        main.mineTab.performClick();
        settle(main);
        assertEquals(2, main.viewPager.getCurrentItem());
        assertTrue(main.pagerAdapter.fragments.get(2) instanceof MineFragment);
        View mine = main.pagerAdapter.fragments.get(2).getView();
        assertTrue(mine.isShown());
        assertEquals("版本号：1.0.2", ((TextView) mine.findViewById(R.id.app_version)).getText().toString());

        // page 0 was hidden when it left the pager's range; coming back shows it again
        main.mainTab.performClick();
        settle(main);
        assertEquals(0, main.viewPager.getCurrentItem());
        assertTrue(main.pagerAdapter.fragments.get(0).getView().isShown());
    }

    @Test
    public void backPressShowsWindowAtMostEvery30MinutesElseToastThenExit() throws Exception {
        MainActivity main = startMain();
        // With no earlier show on record, the first back press opens the tips window for type 1
        // and stamps show_backout_window_time with the current time.
        main.onBackPressed();
        Intent window = shadowOf(main).getNextStartedActivity();
        assertStarted(window, BackOutTipsWindow.class);
        assertEquals(1, window.getIntExtra("function_type", -1));
        long shown = PermissionUtil.getLong("clean_rubbish_section", "show_backout_window_time", 0);
        assertTrue(System.currentTimeMillis() - shown < 1000);

        // within 30 minutes: toast, then the count resets after 5 s, then a double press exits
        PermissionUtil.putLong("clean_rubbish_section", "show_backout_window_time",
                System.currentTimeMillis() - TimeUnit.MINUTES.toMillis(29));
        // With the last show 29 minutes back, the window is held back and a toast asks for a
        // second press.
        main.onBackPressed();
        assertEquals("再点击一次退出应用", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(main).getNextStartedActivity());
        // Five seconds of idle reset the press count to 0, so the next press counts as the first
        // again.
        idle(5000);
        assertEquals(0, main.backPressCount);
        main.onBackPressed();
        assertFalse(main.isFinishing());
        // Two presses inside five seconds finish the activity.
        main.onBackPressed();
        assertTrue(main.isFinishing());
    }

    @Test
    public void backPressAfter30MinutesWithEveryTypeUsedOnlyToasts() throws Exception {
        MainActivity main = startMain();
        long past = System.currentTimeMillis() - TimeUnit.MINUTES.toMillis(31);
        // The time rule alone would allow the window here.
        PermissionUtil.putLong("clean_rubbish_section", "show_backout_window_time", past);
        // Marking types 1, 5, 6 and 7 as just used leaves no type to offer, so no window opens
        // even after 31 minutes.
        for (int type : new int[]{1, 5, 6, 7}) PermissionUtil.recordFunctionUse(type);
        main.onBackPressed();
        assertNull(shadowOf(main).getNextStartedActivity());
        assertEquals("再点击一次退出应用", ShadowToast.getTextOfLatestToast());
    }

    /**
     * The fragment starts screens through its activity, so the started intent is read from main.
     */
    private Intent click(MainActivity main, MainViewFragment fragment, int id) {
        fragment.getView().findViewById(id).performClick();
        return shadowOf(main).getNextStartedActivity();
    }

    @Test
    public void mainTabEntriesStartTheirScreens() throws Exception {
        MainActivity main = startMain();
        MainViewFragment fragment = (MainViewFragment) main.pagerAdapter.fragments.get(0);
        // Pairs of view id and expected function_Type extra; this key differs in case from the
        // function_type key used for the clean screens.
        int[][] scans = {{R.id.clean_img, 1}, {R.id.clean_big_icon, 1}, {R.id.wechat_rl, 2}, {R.id.short_video_rl, 3}};
        for (int[] scan : scans) {
            Intent intent = click(main, fragment, scan[0]);
            assertStarted(intent, RubbishScanningActivity.class);
            assertEquals(scan[1], intent.getIntExtra("function_Type", -1));
        }
        // no usage-access screen on the device: straight to the function
        Intent speed = click(main, fragment, R.id.speed_rl);
        assertStarted(speed, MemoryCleanActivity.class);
        assertEquals(5, speed.getIntExtra("function_type", -1));

        // usage-access screen present, access missing: the detour, then the function whatever the result
        ResolveInfo settings = new ResolveInfo();
        settings.activityInfo = new android.content.pm.ActivityInfo();
        settings.activityInfo.packageName = "com.android.settings";
        settings.activityInfo.name = "UsageAccess";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(Settings.ACTION_USAGE_ACCESS_SETTINGS), settings);
        assertStarted(click(main, fragment, R.id.temperature_rl), PackageUsagePermissionAct.class);
        // Request code 3 is the usage-access detour; even a cancelled result goes on to type 6.
        fragment.onActivityResult(3, Activity.RESULT_CANCELED, null);
        Intent temperature = shadowOf(main).getNextStartedActivity();
        assertStarted(temperature, MemoryCleanActivity.class);
        assertEquals(6, temperature.getIntExtra("function_type", -1));

        // notifications: the access screen first, the function once access is on
        assertStarted(click(main, fragment, R.id.noti_rl), NotifyPermissionActivity.class);
        // Request code 2 is the notification detour; when it is cancelled with access still off,
        // nothing starts.
        fragment.onActivityResult(2, Activity.RESULT_CANCELED, null);
        assertNull(shadowOf(main).getNextStartedActivity());
        // Listing this app's listener component in enabled_notification_listeners makes
        // notification access read as on.
        Settings.Secure.putString(app.getContentResolver(), "enabled_notification_listeners",
                app.getPackageName() + "/com.miravia.notification_clean.NotificationListener");
        // The same request code with access on starts type 7.
        fragment.onActivityResult(2, Activity.RESULT_OK, null);
        assertEquals(7, shadowOf(main).getNextStartedActivity().getIntExtra("function_type", -1));
        // With access on, the entry now goes straight to the function.
        Intent noti = click(main, fragment, R.id.noti_rl);
        assertStarted(noti, MemoryCleanActivity.class);
        assertEquals(7, noti.getIntExtra("function_type", -1));

        // mine tab: settings
        main.mineTab.performClick();
        // One second of looper time passes before the mine page's settings row is clicked.
        idle(1000);
        main.pagerAdapter.fragments.get(2).getView().findViewById(R.id.setting_rl).performClick();
        assertStarted(shadowOf(main).getNextStartedActivity(), SettingActivity.class);
    }

    /**
     * Counts only direct children of the given type; nested views are not reached.
     */
    private static int count(ViewGroup group, Class<?> type) {
        int n = 0;
        for (int i = 0; i < group.getChildCount(); i++) if (type.isInstance(group.getChildAt(i))) n++;
        return n;
    }

    @Test
    public void cardsFollowTheirSwitchesAndFoundTabShowsStorage() throws Exception {
        long gb = 1024L * 1024 * 1024;
        // In 4096-byte blocks this is 64 GB total, 0 free and 20 GB available, so 44 GB count as
        // used.
        ShadowStatFs.registerStats(Environment.getDataDirectory(), (int) (64 * gb / 4096), 0, (int) (20 * gb / 4096));
        // a quarter of the memory (read from /proc/meminfo, never a whole number of gigabytes) is free
        ActivityManager.MemoryInfo memory = new ActivityManager.MemoryInfo();
        memory.availMem = ClassifyUtils.getTotalMemory() / 4;
        shadowOf(app.getSystemService(ActivityManager.class)).setMemoryInfo(memory);
        PackageInfo a = new PackageInfo(), b = new PackageInfo();
        // installed too, so the start's own package load also finds two
        b.packageName = "com.example.other";
        shadowOf(app.getPackageManager()).installPackage(b);
        // The cache list is replaced directly, so the screens see exactly these two packages.
        AppPackageCache.getInstance().packageList = Arrays.asList(a, b);
        MainActivity main = startMain();
        ViewGroup cards = main.findViewById(R.id.card_view);
        // With the default switches, the main card area holds one banner and one ad view.
        assertEquals(1, count(cards, BannerView.class));
        assertEquals(1, count(cards, AdView.class));

        FoundFragment found = (FoundFragment) main.pagerAdapter.fragments.get(1);
        // Used over total: 64 − 20 = 44 GB, shown with two decimals; 44 / 64 = 68.75 % fills the
        // storage circle.
        assertEquals("44.00/64G", found.spaceTv.getText().toString());
        assertEquals(68.75f, found.spaceCircleView.progress, 0.01f);
        // A quarter of memory free gives 75 % in the memory circle.
        assertEquals(75f, found.memoryCircleView.progress, 0.01f);
        assertEquals(1, count(found.cardContainer, BannerView.class));

        // With both card switches off, a freshly built main screen shows neither the banner nor
        // the ad view.
        PermissionUtil.edit("card_switch_section").putBoolean("temperature_card_switch", false)
                .putBoolean("notification_card_switch", false).commit();
        MainActivity second = Robolectric.buildActivity(MainActivity.class).setup().get();
        ViewGroup secondCards = second.findViewById(R.id.card_view);
        assertEquals(0, count(secondCards, BannerView.class));
        assertEquals(0, count(secondCards, AdView.class));
    }
}
