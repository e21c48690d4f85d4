/*
 * CleanItem for a single CacheFile. It reports type TYPE_USELESS_APK unless markSystem has
 * switched it to TYPE_SYS_CACHE, and its name and icon come from ClassifyUtils' APK lookups. size
 * starts at -1, meaning not yet taken. getScannedSize or calculateSize then copy it from the
 * CacheFile's recorded size, without reading the disk.
 */
package app.clean.model;

import android.graphics.drawable.Drawable;

import app.util.ClassifyUtils;

import java.util.LinkedList;
import java.util.List;

public class FileJunkItem implements CleanItem {
    public List<CacheFile> items = new LinkedList();
    /**
     * getSize returns this value unchanged when checked, so it is -1 before any scan.
     */
    public long size = -1L;
    public boolean checked = true;
    public boolean systemCache = false;
    public CacheFile file = null;

    public FileJunkItem(CacheFile file) {
        this.file = file;
        // The children list always holds just this one file. DuplicateFilter and CacheScanTask's
        // size recount iterate over it.
        this.items.add(this.file);
    }

    @Override
    public long getSize() {
        // Unchecked items report 0, which makes CleanTask skip them.
        return this.checked ? this.size : 0L;
    }

    @Override
    public String getType() {
        return this.systemCache ? "TYPE_SYS_CACHE" : "TYPE_USELESS_APK";
    }

    @Override
    public long getScannedSize() {
        if (this.size < 0L) {
            this.size = this.file.size;
        }
        return this.size;
    }

    @Override
    public List<CacheFile> getChildren() {
        return this.items;
    }

    @Override
    public String getName() {
        return this.file == null ? "" : ClassifyUtils.getApkLabel(this.file);
    }

    @Override
    public String getPackageName() {
        return "";
    }

    @Override
    public void markSystem() {
        this.systemCache = true;
    }

    @Override
    public Drawable getIcon() {
        return ClassifyUtils.getApkIcon(this.file);
    }

    @Override
    public boolean isChecked() {
        return this.checked;
    }

    @Override
    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    @Override
    public void clean() {
        // CacheFile.delete does nothing for a file flagged as duplicate.
        this.file.delete();
    }

    @Override
    public long calculateSize(boolean forceCompute, CleanCallback callback) {
        // The callback isn't used here; the size is the CacheFile's stored value.
        if (forceCompute || this.size < 0L) {
            this.size = this.file.size;
        }
        return this.size;
    }
}
