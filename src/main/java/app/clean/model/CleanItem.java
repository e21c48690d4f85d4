package app.clean.model;

import android.graphics.drawable.Drawable;

import java.util.List;

/** One scanned junk entry of a clean list. */
public interface CleanItem {
    String getType();

    /** The full size, scanned once. */
    long getScannedSize();

    /** The size that a clean removes: the full size when checked, else 0. */
    long getSize();

    List<CacheFile> getChildren();

    String getName();

    void markSystem();

    void clean();

    long calculateSize(boolean refresh, CleanCallback callback);

    Drawable getIcon();

    String getPackageName();

    boolean isChecked();

    void setChecked(boolean checked);
}
