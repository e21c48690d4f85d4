/*
 * Captures a thread, a crash type, an event name, message and detail, and an extras map, and on
 * run forwards all of them to the static au.a method together with the static field au.a. If that
 * field is null, the call is skipped with an error log. Any Throwable from the call is caught,
 * printed unless al.b returns true, and logged with the three event strings.
 */
package app.crash.handler;

import com.tencent.bugly.proguard.al;
import com.tencent.bugly.proguard.au;

import java.util.Map;

public final class ExtraCrashTask implements Runnable {

    public final Thread thread;
    public final int crashType;
    public final Map extras;
    public final String eventName;
    public final String eventMessage;
    public final String eventDetail;

    public ExtraCrashTask(Thread thread, int crashType, String eventName,
                          String eventMessage, String eventDetail, Map extras) {
        this.thread = thread;
        this.crashType = crashType;
        this.eventName = eventName;
        this.eventMessage = eventMessage;
        this.eventDetail = eventDetail;
        this.extras = extras;
    }

    @Override
    public void run() {
        try {
            if (au.a == null) {
                al.e("[ExtraCrashManager] Extra crash manager has not been initialized.");
                return;
            }
            au.a(au.a, thread, crashType, eventName,
                    eventMessage, eventDetail, extras);
        } catch (Throwable t) {
            if (!al.b(t)) {
                t.printStackTrace();
            }
            al.e("[ExtraCrashManager] Crash error %s %s %s", eventName, eventMessage, eventDetail);
        }
    }
}
