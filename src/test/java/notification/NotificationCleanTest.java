/*
 * Robolectric tests for the notification listener service and the screens around notification
 * access. setUp creates the listener service and extracts its shadow, which holds the simulated
 * active notifications. post() adds a notification to that shadow, then hands the matching
 * StatusBarNotification to onNotificationPosted, as the system would. NotificationApList is the
 * saved list of package names, and tests read it to see what the listener recorded. Broadcast
 * actions drive the cancel-all and cancel-unimportant paths. The access tests step the permission
 * activity through its lifecycle to see when it re-checks the secure setting.
 */
package notification;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;
import android.service.notification.StatusBarNotification;

import com.miravia.memory_clean.MemoryCleanActivity;
import com.miravia.notification_clean.NotificationListener;
import com.miravia.phonespace.R;
import com.miravia.rubbish_clean.result.CleanResultActivity;
import com.miravia.single_permission.notification_open.NotifyGuidePermAct;
import com.miravia.single_permission.notification_open.NotifyPermissionActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowNotificationListenerService;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Collections;

import app.config.NotificationApList;
import app.core.AppInitializer;

@RunWith(RobolectricTestRunner.class)
public class NotificationCleanTest {
    private Application app;
    /**
     * The service under test, created fresh for each test.
     */
    private NotificationListener listener;
    /**
     * The shadow of the listener, which stores the active notifications that
     * getActiveNotifications returns.
     */
    private ShadowNotificationListenerService system;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        AppInitializer.init(app);
        // setupService constructs the service and runs its onCreate.
        listener = Robolectric.setupService(NotificationListener.class);
        system = Shadow.extract(listener);
    }

    /** The system shows a notification and tells the listener; ongoing ones are not clearable. */
    private StatusBarNotification post(String pkg, int id, boolean clearable) {
        Notification n = new Notification();
        // Each id gets a distinct post time.
        n.when = 1000L + id;
        if (!clearable) {
            // FLAG_ONGOING_EVENT makes the notification not clearable, which is the case the
            // listener leaves out of its list.
            n.flags |= Notification.FLAG_ONGOING_EVENT;
        }
        String key = system.addActiveNotification(pkg, id, n);
        // addActiveNotification returns only the key, so the full StatusBarNotification is found
        // by matching keys among the active ones.
        for (StatusBarNotification sbn : listener.getActiveNotifications()) {
            if (sbn.getKey().equals(key)) {
                listener.onNotificationPosted(sbn);
                return sbn;
            }
        }
        // Reached only if the shadow did not list the notification just added; the key is put in
        // the failure message.
        throw new AssertionError(key);
    }

    @Test
    public void listFollowsPostedAndRemovedClearableNotifications() {
        // Connecting first matters; before connection, posts are not recorded.
        listener.onListenerConnected();
        StatusBarNotification first = post("com.a", 1, true);
        post("com.b", 2, false);
        post("com.a", 3, true);
        // The ongoing notification from com.b is left out, and com.a appears once per
        // notification.
        assertEquals(asList("com.a", "com.a"), NotificationApList.loadApNames());

        // The shadow does not call the removal callback itself, so the test cancels and then
        // reports the removal by hand.
        listener.cancelNotification(first.getKey());
        listener.onNotificationRemoved(first);
        assertEquals(asList("com.a"), NotificationApList.loadApNames());
    }

    @Test
    public void activeNotificationsAreSavedOnlyOnceConnectedAfterStart() {
        post("com.a", 1, true);
        // Before the listener connects, a post saves nothing.
        assertEquals(Collections.emptyList(), NotificationApList.loadApNames());

        listener.onListenerConnected();
        // The saved list appears only after simulated time passes on the main looper following
        // connection.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        assertEquals(asList("com.a"), NotificationApList.loadApNames());
    }

    @Test
    public void cleanScreenClearsNotificationsAndReportsHowMany() {
        listener.onListenerConnected();
        post("com.a", 1, true);
        StatusBarNotification last = post("com.b", 2, true);
        post("com.c", 3, false);

        // Type 7 selects the notification clean on this screen.
        Intent start = new Intent(app, MemoryCleanActivity.class).putExtra(MemoryCleanActivity.FUNCTION_TYPE_KEY, 7);
        MemoryCleanActivity clean = Robolectric.buildActivity(MemoryCleanActivity.class, start).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        // Every active notification is gone, the ongoing one included.
        assertEquals(0, listener.getActiveNotifications().length);
        // The removal callback is sent by hand for the last one, and five simulated seconds let
        // the screen move on to the result page.
        listener.onNotificationRemoved(last);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));

        Intent result = shadowOf(clean).getNextStartedActivity();
        assertEquals(CleanResultActivity.class.getName(), result.getComponent().getClassName());
        assertEquals(7, result.getIntExtra(CleanResultActivity.comeFromWhere, -1));
        // The count is 2, the two clearable notifications, not the ongoing one.
        assertEquals(2L, result.getLongExtra(CleanResultActivity.cleanNumberKey, -1L));
    }

    @Test
    public void cancelAllBroadcastIsIgnoredWhileDisconnected() {
        // No onListenerConnected call in this test, so the listener stays disconnected.
        post("com.a", 1, true);
        app.sendBroadcast(new Intent("notification_cancel_all_action"));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, listener.getActiveNotifications().length);
    }

    @Test
    public void unimportantBroadcastCancelsAllButWeChat() {
        listener.onListenerConnected();
        post("com.a", 1, true);
        // Of these two packages, only the second must survive the unimportant-cancel broadcast.
        post("com.tencent.mm", 2, true);
        app.sendBroadcast(new Intent("notification_cancel_unimportant_action"));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, listener.getActiveNotifications().length);
        assertEquals("com.tencent.mm", listener.getActiveNotifications()[0].getPackageName());
    }

    @Test
    public void startUpRegistersMessageReceiver() {
        // The receiver for the message action must already be registered after
        // AppInitializer.init, with no activity started.
        assertTrue(shadowOf(app).getReceiversForIntent(new Intent("notification_bar_message")).stream()
                .anyMatch(r -> r instanceof NotificationMessageReceiver));
    }

    @Test
    public void accessFlowOpensSettingsWithGuideAndChecksAccessOnReturn() {
        ActivityController<NotifyPermissionActivity> perm = Robolectric.buildActivity(NotifyPermissionActivity.class).setup();
        ShadowActivity shadow = shadowOf(perm.get());
        // Robolectric hands back the latest start first: the guide over the settings screen.
        assertEquals(NotifyGuidePermAct.class.getName(), shadow.getNextStartedActivity().getComponent().getClassName());
        Intent settings = shadow.getNextStartedActivity();
        assertEquals("android.settings.ACTION_NOTIFICATION_LISTENER_SETTINGS", settings.getAction());
        // FLAG_ACTIVITY_NEW_TASK is set on the settings intent.
        assertTrue((settings.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);

        ActivityController<NotifyGuidePermAct> guide = Robolectric.buildActivity(NotifyGuidePermAct.class).setup();
        // Returning while the guide is still open does not end the permission screen.
        perm.pause().stop().restart().resume();
        assertFalse(perm.get().isFinishing());

        guide.get().findViewById(R.id.close_btn).performClick();
        assertTrue(guide.get().isFinishing());
        guide.pause().stop();
        // With the guide closed, the restart re-checks access; none is granted, so a failure toast
        // appears and the screen finishes.
        perm.pause().stop().restart();
        assertEquals("授权失败，请重新授权", ShadowToast.getTextOfLatestToast());
        assertTrue(perm.get().isFinishing());

        // Clears the recorded toasts so the null check below sees only toasts from the second
        // attempt.
        ShadowToast.reset();
        Settings.Secure.putString(app.getContentResolver(), "enabled_notification_listeners",
                new ComponentName(app, NotificationListener.class).flattenToString());
        ActivityController<NotifyPermissionActivity> again = Robolectric.buildActivity(NotifyPermissionActivity.class).setup();
        again.pause().stop().restart();
        assertNull(ShadowToast.getTextOfLatestToast());
        assertTrue(again.get().isFinishing());
    }

    @Test
    public void accessFlowGivesUpWhenNoSettingsScreenExists() {
        // checkActivities(true) makes startActivity throw when no activity resolves the intent, so
        // opening settings fails: a toast, finish, and nothing recorded as started.
        shadowOf(app).checkActivities(true);
        NotifyPermissionActivity perm = Robolectric.buildActivity(NotifyPermissionActivity.class).setup().get();
        assertEquals("开启权限失败", ShadowToast.getTextOfLatestToast());
        assertTrue(perm.isFinishing());
        assertNull(shadowOf(perm).getNextStartedActivity());
    }
}
