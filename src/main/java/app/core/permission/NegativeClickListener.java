package app.core.permission;

import android.content.DialogInterface;

import app.core.rubbish.scanning.RubbishPermissionHost;

/**
 * Negative button of the storage permission dialog; declining closes the scanning screen. The host
 * must be a RubbishPermissionHost.
 */
public class NegativeClickListener implements DialogInterface.OnClickListener {

    public final StoragePermissionHelper helper;

    public NegativeClickListener(StoragePermissionHelper ck) {
        helper = ck;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        ((RubbishPermissionHost) StoragePermissionHelper.getHost(helper)).activity.closeScreen();
    }
}
