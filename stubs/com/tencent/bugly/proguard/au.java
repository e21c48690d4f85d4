// Stand-in for the Bugly crash SDK's extra crash manager (an outside crash service): reports nothing.
package com.tencent.bugly.proguard;

import java.util.Map;

public class au {
    public static au a;

    public static void a(au manager) {
    }

    public static void a(au manager, Thread thread, int type, String name, String message, String detail, Map extras) {
        al.e("[ExtraCrashManager] %s %s %s", name, message, detail);
    }
}
