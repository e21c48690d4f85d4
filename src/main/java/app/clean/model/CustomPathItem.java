/*
 * Wraps an absolute directory path with an optional display name as one cleanable entry. Unlike
 * the other items, it records the whole directory as a single CacheFile whose size is
 * ClassifyUtils.getTotalSize of the tree. clean removes the directory through
 * ClassifyUtils.deleteFiles instead of deleting listed files. getScannedSize sizes the directory
 * once, and calculateSize rescans when asked to refresh.
 */
package app.clean.model;

import android.content.pm.PackageInfo;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;

import app.util.ClassifyUtils;

import java.io.File;
import java.util.LinkedList;
import java.util.List;

public class CustomPathItem implements CleanItem {
    public PackageInfo packageInfo = null;
    public String path = null;
    public String name;
    public long size = -1;
    public List<CacheFile> items;

    public boolean checked = true;
    public boolean system = false;

    /**
     * dirName is stored as the full path, not joined to any storage root.
     */
    public CustomPathItem(PackageInfo info, String dirName, String name) {
        items = new LinkedList<>();
        packageInfo = info;
        path = dirName;
        this.name = name;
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
            // Only an existing directory is sized; a plain file or a missing path returns 0 and
            // leaves size at -1, so a later call tries again.
            if (f.isDirectory()) {
                if(f.exists()) {
                    size = ClassifyUtils.getTotalSize(f);
                    CacheFile parent = new CacheFile(path, size);
                    items.add(parent);
                    return size;
                }
            }
            return 0;
        }
        return size;
    }

    @Override
    public List<CacheFile> getChildren() {
        return items;
    }

    @Override
    public String getName() {
        // A non-empty name given at construction wins over the app label.
        if(!TextUtils.isEmpty(name)) {
            return name;
        }
        if(packageInfo == null || packageInfo.applicationInfo == null)
            return "unknown";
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
        // Works from path alone, so it needs no earlier scan to find what to delete.
        File f = new File(path);
        ClassifyUtils.deleteFiles(f);
    }

    @Override
    public long calculateSize(boolean refresh, CleanCallback listener) {
        if(TextUtils.isEmpty(path))
            return 0;

        // Without refresh, a known size of 0 or more is returned with no disk access.
        if(refresh == false && size >= 0) {
            return size;
        }

        File f = new File(path);
        // A path that is not an existing directory returns 0 and keeps the earlier size and items.
        if(!f.isDirectory() || !f.exists()) {
            return 0L;
        }else {
            size = ClassifyUtils.getTotalSize(f);
            CacheFile parent = new CacheFile(path, size);
            // The entry of an earlier scan is replaced, so the directory stays the only child.
            items.clear();
            items.add(parent);
            return size;
        }
    }
}
