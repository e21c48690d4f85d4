/*
 * Runnable that keeps one au instance and passes it to static au.a when run.
 */
package app.crash.handler;

import com.tencent.bugly.proguard.au;

public final class CrashManagerTask implements Runnable {

    public final au crashManager;

    public CrashManagerTask(au manager) {
        crashManager = manager;
    }

    @Override
    public void run() {
        au.a(crashManager);
    }
}
