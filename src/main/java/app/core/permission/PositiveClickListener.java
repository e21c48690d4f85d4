/*
 * Positive button of the storage permission dialog; it asks for storage access through the helper,
 * whose result handlers then continue the flow.
 */
package app.core.permission;

import android.content.DialogInterface;

public class PositiveClickListener implements DialogInterface.OnClickListener {

    public final StoragePermissionHelper helper;

    public PositiveClickListener(StoragePermissionHelper ck) {
        helper = ck;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        helper.requestStorageAccess();
    }
}
