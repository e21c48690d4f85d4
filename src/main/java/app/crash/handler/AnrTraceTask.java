/*
 * Handles one trace file path reported by AnrTraceObserver. It does nothing unless handler.a(true)
 * returns true; otherwise it reads the first dump's time from the file and passes that time and
 * the path to handler.a(long, String), unless handler.a(long) returns true first. Any Throwable is
 * caught and logged, so it never escapes to the thread running the task.
 */
package app.crash.handler;

import com.tencent.bugly.crashreport.crash.anr.TraceFileHelper;
import com.tencent.bugly.proguard.al;
import com.tencent.bugly.proguard.ay;

public final class AnrTraceTask implements Runnable {

    public final String tracePath;

    public final AnrTraceObserver anrObserver;

    public AnrTraceTask(AnrTraceObserver anrObserver, String tracePath) {
        this.anrObserver = anrObserver;
        this.tracePath = tracePath;
    }

    @Override
    public void run() {
        ay handler = anrObserver.anrHandler;
        String path = tracePath;
        if (handler.a(true)) {
            try {
                al.c("read trace first dump for create time!");
                long timestamp = -1;
                TraceFileHelper.a_2 result = TraceFileHelper.readFirstDumpInfo(path, false);
                if (result != null) {
                    timestamp = result.c;
                }
                // -1 covers both a null read result and a result whose c field is -1, so an
                // unreadable file is stamped with the current time instead.
                if (timestamp == -1) {
                    al.d("trace dump fail could not get time!");
                    timestamp = System.currentTimeMillis();
                }
                if (handler.a(timestamp)) {
                    return;
                }
                handler.a(timestamp, path);
            } catch (Throwable e) {
                if (!al.a(e)) {
                    e.printStackTrace();
                }
                al.e("handle anr error %s", e.getClass().toString());
            }
        }
    }
}
