/*
 * Notification listener service that records which packages have clearable notifications and
 * cancels notifications on request. onCreate registers a receiver for three custom actions and
 * schedules a NotificationCleanTask after 1.5 seconds. Each post or removal rebuilds the
 * clearable-package list from getActiveNotifications and saves it through NotificationApList. The
 * connected flag, set by the connect and disconnect callbacks, gates the calls here that read or
 * cancel active notifications, and the static receiverLock is held while each broadcast is
 * handled.
 */
package com.miravia.notification_clean;

import android.annotation.TargetApi;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Handler;
import android.service.notification.NotificationListenerService;
import android.service.notification.StatusBarNotification;
import android.text.TextUtils;
import android.util.Log;

import app.config.NotificationApList;
import notification.NotificationCleanTask;

import java.util.ArrayList;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

@TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
public class NotificationListener extends NotificationListenerService {

    public final String tag = NotificationListener.class.getSimpleName();
    public boolean connected;
    /**
     * Reused across reports: it is cleared and refilled each time, and a package appears once per
     * clearable notification it has.
     */
    public ArrayList<String> clearablePackages;
    /**
     * Packages exempt from cancelNonWhitelisted; onCreate fills it with a single entry, and it
     * stays null before that.
     */
    public ArrayList<String> keptPackages;
    /**
     * Post time of the last handled notification, so a later post with an identical time is
     * skipped.
     */
    public long lastPostTime;
    public NotificationReceiver receiver = null;
    public static final Lock receiverLock = new ReentrantLock();

    public class NotificationReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent == null) {
                return;
            }
            receiverLock.lock();
            try {
                String action = intent.getAction();
                Log.e(getTag(NotificationListener.this), " NotificationReceiver action " + action);

                if ("notification_cancel_special_action".equals(action)) {
                    // 此动作不做处理
                } else if ("notification_cancel_unimportant_action".equals(action)) {
                    cancelNonWhitelisted(NotificationListener.this);
                } else if ("notification_cancel_all_action".equals(action)) {//取消所有通知
                    if ((android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT) && isConnected(NotificationListener.this)) {
                        cancelAllNotifications();
                    }
                }

            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                receiverLock.unlock();
            }
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        try {
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN_MR2) {
                if (receiver == null) {
                    receiver = new NotificationReceiver();
                }
                IntentFilter filter = new IntentFilter();
                filter.addAction("notification_cancel_all_action");
                filter.addAction("notification_cancel_special_action");
                filter.addAction("notification_cancel_unimportant_action");
                // From API 33 the receiver is registered as not exported, so broadcasts of these
                // actions from other apps are not delivered to it.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                    getApplicationContext().registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
                } else {
                    getApplicationContext().registerReceiver(receiver, filter);
                }
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
        keptPackages = new ArrayList<>();
        keptPackages.add("com.tencent.mm");

        // The Handler binds to the looper of the thread running onCreate, the service's main
        // thread, so the task runs there after 1500 ms.
        new Handler().postDelayed(new NotificationCleanTask(this), 1500);
    }

    @Override
    public void onDestroy() {
        // Releases the receiver that onCreate registered on the application context.
        try {
            // If registration in onCreate failed, this throws; the exception is caught and printed
            // so super.onDestroy still runs.
            getApplicationContext().unregisterReceiver(receiver);
        } catch (Throwable e) {
            e.printStackTrace();
        }
        super.onDestroy();
    }

    @Override
    public void onListenerConnected() {
        connected = true;
    }

    @Override
    public void onListenerDisconnected() {
        super.onListenerDisconnected();
        connected = false;
    }

    @Override
    public void onNotificationRemoved(StatusBarNotification sbn) {
        if (connected) {
            reportClearableNotifications(getActiveNotifications());
        }
    }

    @Override
    public void onNotificationPosted(StatusBarNotification sbn) {
        if (sbn == null) {
            return;
        }
        try {
            if (sbn.getNotification() == null) {
                return;
            }
            String packageName = sbn.getPackageName();
            if (TextUtils.isEmpty(packageName)) {
                return;
            }
            // 同一时间发出的通知只处理一次
            if (sbn.getPostTime() == lastPostTime) {
                Log.e(tag, " NotificationListenerService  =======");
                return;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Reached after a failing check as well, because the catch only prints; example: two posts
        // with postTime 5000 in a row, and the second returns above without reporting.
        if (connected) {
            reportClearableNotifications(getActiveNotifications());
        }
        // Recorded after the report, so only the next post with the same time is skipped.
        lastPostTime = sbn.getPostTime();
    }

    public static boolean isConnected(NotificationListener notificationListener) {
        return notificationListener.connected;
    }

    public static String getTag(NotificationListener notificationListener) {
        return notificationListener.tag;
    }

    /**
     * A null array saves an empty list, so stale names are dropped. Otherwise the package of each
     * clearable notification is collected in array order, e.g. two clearable notifications from A
     * plus an ongoing one from B save [A, A].
     */
    public final void reportClearableNotifications(StatusBarNotification[] activeNotifications) {
        if (activeNotifications == null) {
            NotificationApList.saveApNames(new ArrayList<String>());
            return;
        }

        if (clearablePackages == null) {
            clearablePackages = new ArrayList<>();
        }

        clearablePackages.clear();
        for (int i = 0; i < activeNotifications.length; ++i) {
            if (activeNotifications[i].isClearable()) {
                clearablePackages.add(activeNotifications[i].getPackageName());
            }
        }
        NotificationApList.saveApNames(clearablePackages);
    }


    /**
     * Does nothing when not connected, when keptPackages is unset, or when there are no active
     * notifications. Each notification whose package is not kept is cancelled by key on API 21+,
     * or by package, tag and id below that.
     */
    public static void cancelNonWhitelisted(NotificationListener listener) {

        if (!listener.connected) {
            return;
        }
        if (listener.keptPackages == null) {
            return;
        }

        StatusBarNotification[] activeNotifications = listener.getActiveNotifications();

        if (activeNotifications == null) {
            return;
        }

        if (activeNotifications.length <= 0) {
            return;
        }

        for (int i = 0; i < activeNotifications.length; ++i) {
            StatusBarNotification sbn = activeNotifications[i];
            if (!listener.keptPackages.contains(sbn.getPackageName())) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    listener.cancelNotification(sbn.getKey());
                } else {
                    listener.cancelNotification(sbn.getPackageName(), sbn.getTag(), sbn.getId());
                }
            }
        }
    }

    /**
     * Reports an array supplied by the caller instead of fetching the active notifications, so
     * this path is not gated by connected.
     */
    public static void dispatchActiveNotifications(NotificationListener instance, StatusBarNotification[] activeNotifications) {

        instance.reportClearableNotifications(activeNotifications);
    }
}
