/*
 * Android Handler that passes each message to a callback held only weakly, so the callback can be
 * garbage-collected while messages are still queued.
 */
package app.storage;

import android.os.Handler;
import android.os.Message;

import java.lang.ref.WeakReference;

public class WeakHandler extends Handler {
    
    public final WeakReference<MessageCallback> listenerRef;

    public interface MessageCallback {
        void onMessage(android.os.Message msg);
    }

    public WeakHandler(MessageCallback callback) {
        listenerRef = new WeakReference<>(callback);
    }

    @Override
    public void handleMessage(Message msg) {
        // Messages arriving after the callback is collected, or null messages, are dropped
        // silently.
        MessageCallback callback = listenerRef.get();
        if (callback != null && msg != null) {
            callback.onMessage(msg);
        }
    }
}
