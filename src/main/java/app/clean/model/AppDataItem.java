/*
 * Models an app-owned path as a cleanable entry: either a named subdirectory of
 * <sdcard>/Android/data/<package>, or any path given directly. A directory is sized through
 * ClassifyUtils.collectFileSize with depth 3, and a single file becomes the only CacheFile in
 * items. getScannedSize caches the first result in size, and calculateSize rescans when refresh is
 * true. clean deletes only what the last scan put into items.
 */
package app.clean.model;

import android.content.pm.PackageInfo;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;

import app.util.ClassifyUtils;

import java.io.File;
import java.util.LinkedList;
import java.util.List;

public class AppDataItem implements CleanItem {
    public PackageInfo packageInfo = null;
    public String path = null;
    /**
     * Stays -1 until an existing path is scanned; a path that does not exist leaves it at -1.
     */
    public long size = -1;
    public List<CacheFile> items;

    public boolean checked = true;
    public boolean system = false;

    /**
     * Example: package "com.example" with dirName "files" gives
     * <sdcard>/Android/data/com.example/files.
     */
    public AppDataItem(PackageInfo info, String dirName) {
        items = new LinkedList<>();
        packageInfo = info;
        String sd = ClassifyUtils.getSdcardPath();
        path = sd + "/Android/data/" + info.packageName + "/" + dirName;
    }

    /**
     * Takes the full path as given, without prefixing the storage root.
     */
    public AppDataItem(String path, PackageInfo info) {
        items = new LinkedList<>();
        packageInfo = info;
        this.path = path;
    }

    @Override
    public String getType() {
        if (system) {
            return "TYPE_SYS_CACHE";
        }
        return "TYPE_CACHE";
    }

    @Override
    public long getScannedSize() {
        if(TextUtils.isEmpty(path)) {
            return 0;
        }
        if(size < 0) {
            File f = new File(path);
            if(f.exists()) {
                if (f.isDirectory()) {
                    // The returned total becomes size, and items is passed in to receive the files
                    // the walk finds.
                    size = ClassifyUtils.collectFileSize(f, items, 3);
                } else if (f.isFile()) {
                    // A plain file is listed as a single CacheFile holding its absolute path and
                    // length, and that length is the total.
                    long length = 0;
                    if (f.exists()) {
                        String p = f.getAbsolutePath();
                        length = f.length();
                        CacheFile file = new CacheFile(p, length);
                        if (items != null)
                            items.add(file);
                    }
                    size = length;
                }
            } else {
                // Does not set size, so the next call checks the path again.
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
        // loadLabel goes through CleanDispatcher.appContext, which must already be set when this
        // runs.
        if(packageInfo == null || packageInfo.applicationInfo == null)
            return "unknown";
        // Falls back to "unknown" only when package or applicationInfo is null.
        return String.valueOf(packageInfo.applicationInfo.loadLabel(CleanDispatcher.appContext.getPackageManager()));
    }

    @Override
    public Drawable getIcon() {
        return null;
    }

    @Override
    public String getPackageName() {
        if(packageInfo == null||TextUtils.isEmpty(packageInfo.packageName))
            return "unknown";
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

        // Without refresh, any earlier result of 0 or more is returned as is, with no disk access.
        if(refresh == false && size >= 0) {
            return size;
        }

        // Files found by an earlier scan are dropped first, so a refresh lists each file once.
        File f = new File(path);
        // A missing path returns 0 but keeps the size and items from the last scan.
        if(!f.exists()) {
            return 0;
        }
        items.clear();
        if (f.isDirectory()) {
            size = ClassifyUtils.collectFileSize(f, items, 3);
        }
        else if (f.isFile()) {
            long length = 0;
            if (f.exists()) {
                String p = f.getAbsolutePath();
                length = f.length();
                CacheFile file = new CacheFile(p, length);
                if (items != null)
                    items.add(file);
            }
            size = length;
        }
        return size;
    }

}
