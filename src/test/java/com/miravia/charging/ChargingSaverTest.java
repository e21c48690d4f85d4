/*
 * Tests the charging screen, the screen saver, and the settings and legal pages that control them,
 * driving each through broadcasts and clicks under Robolectric. setUp initialises the app, clears
 * the foreground flag and the active network, and drains queued starts. This lets broadcast send
 * an intent, run the main looper and return only the screen that intent started, or null.
 * FunctionConfig holds the two switches that decide whether power and screen-off broadcasts open a
 * screen. The tests flip them through FunctionConfig or the pages' checkboxes and read them back.
 */
package com.miravia.charging;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.TextView;

import com.miravia.charging.custom_view.RollNumViewTime;
import com.miravia.phonespace.R;
import com.miravia.screensaver.ScreenSaverActivity;
import com.miravia.setting.SettingActivity;
import com.miravia.setting.WebviewActivity;
import com.miravia.single_permission.charging.ChargingGuideActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;

import app.config.FunctionConfig;
import app.core.AppInitializer;

@RunWith(RobolectricTestRunner.class)
public class ChargingSaverTest {
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        AppInitializer.init(app);
        ChargingActivity.isForeground = false; // a screen left resumed by another test is not in front here
        // No active network, so the charging screen uses its default background.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        // Empties the queue of started intents so each test's getNextStartedActivity sees only
        // what that test caused; the loop does all its work in its condition.
        while (shadowOf(app).getNextStartedActivity() != null) { }
    }

    /**
     * Runs the receivers by idling the main looper, then returns the first screen started since
     * the last pop, or null.
     */
    private Intent broadcast(Intent intent) {
        app.sendBroadcast(intent);
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(app).getNextStartedActivity();
    }

    private Intent broadcast(String action) {
        return broadcast(new Intent(action));
    }

    private static <T extends Activity> T start(Class<T> cls, Intent intent) {
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    /**
     * Throws ClassCastException if the view with that id is not a TextView.
     */
    private static String text(Activity act, int id) {
        return ((TextView) act.findViewById(id)).getText().toString();
    }

    @Test
    public void settingsSwitchesStoreAndShowState() {
        SettingActivity act = start(SettingActivity.class, null);
        CheckBox screen = act.findViewById(R.id.screen_cb);
        CheckBox charging = act.findViewById(R.id.charging_cb);
        // Both switches start off.
        assertFalse(screen.isChecked() || charging.isChecked());
        screen.performClick();
        assertTrue(FunctionConfig.isScreenSaverEnabled());
        assertFalse(FunctionConfig.isChargingEnabled());
        // The two boxes hold independent switches: after turning charging on and the screen saver
        // off, only charging stays on.
        charging.performClick();
        screen.performClick();
        assertFalse(FunctionConfig.isScreenSaverEnabled());
        assertTrue(FunctionConfig.isChargingEnabled());

        // A second page reads the stored state back into its boxes.
        SettingActivity again = start(SettingActivity.class, null);
        assertFalse(((CheckBox) again.findViewById(R.id.screen_cb)).isChecked());
        assertTrue(((CheckBox) again.findViewById(R.id.charging_cb)).isChecked());
        again.findViewById(R.id.back_tv).performClick();
        assertTrue(again.isFinishing());
    }

    @Test
    public void powerConnectedOpensChargingScreenOnlyWhenEnabledAndUserPresentClosesIt() {
        // Power connected opens nothing while charging is off.
        assertNull(broadcast(Intent.ACTION_POWER_CONNECTED));
        FunctionConfig.setChargingState(true);
        Intent started = broadcast(Intent.ACTION_POWER_CONNECTED);
        assertEquals(ChargingActivity.class.getName(), started.getComponent().getClassName());

        ChargingActivity act = start(ChargingActivity.class, started);
        // A background is set even with no active network.
        assertNotNull(act.rootLayout.getBackground());
        // Unplugging pauses the time view.
        broadcast(Intent.ACTION_POWER_DISCONNECTED);
        assertTrue(act.timeView.paused);
        assertNull(broadcast(Intent.ACTION_POWER_CONNECTED)); // the screen in front is not opened again
        // Plugging in again resumes the time view.
        assertFalse(act.timeView.paused);

        // Back does not close the charging screen; it is still open after the popup click below.
        act.onBackPressed();
        act.findViewById(R.id.setting_img).performClick();
        View popup = act.settingPopup.getContentView();
        assertEquals("充电保护", ((TextView) popup.findViewById(R.id.content_tv)).getText().toString());
        // The popup's checkbox turns charging protection off without closing the screen.
        popup.findViewById(R.id.charging_cb).performClick();
        assertFalse(FunctionConfig.isChargingEnabled());
        assertFalse(act.isFinishing());

        // Unlocking closes the charging screen.
        broadcast(Intent.ACTION_USER_PRESENT);
        assertTrue(act.isFinishing());
    }

    @Test
    public void batteryBroadcastSetsLevelText() {
        ChargingActivity act = Robolectric.buildActivity(ChargingActivity.class).setup().windowFocusChanged(true).get();
        // Level over scale: 90 / 200 is 45 %. The right icon stays hidden below full and shows at
        // 100 / 100.
        broadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra("level", 90).putExtra("scale", 200));
        assertEquals("正在充电45%", text(act, R.id.charging_tv));
        assertEquals(View.GONE, act.findViewById(R.id.right_icon).getVisibility());
        broadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra("level", 100).putExtra("scale", 100));
        assertEquals("正在充电100%", text(act, R.id.charging_tv));
        assertEquals(View.VISIBLE, act.findViewById(R.id.right_icon).getVisibility());
    }

    @Test
    public void chargingTimeStopsWhenRemovedAndRunsAgainWhenShown() throws Exception {
        ChargingActivity act = start(ChargingActivity.class, null);
        RollNumViewTime time = act.timeView;
        ViewGroup parent = (ViewGroup) time.getParent();
        // The field is read again after re-adding, because a finished Java thread cannot restart,
        // so reattaching must have started a new one.
        Thread first = time.timerThread;
        parent.removeView(time);
        // join waits at most 3 s; the thread must have ended by then once the view is detached.
        first.join(3000);
        assertFalse(first.isAlive());

        parent.addView(time);
        assertTrue(time.timerThread.isAlive());
    }

    @Test
    public void screenOffOpensScreenSaverOnlyWhenEnabled() {
        // Screen off opens nothing while the screen saver is off.
        assertNull(broadcast(Intent.ACTION_SCREEN_OFF));
        FunctionConfig.setScreenSaverState(true);
        Intent started = broadcast(Intent.ACTION_SCREEN_OFF);
        assertEquals(ScreenSaverActivity.class.getName(), started.getComponent().getClassName());

        ScreenSaverActivity act = start(ScreenSaverActivity.class, started);
        // Month and day, two spaces, then the weekday character.
        assertTrue(text(act, R.id.date_tv).matches("\\d{1,2}月\\d{1,2}日  星期[一二三四五六天]"));
        // Clearing the time text means only the tick can fill it again.
        act.timeText.setText("");
        broadcast(Intent.ACTION_TIME_TICK);
        // Two-digit hours and minutes.
        assertTrue(text(act, R.id.time_tv).matches("\\d\\d:\\d\\d"));

        act.findViewById(R.id.setting_img).performClick();
        View popup = act.settingPopup.getContentView();
        assertEquals("智能屏保", ((TextView) popup.findViewById(R.id.content_tv)).getText().toString());
        // In this popup, the checkbox with the charging_cb id toggles the screen saver.
        popup.findViewById(R.id.charging_cb).performClick();
        assertFalse(FunctionConfig.isScreenSaverEnabled());

        // Back does not close the screen saver; only a long enough swipe does: 150 px does not,
        // 250 px does.
        act.onBackPressed();
        View slide = act.findViewById(R.id.slide_view);
        swipe(slide, 100, 250);
        assertFalse(act.isFinishing());
        swipe(slide, 100, 350);
        assertTrue(act.isFinishing());
    }

    /**
     * A horizontal drag at y = 10 from from to to, with down, move and up events 10 ms apart.
     */
    private static void swipe(View v, float from, float to) {
        v.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, from, 10, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, to, 10, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_UP, to, 10, 0));
    }

    @Test
    public void legalLinksOpenWebPageWithUrl() throws Exception {
        File config = new File(app.getFilesDir(), "mmkv/network_config_api");
        // Overrides the privacy link through the network config file; FileOutputStream creates no
        // folders, so the mmkv directory must already exist.
        try (FileOutputStream out = new FileOutputStream(config)) {
            out.write("privacy_url=http://127.0.0.1/privacy.html\n".getBytes(StandardCharsets.UTF_8));
        }
        SettingActivity settings = start(SettingActivity.class, null);
        settings.findViewById(R.id.protocol_rl).performClick();
        // Each page is built from the intent its row queued.
        WebviewActivity agreement = start(WebviewActivity.class, shadowOf(app).getNextStartedActivity());
        settings.findViewById(R.id.privacy_rl).performClick();
        WebviewActivity privacy = start(WebviewActivity.class, shadowOf(app).getNextStartedActivity());

        assertEquals("用户协议", text(agreement, R.id.title_tv));
        // The agreement page keeps its built-in address, while the privacy page loads the
        // privacy_url value written above, so only that link follows the config file.
        assertEquals("https://app.example/service.html",
                shadowOf((WebView) agreement.findViewById(R.id.web_view)).getLastLoadedUrl());
        assertEquals("隐私政策", text(privacy, R.id.title_tv));
        assertEquals("http://127.0.0.1/privacy.html",
                shadowOf((WebView) privacy.findViewById(R.id.web_view)).getLastLoadedUrl());
        // The back button finishes the web page, as it does the settings page.
        privacy.findViewById(R.id.back_tv).performClick();
        assertTrue(privacy.isFinishing());
    }

    @Test
    public void chargingGuideClosesOnCloseButton() {
        ChargingGuideActivity act = start(ChargingGuideActivity.class, null);
        act.findViewById(R.id.close_btn).performClick();
        assertTrue(act.isFinishing());
    }
}
