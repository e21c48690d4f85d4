/*
 * Keeps one ay handler and, when run, hands it to the static ay.a method.
 */
package app.crash.handler;

import com.tencent.bugly.proguard.ay;

public final class AnrFlushTask implements Runnable {

    public final ay anrHandler;

    public AnrFlushTask(ay handler) {
        this.anrHandler = handler;
    }

    @Override
    public void run() {
        ay.a(anrHandler);
    }
}
