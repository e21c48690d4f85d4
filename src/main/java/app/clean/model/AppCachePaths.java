/*
 * Builds lists of fixed cache folders under the external storage's Android/data directory for
 * particular packages, and looks up the PackageInfo those lists need. Each list builder reads the
 * storage root from ClassifyUtils.getSdcardPath on every call and appends the package's data
 * folder. It then joins each subpath with StringHelper.joinStrings and wraps the result in a
 * CustomPathItem that carries the given PackageInfo and a display label. findPackageInfo is the
 * usual source of that PackageInfo, so its null result for a missing package reaches the builders
 * unchanged. Every call returns a fresh ArrayList.
 */
package app.clean.model;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import app.util.ClassifyUtils;
import app.text.StringHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * 需要清理的App缓存目录
 */
public class AppCachePaths {
    static {
        String douyinCacheDir = ClassifyUtils.getSdcardPath() + "/Android/data/com.ss.android.ugc.aweme/cache/";
    }

    public static List<CleanItem> getBilibiliCacheItems(final PackageInfo pkgInfo) {
        String storageDir = ClassifyUtils.getSdcardPath();
        String prefix = storageDir + "/Android/data/tv.danmaku.bili/";
        List<CleanItem> list = new ArrayList<>();
        list.add(new CustomPathItem(pkgInfo,
                StringHelper.joinStrings(prefix, "cache"),
                "缓存文件"));
        return list;
    }

    /**
     * Returns two items, the cache folder and a log folder under files, each with its own label.
     */
    public static List<CleanItem> getDouyinCacheItems(final PackageInfo pkgInfo) {
        String storageDir = ClassifyUtils.getSdcardPath();
        String prefix = storageDir + "/Android/data/com.ss.android.ugc.aweme/";
        List<CleanItem> list = new ArrayList<>();
        list.add(new CustomPathItem(pkgInfo,
                StringHelper.joinStrings(prefix, "cache"),
                "缓存文件"));
        list.add(new CustomPathItem(pkgInfo,
                StringHelper.joinStrings(prefix, "files/MiPushLog"),
                "日志文件"));
        return list;
    }

    /**
     * Flag 0 asks for no extra fields. The package manager throws NameNotFoundException when the
     * package isn't installed, and that maps to null, so callers must check before passing the
     * result on.
     */
    public static PackageInfo findPackageInfo(Context context, String pkgName) {
        PackageInfo pkgInfo;
        try {
            pkgInfo = context.getPackageManager().getPackageInfo(pkgName, 0);
        } catch (PackageManager.NameNotFoundException e) {
            pkgInfo = null;
        }
        return pkgInfo;
    }

    /**
     * The last two paths are subfolders of the first, so their contents also lie inside the first
     * item's folder.
     */
    public static List<CleanItem> getGifmakerCacheItems(final PackageInfo pkgInfo) {
        String storageDir = ClassifyUtils.getSdcardPath();
        String prefix = storageDir + "/Android/data/com.smile.gifmaker/";
        List<CleanItem> list = new ArrayList<>();
        list.add(new CustomPathItem(pkgInfo,
                StringHelper.joinStrings(prefix, "cache"),
                "缓存文件"));
        list.add(new CustomPathItem(pkgInfo,
                StringHelper.joinStrings(prefix, "cache/.files"),
                "数据缓存"));
        list.add(new CustomPathItem(pkgInfo,
                StringHelper.joinStrings(prefix, "cache/.qrcode_model"),
                "缓存"));
        return list;
    }

    public static List<CleanItem> getNebulaCacheItems(final PackageInfo pkgInfo) {
        String storageDir = ClassifyUtils.getSdcardPath();
        String prefix = storageDir + "/Android/data/com.kuaishou.nebula/";
        List<CleanItem> list = new ArrayList<>();
        list.add(new CustomPathItem(pkgInfo,
                StringHelper.joinStrings(prefix, "cache"),
                "缓存文件"));
        return list;
    }

    public static List<CleanItem> getDouyinLiteCacheItems(final PackageInfo pkgInfo) {
        String storageDir = ClassifyUtils.getSdcardPath();
        String prefix = storageDir + "/Android/data/com.ss.android.ugc.aweme.lite/";
        List<CleanItem> list = new ArrayList<>();
        list.add(new CustomPathItem(pkgInfo,
                StringHelper.joinStrings(prefix, "cache"),
                "缓存文件"));
        return list;
    }
}
