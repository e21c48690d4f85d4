/*
 * Process-wide cache of installed packages. It maps each package name to its PackageInfo and to
 * its app icon, and keeps the raw list. loadInstalledPackages fills these once from PackageManager
 * and moves state from 0 (never loaded) to 1 (loading) to 2 (done). getPackageInfo answers only
 * once state is 2, so the load has to run first. It fetches every package's icon and logs how long
 * that took.
 */
package app.clean.model;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.util.Log;

import app.text.StringHelper;

import java.util.HashMap;
import java.util.List;

public class AppPackageCache {
    public static volatile AppPackageCache instance;
    /**
     * Written without a lock at the end of loadInstalledPackages; only the check-and-set to 1 runs
     * under the class lock.
     */
    public int state = 0;
    /**
     * Only packages whose icon lookup succeeded get an entry, so a missing key here doesn't mean
     * the package is absent from packageInfoMap.
     */
    public HashMap<String, Drawable> iconMap = new HashMap<>();
    public HashMap<String, PackageInfo> packageInfoMap =
            new HashMap<>();
    public List<PackageInfo> packageList = null;

    /**
     * Double-checked lazy singleton; the field is volatile, so no thread sees a half-built one.
     */
    public static AppPackageCache getInstance() {
        if (instance != null) {
            return instance;
        }
        synchronized (AppPackageCache.class) {
            if (instance != null) {
                return instance;
            }
            instance = new AppPackageCache();
        }
        return instance;
    }

    public boolean isReady() {
        return this.state == 2;
    }

    /**
     * A null context returns without touching state. A call while state is 1 returns at once, but
     * a call after completion (state 2) scans again and overwrites existing entries.
     */
    public void loadInstalledPackages(Context context) {
        PackageManager pm;
        if (context == null) {
            return;
        }
        synchronized (AppPackageCache.class) {
            if (this.state == 1) {
                return;
            }
            this.state = 1;
        }
        pm = context.getPackageManager();
        if (pm != null) {
            Drawable appIcon;
            long start = System.currentTimeMillis();
            List<PackageInfo> pkgList =
                    pm.getInstalledPackages(0);
            // If getInstalledPackages returns null, the maps keep their old contents and state
            // still becomes 2.
            if (pkgList != null) {
                this.packageList = pkgList;
                for (PackageInfo pkgInfo : pkgList) {
                    // Entries with a null or empty name are skipped, so every key in both maps is
                    // a non-empty package name.
                    if (!(pkgInfo == null || pkgInfo.packageName == null ||
                            pkgInfo.packageName.length() == 0)) {
                        this.packageInfoMap.put(pkgInfo.packageName, pkgInfo);
                        appIcon = null;
                        // If the icon lookup fails for one package, the failure is logged and the
                        // scan moves on. The PackageInfo has already been stored, so that package
                        // stays findable.
                        try {
                            appIcon = pm.getApplicationIcon(
                                    pkgInfo.applicationInfo);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        if (appIcon == null) {
                            Log.e("HAHA_DEBUG",
                                    StringHelper.newBuilder("getApplicationIcon Failed. pkgName:").append(
                                            pkgInfo.packageName).toString());
                        } else {
                            this.iconMap.put(pkgInfo.packageName, appIcon);
                        }
                    }
                }
                long end = System.currentTimeMillis();
                Log.i("HAHA_DEBUG",
                        StringHelper.newBuilder("scanAllPkg spendTime:").append(
                                end - start).append(
                                ", mMapPkgName2Icon.size:").append(
                                this.iconMap.size()).append(
                                ", mListPkgInfo.size:").append(
                                this.packageList.size()).toString());
            }
        }
        // Reached even when PackageManager is null, so isReady becomes true with empty maps.
        this.state = 2;
    }

    /**
     * Returns null before loading has finished and for names that were never stored.
     */
    public PackageInfo getPackageInfo(String pkgName) {
        if (!isReady() || this.packageInfoMap == null) {
            return null;
        }
        return this.packageInfoMap.get(pkgName);
    }
}
