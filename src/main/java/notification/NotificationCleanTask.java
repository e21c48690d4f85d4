/*
 * Runnable that, while the listener reports it is connected, reads the active status-bar
 * notifications and passes them to the listener's dispatch method. Any exception is printed and
 * dropped, so a failure never propagates to the thread running the task.
 */
package notification;

import android.service.notification.StatusBarNotification;

import com.miravia.notification_clean.NotificationListener;

public class NotificationCleanTask implements Runnable {
    public final NotificationListener listener;

    public NotificationCleanTask(NotificationListener notificationListener) {
        this.listener = notificationListener;
    }

    @Override
    public void run() {
        try {
            if (NotificationListener.isConnected(this.listener)) {
                StatusBarNotification[] activeNotifications = this.listener.getActiveNotifications();
                NotificationListener.dispatchActiveNotifications(this.listener, activeNotifications);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
