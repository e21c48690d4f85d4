/*
 * Runnable that reruns StoragePermissionHelper.checkStorageAccess with the dialog flag it was
 * built with; scheduleCheck posts it one second later.
 */
package app.core.permission;

public class DelayedPermissionCheck implements Runnable {

    public final StoragePermissionHelper owner;
    public final boolean showRationale;

    public DelayedPermissionCheck(StoragePermissionHelper ck, boolean showDlg) {
        owner = ck;
        showRationale = showDlg;
    }

    @Override
    public void run() {
        owner.checkStorageAccess(showRationale);
    }
}
