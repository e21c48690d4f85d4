/*
 * Serves as the StoragePermissionHelper.PermissionHost for one RubbishScanningActivity, holding
 * only a reference to it.
 */
package rubbish.scanning;

import com.miravia.rubbish_clean.scanning.RubbishScanningActivity;

import app.core.permission.StoragePermissionHelper;

public class ActivityScanCallback implements StoragePermissionHelper.PermissionHost {
    public final RubbishScanningActivity activity;

    public ActivityScanCallback(RubbishScanningActivity activity) {
        this.activity = activity;
    }

}
