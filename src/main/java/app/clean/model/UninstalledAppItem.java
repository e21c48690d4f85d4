/*
 * Represents files left in shared storage by an app that is no longer installed. Sizing first asks
 * AppPackageCache for the package, and only when no PackageInfo comes back is "/sdcard" plus path
 * scanned through PathItem.scanPath. clean deletes what that scan listed.
 */
package app.clean.model;

import android.content.pm.PackageInfo;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;

import java.util.LinkedList;
import java.util.List;

public class UninstalledAppItem implements CleanItem {
    public List<CacheFile> items;
    public String path = "";
    public String name = "";
    public String packageName = "";
    /**
     * Stays -1 until a scan runs while the package is absent.
     */
    public long size = -1;

    public boolean checked = true;
    public boolean system = false;


    /**
     * Only path, description (kept as the name) and packageName are stored; appName and minVersion
     * are ignored.
     */
    public UninstalledAppItem(String appName, String path,
                                String description, String packageName,String minVersion) {
        items = new LinkedList<>();
        this.path = path;
        this.name = description;
        this.packageName = packageName;
    }

    @Override
    public String getType() {
        if (system) {
            return "TYPE_SYS_CACHE";
        }
        // The type is fixed unless markSystem was called.
        return "TYPE_UNINSTALL_APPGB";
    }

    @Override
    public long getScannedSize() {
        if(TextUtils.isEmpty(path)) {
            return 0;
        }

        if(size < 0) {
            PackageInfo pkgInfo = AppPackageCache.getInstance().getPackageInfo(packageName);
            // An installed package returns 0 without setting size, so each later call checks the
            // package again.
            if(pkgInfo == null) {
                // The fixed "/sdcard" prefix is used here, so path should start with '/'.
                size = PathItem.scanPath("/sdcard" + path, items);
            } else {
                return 0;
            }
        }
        return size;
    }

    @Override
    public List<CacheFile> getChildren() {
        return items;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public String getPackageName() {
        return packageName;
    }

    @Override
    public Drawable getIcon() {
        return null;
    }

    @Override
    public void setChecked(boolean c) {
        checked = c;
    }

    @Override
    public boolean isChecked() {
        return checked;
    }

    @Override
    public long getSize() {
        // -1 (not scanned, or nothing found) counts as 0.
        if(checked)
            return Math.max(size, 0L);
        else
            return 0L;
    }

    @Override
    public void markSystem() {
        system = true;
    }

    @Override
    public void clean() {
        PathItem.clearItems(items);
    }

    @Override
    public long calculateSize(boolean refresh, CleanCallback listener) {
        if(TextUtils.isEmpty(path))
            return 0;

        if(refresh == false && size >= 0) {
            return size;
        }

        // Leftovers are only counted while the package is not installed
        PackageInfo pkgInfo = AppPackageCache.getInstance().getPackageInfo(packageName);
        // Returning here leaves the size and items of an earlier scan in place.
        if(pkgInfo != null) {
            return 0;
        }

        // Files found by an earlier scan are dropped first, so a refresh lists each file once.
        items.clear();
        size = PathItem.scanPath("/sdcard" + path, items);
        return size;
    }
}
