package app.core.permission;

import android.content.DialogInterface;

import rubbish.scanning.ActivityScanCallback;

/**
 * Negative button of the storage permission dialog; declining closes the scanning screen. The host
 * must be an ActivityScanCallback.
 */
public class NegativeClickListener implements DialogInterface.OnClickListener {

    public final StoragePermissionHelper helper;

    public NegativeClickListener(StoragePermissionHelper ck) {
        helper = ck;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        ((ActivityScanCallback) helper.host).activity.closeScreen();
    }
}
