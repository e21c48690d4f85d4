package app.clean.model;

import android.graphics.drawable.Drawable;

import app.clean.util.ClassifyUtils;

import java.util.LinkedList;
import java.util.List;

/**
 * A clean item for a single file. The size is cached, and -1 means not yet read.
 */
public class FileJunkItem implements CleanItem {
    public List<CacheFile> items = new LinkedList();
    public long size = -1L;
    public boolean checked = true;
    public boolean systemCache = false;
    public CacheFile file = null;

    public FileJunkItem(CacheFile file) {
        this.file = file;
        // The file list is the same list across calls, so duplicate flags set on it persist.
        this.items.add(this.file);
    }

    @Override
    public long getCheckedSize() {
        return this.checked ? this.size : 0L;
    }

    @Override
    public String getTypeName() {
        // Files that are not system cache are always reported as the useless-APK type, whatever
        // their extension.
        return this.systemCache ? "TYPE_SYS_CACHE" : "TYPE_USELESS_APK";
    }

    @Override
    public long getSize() {
        if (this.size < 0L) {
            this.size = this.file.size;
        }
        return this.size;
    }

    @Override
    public List<CacheFile> getFiles() {
        return this.items;
    }

    @Override
    public String getDisplayName() {
        return this.file == null ? "" : ClassifyUtils.getDisplayName(this.file);
    }

    @Override
    public String getPackageName() {
        return "";
    }

    @Override
    public void markSystemCache() {
        this.systemCache = true;
    }

    @Override
    public Drawable getIcon() {
        return ClassifyUtils.getIcon(this.file);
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
    public void delete() {
        this.file.delete();
    }

    @Override
    public long computeSize(boolean forceCompute, CleanCallback callback) {
        if (forceCompute || this.size < 0L) {
            // The size comes from the recorded CacheFile size and is never re-read from disk.
            this.size = this.file.size;
        }
        return this.size;
    }
}
