/*
 * Lazily created process-wide singleton. Its register call subscribes a new
 * NotificationMessageReceiver to the notification_bar_message action on the given context. Each
 * call registers a separate receiver instance and keeps no reference to it.
 */
package notification;

import android.content.Context;
import android.content.IntentFilter;

import java.util.ArrayList;

public class NotificationReceiverRegistry {
    /**
     * Volatile so the double-checked lock in getInstance never hands another thread a partly
     * constructed object.
     */
    public static volatile NotificationReceiverRegistry instance;

    public NotificationReceiverRegistry() {
        new ArrayList<>();
    }

    public static NotificationReceiverRegistry getInstance() {
        if (instance == null) {
            synchronized (NotificationReceiverRegistry.class) {
                if (instance == null) {
                    instance = new NotificationReceiverRegistry();
                }
            }
        }
        return instance;
    }

    public void register(Context context) {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("notification_bar_message");
        context.registerReceiver(new NotificationMessageReceiver(), intentFilter);
    }
}
