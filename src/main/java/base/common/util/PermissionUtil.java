/*
 * Static section/key store over SharedPreferences files named after each section, using the
 * application context set by init, which must run before any read or write. It also records the
 * last use of each function type as a timestamp in "clean_rubbish_section" under
 * "function_type_<type>", and matchesType compares that timestamp with the current time. Two list
 * helpers turn installed packages into icons or narrow them to third-party apps other than this
 * one.
 */
package base.common.util;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * The app's own section/key store: each section is a SharedPreferences file of the context given by init.
 */
public class PermissionUtil {
    public static Context context;

    public static void init(Context ctx) {
        // Stores the application context, so an activity passed in is not kept alive by this
        // static field.
        context = ctx.getApplicationContext();
    }

    public static SharedPreferences section(String section) {
        return context.getSharedPreferences(section, Context.MODE_PRIVATE);
    }

    public static SharedPreferences.Editor edit(String section) {
        return section(section).edit();
    }

    public static boolean isSwitchOn(String section, String key, boolean def) {
        return section(section).getBoolean(key, def);
    }

    public static long getLong(String section, String key, long def) {
        return section(section).getLong(key, def);
    }

    public static String getString(String section, String key, String def) {
        return section(section).getString(key, def);
    }

    public static void putLong(String section, String key, long value) {
        // commit blocks until the value is written.
        edit(section).putLong(key, value).commit();
    }

    public static String typeName(int type) {
        return "function_type_" + type;
    }

    /** Whether the function of this type was used within the last {@code minutes} minutes. */
    public static boolean matchesType(int type, int minutes) {
        // A type never recorded reads as 0, so the gap is the whole epoch time and the result is
        // false. Example: a use 3 minutes ago with minutes = 5 gives 180000 < 300000, so true;
        // minutes = 0 gives false unless the clock has moved backwards.
        long last = getLong("clean_rubbish_section", typeName(type), 0L);
        return System.currentTimeMillis() - last < TimeUnit.MINUTES.toMillis(minutes);
    }

    public static void recordFunctionUse(int type) {
        putLong("clean_rubbish_section", typeName(type), System.currentTimeMillis());
    }

    public static List buildIconList(Activity activity, List<PackageInfo> packages) {
        PackageManager pm = activity.getPackageManager();
        List<Drawable> icons = new ArrayList<>();
        for (PackageInfo info : packages) {
            // Packages without applicationInfo are skipped, so the icon list can be shorter than
            // the input and its indexes may not match it.
            if (info.applicationInfo != null) {
                icons.add(pm.getApplicationIcon(info.applicationInfo));
            }
        }
        return icons;
    }

    /** The installed apps other than this one and the system's. */
    public static List filterPackages(Context ctx, List<PackageInfo> packages) {
        List<PackageInfo> apps = new ArrayList<>();
        for (PackageInfo info : packages) {
            // FLAG_SYSTEM excludes preinstalled apps, including updated system apps, because they
            // keep that flag.
            if (info.applicationInfo != null && (info.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) == 0
                    && !ctx.getPackageName().equals(info.packageName)) {
                apps.add(info);
            }
        }
        return apps;
    }
}
