/*
 * Describes a storage location taken from a rule as a cleanable entry with its own type string;
 * the path is relative to the storage root and may contain a '*' wildcard. Sizing prefixes the
 * storage root, then either matches the wildcard inside the parent directory or scans the plain
 * path through scanPath. When files are found and the package cache cannot resolve the package,
 * the type switches to TYPE_UNINSTALL_APPGB. The static scanPath and clearItems are shared with
 * the other item classes, which use them to fill and delete their file lists.
 */
package app.clean.model;

import android.content.pm.PackageInfo;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.Log;

import app.util.ClassifyUtils;

import java.io.File;
import java.util.LinkedList;
import java.util.List;

public class PathItem implements CleanItem {
    public String name = "";
    public String packageName = "";
    public String type = "";

    public List<CacheFile> items;
    public String path = null;
    public long size = -1;

    public boolean checked = true;
    public boolean system = false;


    /**
     * Only path, appName, packageName and type are kept; the other arguments are accepted but not
     * stored.
     */
    public PathItem(String id, String path,
                    String appName,
                    String packageName, String type, String garbageName, String source) {
        items = new LinkedList<>();
        this.path = path;
        this.name = appName;
        this.packageName = packageName;
        this.type = type;
    }

    @Override
    public String getType() {
        if (system) {
            return "TYPE_SYS_CACHE";
        }
        return type;
    }

    @Override
    public long getScannedSize() {
        if(path==null)
            return 0;
        if(size < 0) {
            // path is appended to the storage root as is, so it is expected to start with '/'.
            String fullPath = ClassifyUtils.getSdcardPath() + path;
            // A '*' in the path is a wildcard: scan its parent directory for matches
            if(fullPath.indexOf("*")>0) {
                // size is set to 0 before matching, so a missing parent directory still counts as
                // scanned and is not retried.
                size = 0;
                int index = fullPath.indexOf('*');
                if(index>=0) {
                    String dir = null;
                    int i = fullPath.lastIndexOf('/', index);
                    if(i>=0) {
                        dir = fullPath.substring(0, i);
                    }
                    if(!TextUtils.isEmpty(dir)) {
                        File f = new File(dir);
                        if(f.exists() && f.isDirectory()) {
                            size = ClassifyUtils.collectFilesByPattern(f, items, fullPath);
                        }
                    }
                }
            } else {
                size = PathItem.scanPath(fullPath, items);
            }
            // The package lookup runs only when something was found and the package name is set
            // and is not "unknow" in any letter case.
            if(size>0 && !TextUtils.isEmpty(packageName) &&
                    packageName.compareToIgnoreCase("unknow") != 0) {
                PackageInfo pkgInfo = AppPackageCache.getInstance().getPackageInfo(packageName);
                if(pkgInfo == null) {
                    type = "TYPE_UNINSTALL_APPGB";
                }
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

    /**
     * Returns 0 and adds nothing for an empty path, the bare storage root or a missing path.
     * Otherwise a directory is walked to depth 3, and anything else is added as one CacheFile with
     * its length.
     */
    public static long scanPath(String path, List<CacheFile> files) {
        if(TextUtils.isEmpty(path))
            return 0;
        // Example: storage "/sdcard" blocks "/sdcard/" and "/sdcard" exactly, case-insensitively.
        if(path.compareToIgnoreCase(ClassifyUtils.getSdcardPath() + File.separator) == 0
                || path.compareToIgnoreCase(ClassifyUtils.getSdcardPath()) == 0) {
            return 0;
        }
        File f = new File(path);
        if(!f.exists())
            return 0;
        long scanSize = 0;
        if(f.isDirectory()) {
            scanSize = ClassifyUtils.collectFileSize(f, files, 3);
        } else if(f.isFile()) {
            scanSize = f.length();
            CacheFile file = new CacheFile(path, scanSize);
            files.add(file);
        } else {
            // The path exists but is neither a directory nor a regular file; it is still listed
            // with whatever length File reports.
            scanSize = f.length();
            CacheFile file = new CacheFile(path, scanSize);
            files.add(file);
            Log.i("HAHA_DEBUG", "mScanSize:" + scanSize);
        }
        return scanSize;
    }

    /**
     * Deletes every non-null CacheFile in the list; a null list does nothing. The list itself is
     * not changed, so items and size still describe the removed files until a rescan.
     */
    public static void clearItems(List<CacheFile> files) {
        if(files == null)
            return;
        for(CacheFile file : files) {
            if(file == null)
                continue;
            file.delete();
        }
    }

    @Override
    public long calculateSize(boolean refresh, CleanCallback listener) {
        if(path == null)
            return 0;

        if(refresh == false && size >= 0) {
            return size;
        }

        // Same as getScannedSize but can force a rescan; items found before are dropped first.
        items.clear();
        String fullPath = ClassifyUtils.getSdcardPath() + path;
        if(fullPath.indexOf("*")>0) {
            size = 0;
            int index = fullPath.indexOf('*');
            if(index>=0) {
                String dir = null;
                int i = fullPath.lastIndexOf('/', index);
                if(i>=0) {
                    dir = fullPath.substring(0, i);
                }
                if(!TextUtils.isEmpty(dir)) {
                    File f = new File(dir);
                    if(f.exists() && f.isDirectory()) {
                        size = ClassifyUtils.collectFilesByPattern(f, items, fullPath);
                    }
                }
            }
        } else {
            size = PathItem.scanPath(fullPath, items);
        }
        // The type change only goes one way: no later scan sets it back to the type given at
        // construction.
        if(size>0 && !TextUtils.isEmpty(packageName) &&
                packageName.compareToIgnoreCase("unknow") != 0) {
            PackageInfo pkgInfo = AppPackageCache.getInstance().getPackageInfo(packageName);
            if(pkgInfo == null) {
                type = "TYPE_UNINSTALL_APPGB";
            }
        }
        return size;
    }
}
