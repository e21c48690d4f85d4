/*
 * Gets storage access before the scanning screen builds its views. A caller runs
 * checkStorageAccess directly, or after a one-second delay through scheduleCheck. When access is
 * missing, it can show a dialog whose positive button calls requestStorageAccess. On Android 11
 * and later the outcome returns through onActivityResultHandle, and on older versions through
 * onRequestPermissionsResult. Both handlers only react to this helper's requestCode.
 */
package app.core.permission;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.provider.Settings;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.miravia.rubbish_clean.scanning.RubbishScanningActivity;

import rubbish.scanning.ActivityScanCallback;

/**
 * Gets storage access for the rubbish scanning screen. Each path ends in initViews when access is
 * held, or closeScreen when denied or failing. The host must be an ActivityScanCallback or the
 * casts throw.
 */
public class StoragePermissionHelper {
    /**
     * Marker interface with no members; each use of host casts it to ActivityScanCallback to reach
     * its activity.
     */
    public interface PermissionHost {

    }

    /**
     * Static and shared by all instances; checkStorageAccess tests only permissions[0], while
     * requestStorageAccess requests the whole array before Android 11.
     */
    public static String[] permissions = new String[]{
            Manifest.permission.WRITE_EXTERNAL_STORAGE
    };

    public PermissionHost host = null;
    /**
     * Both result handlers compare incoming codes with this value and ignore results carrying any
     * other code.
     */
    public int requestCode = 0;
    /**
     * Set by showPermissionDialog; dismissDialog treats a non-null builder as the sign that a
     * dialog was built.
     */
    public AlertDialog.Builder dialogBuilder;
    /**
     * Stays null when the activity was finishing at show time, so dismissDialog then has nothing
     * to dismiss.
     */
    public AlertDialog shownDialog;

    public StoragePermissionHelper(PermissionHost host, int code) {
        this.host = host;
        this.requestCode = code;
    }

    /**
     * From Android 11 (R) on, opens the system all-files-access settings page for this package,
     * and onActivityResultHandle receives the return under requestCode; older versions request the
     * runtime permission, whose answer arrives in onRequestPermissionsResult.
     */
    public final void requestStorageAccess() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            Intent intent = new Intent(Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION);
            // The package: URI points the settings page at this app rather than at the list of all
            // apps.
            intent.setData(Uri.parse("package:" + ((ActivityScanCallback) host).activity.getPackageName()));
            ((ActivityScanCallback) host).activity.startActivityForResult(intent, this.requestCode);
        } else {
            ActivityCompat.requestPermissions(((ActivityScanCallback) host).activity, permissions, this.requestCode);
        }
    }

    /**
     * The no-argument Handler binds to the calling thread's Looper, so the check runs on that
     * thread a second later; the true returned here says nothing about the check's own result,
     * which is discarded.
     */
    public boolean scheduleCheck(boolean showDlg) {
        (new Handler()).postDelayed(new DelayedPermissionCheck(this, showDlg), 1000L);
        return true;
    }

    /**
     * With showDlg true, missing access shows the dialog and leaves the screen open; with it
     * false, the screen closes at once; either way it returns false. Below Android 6 (M) there are
     * no runtime permissions, so access counts as held.
     */
    public boolean checkStorageAccess(boolean showDlg) {
        try {
            boolean hasAccess = false;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                // On Android 11 and later, access means the all-files-access state, not
                // WRITE_EXTERNAL_STORAGE.
                hasAccess = Environment.isExternalStorageManager();
                if (hasAccess) {
                    ((ActivityScanCallback) host).activity.initViews();
                    return true;
                } else {
                    if (showDlg) {
                        showPermissionDialog();
                    } else {
                        ((ActivityScanCallback) host).activity.closeScreen();
                    }
                    return false;
                }
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                // Android 6 to 10 checks only the first permission in the array.
                int permissionCheck = ContextCompat.checkSelfPermission(((ActivityScanCallback) host).activity, permissions[0]);
                if (permissionCheck != android.content.pm.PackageManager.PERMISSION_GRANTED) {
                    if (showDlg) {
                        showPermissionDialog();
                    } else {
                        ((ActivityScanCallback) host).activity.closeScreen();
                    }
                    return false;
                } else {
                    ((ActivityScanCallback) host).activity.initViews();
                    return true;
                }
            } else {
                ((ActivityScanCallback) host).activity.initViews();
                return true;
            }
        } catch (Exception e) {
            // Any exception in the checks is logged, then the screen closes and false is returned.
            e.printStackTrace();
            ((ActivityScanCallback) host).activity.closeScreen();
            return false;
        }
    }

    /**
     * Acts only when a builder exists and a dialog was actually shown; clearing the builder
     * afterwards makes a second call do nothing. Exceptions are logged.
     */
    public void dismissDialog() {
        try {
            if (dialogBuilder != null) {
                // the dialog that showPermissionDialog put on screen is dismissed
                AlertDialog dlg = shownDialog;
                if (dlg != null) {
                    dlg.dismiss();
                    dialogBuilder = null;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Only the first grant result decides: a null or empty array counts as a denial and closes the
     * screen. Below Android 6 the screen proceeds to initViews.
     */
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (this.requestCode == requestCode) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                boolean hasAccess = false;
                if (grantResults != null &&
                        grantResults.length > 0 &&
                        grantResults[0] == android.content.pm.PackageManager.PERMISSION_GRANTED) {
                    hasAccess = true;
                }
                if (hasAccess) {
                    ((ActivityScanCallback) host).activity.initViews();
                } else {
                    ((ActivityScanCallback) host).activity.closeScreen();
                }
            } else {
                ((ActivityScanCallback) host).activity.initViews();
            }
        }
    }

    /**
     * The settings page returns no grant result, so resultCode and the intent are ignored and the
     * all-files-access state is read again. Below Android 11 nothing happens here, because those
     * results arrive in onRequestPermissionsResult.
     */
    public void onActivityResultHandle(int req, int rst, Intent intent) {
        if (this.requestCode == req) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                boolean hasAccess = Environment.isExternalStorageManager();
                if (hasAccess) {
                    ((ActivityScanCallback) host).activity.initViews();
                } else {
                    ((ActivityScanCallback) host).activity.closeScreen();
                }
            }
        }
    }

    /**
     * Returns quietly when host is null. The dialog is shown only while the activity exists and is
     * not finishing, and any exception while building or showing it is logged.
     */
    public final void showPermissionDialog() {
        if (null == host) {
            return;
        }
        try {
            RubbishScanningActivity activity = ((ActivityScanCallback) host).activity;
            dialogBuilder = new AlertDialog.Builder(activity);
            dialogBuilder.setTitle("存储权限不可用");
            dialogBuilder.setMessage("由于扫描清理垃圾需要获取存储空间权限");
            dialogBuilder.setPositiveButton("立即开启", new PositiveClickListener(this));
            dialogBuilder.setNegativeButton("取消", new NegativeClickListener(this));
            // Back presses and outside touches cannot dismiss it, so the dialog ends only through
            // one of its two buttons.
            dialogBuilder.setCancelable(false);
            if (null != ((ActivityScanCallback) this.host).activity && !((ActivityScanCallback) this.host).activity.isFinishing()) {
                shownDialog = dialogBuilder.show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
