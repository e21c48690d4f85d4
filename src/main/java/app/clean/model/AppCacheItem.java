/*
 * Models one app's cache directory under shared storage, <sdcard>/Android/data/<package>/cache, as
 * a cleanable entry. The path is built once in the constructor. getScannedSize scans it lazily on
 * the first call and keeps the byte count in size, while calculateSize can force a rescan that
 * rebuilds the file list. clean deletes only the files collected by the last scan through
 * PathItem.clearItems, so a scan must run first or nothing is removed.
 */
package app.clean.model;

import android.content.pm.PackageInfo;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;

import app.text.StringHelper;
import app.util.ClassifyUtils;

import java.util.LinkedList;
import java.util.List;

public class AppCacheItem implements CleanItem {
    public List<CacheFile> items = new LinkedList<>();
    public PackageInfo packageInfo = null;
    public String cachePath = null;
    /**
     * Holds -1 until the first scan; any value of 0 or more is reused until a refreshing
     * calculateSize.
     */
    public long size = -1;

    public boolean checked = true;
    public boolean system = false;

    @Override
    public String getType() {
        if (system) {
            return "TYPE_SYS_CACHE";
        }
        return "TYPE_CACHE";
    }

    @Override
    public long getScannedSize() {
        if(TextUtils.isEmpty(cachePath)) {
            return 0;
        }
        // Only the first call scans; later calls return the cached total even if the files on disk
        // have changed since.
        if(size < 0) {
            size = PathItem.scanPath(cachePath, items);
        }
        return size;
    }

    @Override
    public List<CacheFile> getChildren() {
        return items;
    }

    public AppCacheItem(PackageInfo info) {
        packageInfo = info;
        String sd = ClassifyUtils.getSdcardPath();
        cachePath = StringHelper.appendStrings(new StringBuilder().append(sd).append("/Android/data/"), info.packageName, "/cache");
    }

    @Override
    public String getName() {
        if(packageInfo == null)
            return null;
        return packageInfo.packageName;
    }

    @Override
    public Drawable getIcon() {
        return null;
    }

    @Override
    public String getPackageName() {
        if(packageInfo == null)
            return null;
        return packageInfo.packageName;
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
        if(checked)
            return size;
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
        if(TextUtils.isEmpty(cachePath)) {
            return 0L;
        }

        if(refresh == false && size >= 0) {
            return size;
        }
        // Clearing first keeps a rescan from adding each file a second time to items.
        items.clear();
        size = PathItem.scanPath(cachePath, items);
        return size;
    }
}
