/*
 * Classifier that records the current live wallpaper's package and builds an InputMethodFinder
 * when it is constructed. Classification ignores both and depends only on the process level that
 * IniManager reports for the name. The wallpaper lookup never lets an exception escape the
 * constructor.
 */
package app.filter.classify;

import android.app.WallpaperManager;
import android.content.Context;

import app.ini.InputMethodFinder;
import app.ini.IniManager;

/**
 * 持有当前壁纸信息的分类器实现。
 */
public class WallpaperClassifier implements Classifier {

    public final String[] ignoredPackages = {"com.gau.go.touchhelperex.theme"};

    /**
     * 当前壁纸包名（取不到时为空字符串）
     */
    public String wallpaperPackage = null;

    public InputMethodFinder settings = null;

    /**
     * 上下文引用，用于访问系统服务。
     */
    public Context context = null;

    /**
     * 构造分类器，并读取当前壁纸包名。
     *
     * @param ctx 应用上下文
     */
    public WallpaperClassifier(Context ctx) {
        this.context = ctx;
        this.settings = new InputMethodFinder(ctx, true);

        // Starts as an empty string, so any failure below leaves wallpaperPackage as "" rather
        // than null.
        String currentWallpaper = "";
        try {
            WallpaperManager wallpaperManager = WallpaperManager.getInstance(ctx);
            // getWallpaperInfo returns null when the current wallpaper is not a live wallpaper, so
            // a static wallpaper also leaves the package empty.
            if (wallpaperManager != null && wallpaperManager.getWallpaperInfo() != null) {
                currentWallpaper = wallpaperManager.getWallpaperInfo().getPackageName();
                if (currentWallpaper == null) {
                    currentWallpaper = "";
                }
            }
        } catch (SecurityException e) {
            // A SecurityException is logged, and any other exception is swallowed silently; both
            // keep the empty default.
            e.printStackTrace();
        } catch (Exception ignored) {
        }

        this.wallpaperPackage = currentWallpaper;
    }

    @Override
    public int classify(String name) {
        // 级别不为 2 时返回 0（不归类），与 KeywordClassifier 一致；只有级别 2 返回 1。
        if (IniManager.getInstance(context).getProcessLevel(name) != 2) {
            return 0;
        }
        return 1;
    }
}
