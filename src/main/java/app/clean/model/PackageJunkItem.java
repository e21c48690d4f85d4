/*
 * CleanItem for one CacheFile, optionally tied to a PackageInfo. size starts as the CacheFile's
 * recorded size and is re-read from disk with File.length only when calculateSize is forced, so a
 * forced scan reflects the file as it is now. The type is TYPE_USELESS_APK for an "apk" extension
 * in any letter case and TYPE_CACHE otherwise. The display name prefers the APK label, then the
 * file name, then the application's name field. Deletion goes through CacheFile.delete.
 */
package app.clean.model;

import android.content.pm.PackageInfo;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;

import app.util.ClassifyUtils;

import java.io.File;
import java.util.LinkedList;
import java.util.List;

public class PackageJunkItem implements CleanItem {
    public PackageInfo packageInfo = null;
    public CacheFile file = null;
    public long size = -1L;
    public boolean checked = true;

    public PackageJunkItem(PackageInfo pkgInfo, CacheFile file) {
        this.packageInfo = pkgInfo;
        this.file = file;
        // The file is dereferenced here, so a null file throws; callers must pass one.
        this.size = this.file.size;
    }

    @Override
    public long getSize() {
        long sz = 0L;
        if (this.checked) {
            sz = this.size;
        }
        return sz;
    }

    @Override
    public String getType() {
        String typeName = "TYPE_CACHE";
        if (this.file == null) {
            return typeName;
        }
        String ext = this.file.extension;
        if (TextUtils.isEmpty(ext)) {
            return typeName;
        }
        // compareToIgnoreCase also accepts "APK" or "Apk".
        if (ext.compareToIgnoreCase("apk") == 0) {
            return "TYPE_USELESS_APK";
        }
        return typeName;
    }

    @Override
    public long getScannedSize() {
        long sz = 0L;
        if (this.file == null || TextUtils.isEmpty(this.file.path)) {
            return 0L;
        }
        // The constructor already set size from the file, so this stored value is normally
        // returned and the disk read below runs only when size is negative.
        if (this.size >= 0L) {
            return this.size;
        }
        File f = new File(this.file.path);
        if (f.exists()) {
            sz = f.length();
        }
        this.size = sz;
        return sz;
    }

    @Override
    public List<CacheFile> getChildren() {
        // A new list is built on each call, so DuplicateFilter's flag lands on the shared
        // CacheFile itself.
        List<CacheFile> items = new LinkedList();
        items.add(this.file);
        return items;
    }

    @Override
    public String getName() {
        if (this.file != null && !TextUtils.isEmpty(this.file.path)) {
            String ext = this.file.extension;
            if (!TextUtils.isEmpty(ext)) {
                // contains, not equals, so an extension such as "apk1" also tries the label
                // lookup. An empty label falls back to the file name.
                if (ext.contains("apk")) {
                    ext = ClassifyUtils.getApkLabel(this.file);
                    if (!TextUtils.isEmpty(ext)) {
                        return ext;
                    }
                }
            }
            return this.file.getFullName();
        } else if (this.packageInfo == null) {
            return "unknown";
        } else {
            if (this.packageInfo.applicationInfo != null) {
                // This is ApplicationInfo's name field, not the app label, and it can be null.
                return this.packageInfo.applicationInfo.name;
            }
            return "unknown";
        }
    }

    @Override
    public String getPackageName() {
        if (this.packageInfo == null || TextUtils.isEmpty(this.packageInfo.packageName)) {
            return "unknown";
        }
        return this.packageInfo.packageName;
    }

    @Override
    public void markSystem() {
        // do nothing
    }

    @Override
    public Drawable getIcon() {
        return null;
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
        if (this.file != null) {
            this.file.delete();
        }
    }

    @Override
    public long calculateSize(boolean forceCompute, CleanCallback callback) {
        long sz = 0L;
        if (this.file == null || TextUtils.isEmpty(this.file.path)) {
            return 0L;
        }
        // Example: a file recorded at 2048 bytes and deleted since then gives 2048 unforced but 0
        // when forced, and the 0 is stored.
        if (forceCompute || this.size < 0L) {
            File f = new File(this.file.path);
            if (f.exists()) {
                sz = f.length();
            }
            this.size = sz;
        }
        return this.size;
    }
}
