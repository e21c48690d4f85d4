/*
 * Checks for an app upgrade and decides whether to show the update dialog. checkUpgrade builds an
 * UpgradeHelper around an UpgradeCallback and starts its check. showUpgradeDialog compares the
 * offered versionCode with the installed one and opens UpdateDialogActivity. It hands that
 * activity its callback through a static field.
 */
package app.core.upgrade;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;

import com.miravia.network.data.UpgradeConfig;
import com.miravia.setting.UpdateDialogActivity;

import app.upgrade.UpgradeHelper;

public class UpgradeChecker {

    public Context context;
    public UpgradeHelper updater = null;
    /**
     * When true, the user asked for the check, so a "no update needed" dialog is shown instead of
     * returning silently.
     */
    public boolean manualCheck = false;

    public UpgradeChecker(Context ctx, boolean manual) {
        context = ctx;
        manualCheck = manual;
    }

    public void checkUpgrade() {
        updater = new UpgradeHelper(new UpgradeCallback(this));
        updater.checkUpgrade();
    }

    public final void showUpgradeDialog(UpgradeConfig config) {
        // used when the installed version cannot be read
        int currVerCode = 1000000;
        try {
            String packageName = context.getPackageName();
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(packageName, 0);
            currVerCode = packageInfo.versionCode;
        } catch (Exception e) {
            e.printStackTrace();
        }
        String dialogType = UpdateDialogActivity.typeNeedUpdateKey;
        boolean canShow;
        // Strictly greater only: offered 120 against installed 118 needs an update, while 118
        // against 118 does not.
        if (config.getVersionCode() > currVerCode) {
            canShow = true;
            dialogType = UpdateDialogActivity.typeNeedUpdateKey;
        } else {
            canShow = false;
            dialogType = UpdateDialogActivity.typeNoNeedUpdateKey;
        }

        // An automatic check with nothing newer shows no dialog at all.
        if (!this.manualCheck && !canShow) {
            return;
        }

        if (this.manualCheck && !canShow) {
            dialogType = UpdateDialogActivity.typeNoNeedUpdateKey;
        }
        // A static field read by the dialog activity; it is set before the activity starts so the
        // dialog can find it, and each call replaces the previous value.
        UpdateDialogActivity.updateListener = new UpgradeDialogCallback(this, config);
        Intent intent = new Intent(context, UpdateDialogActivity.class);
        intent.putExtra(UpdateDialogActivity.dialogTypeKey, dialogType);
        context.startActivity(intent);
    }
}
