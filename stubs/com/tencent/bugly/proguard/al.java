// Stand-in for the Bugly crash SDK's internal logger (an outside crash service): logs to logcat.
package com.tencent.bugly.proguard;

import android.util.Log;

public class al {
    private static final String TAG = "CrashReport";

    public static boolean a(Throwable t) {
        Log.w(TAG, t);
        return true;
    }

    public static boolean b(Throwable t) {
        return a(t);
    }

    public static void c(String format, Object... args) {
        Log.i(TAG, String.format(format, args));
    }

    public static void d(String format, Object... args) {
        Log.d(TAG, String.format(format, args));
    }

    public static void e(String format, Object... args) {
        Log.e(TAG, String.format(format, args));
    }
}
