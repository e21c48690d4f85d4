/*
 * A broadcast receiver that only logs the action of each intent it receives.
 */
package com.miravia.keeplive.bootreceiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import app.text.StringHelper;

public class BootReceiver extends BroadcastReceiver {
	@Override
	public void onReceive(Context context, Intent intent) {
		// A null intent is logged with an empty action instead of throwing.
		Log.i("BootReceiver", StringHelper.newBuilder("onReceive, action=")
				.append(intent == null ? "" : intent.getAction()).toString());
	}
}
