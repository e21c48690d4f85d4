/*
 * Logs every broadcast it receives under the tag NotificationMessageReceiver, with the intent's
 * action after "onReceive, action=".
 */
package notification;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import app.text.StringHelper;

/**
 * Receives the in-app notification_bar_message broadcast and only logs its action.
 */
public class NotificationMessageReceiver extends BroadcastReceiver {
	@Override
	public void onReceive(Context context, Intent intent) {
		// A null intent logs an empty action instead of throwing.
		Log.i("NotificationMessageReceiver", StringHelper.newBuilder("onReceive, action=")
				.append(intent == null ? "" : intent.getAction()).toString());
	}
}
