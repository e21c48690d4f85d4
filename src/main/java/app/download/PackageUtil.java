/*
 * Static helpers for package data: a CRC32 hash of a string, an app's display label, a system-app
 * test and a platform-signature match.
 */
package app.download;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.text.TextUtils;

import java.util.zip.CRC32;

public class PackageUtil {

    /**
     * Hashes the string's bytes in the platform default charset; null or empty input returns 0.
     */
    public static long hashString(String h) {
        if (!TextUtils.isEmpty(h)) {
            byte[] m = h.getBytes();
            if (m != null && m.length > 0) {
                CRC32 out = new CRC32();
                out.update(m);
                return out.getValue();
            }
        }
        return 0;
    }

    /**
     * Returns null when context or info is null, when no PackageManager is available, or when
     * loading the label throws.
     */
    public static String getAppLabel(Context context, ApplicationInfo info) {
        String appName = null;
        if (context != null && info != null) {
            try {
                PackageManager packageManager = context.getPackageManager();
                CharSequence packageName = packageManager == null ? null : info.loadLabel(packageManager);
                if (packageName != null) {
                    appName = packageName.toString();
                }
            } catch (Exception e) {

            }
        }
        return appName;
    }

    public static boolean isSystemApp(ApplicationInfo applicationInfo) {
        if (applicationInfo != null) {
            // Updated system apps count too.
            return ((applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) != 0) || ((applicationInfo.flags & ApplicationInfo.FLAG_UPDATED_SYSTEM_APP) != 0);
        }
        return false;
    }

    /**
     * Package info of the "android" package, fetched on the first call to matchesPlatformSignature
     * and reused after that.
     */
    public static PackageInfo cachedPackageInfo = null;

    /**
     * Compares only the first signature of each package. A null target, a missing platform package
     * or any runtime error, such as an empty signatures array, yields false.
     */
    public static boolean matchesPlatformSignature(Context context, PackageInfo target) {
        try {
            if(cachedPackageInfo == null){
                PackageManager packageManager = context.getPackageManager();
                cachedPackageInfo = packageManager.getPackageInfo("android", PackageManager.GET_SIGNATURES);
            }
            return (target != null
                    && target.signatures != null
                    && cachedPackageInfo.signatures[0].equals(target.signatures[0]));
        }catch (PackageManager.NameNotFoundException | RuntimeException e){
            return false;
        }
    }
}
