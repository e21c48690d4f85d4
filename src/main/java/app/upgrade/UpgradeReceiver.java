/*
 * BroadcastReceiver that passes progress broadcasts for the upgrade action on to
 * UpgradeHelper.onProgressMessage.
 */
package app.upgrade;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class UpgradeReceiver extends BroadcastReceiver {
    public final UpgradeHelper helper;

    public UpgradeReceiver(UpgradeHelper helper) {
        this.helper = helper;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Intents with any other action are ignored.
        if (intent.getAction().equals("UpgradeHelper.message_progress")) {
            helper.onProgressMessage(context, intent);
        }
    }
}
