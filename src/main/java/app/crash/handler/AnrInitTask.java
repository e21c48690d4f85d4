/*
 * Runnable that keeps one ay handler and calls static ay.a with it on whichever thread runs it.
 */
package app.crash.handler;

import com.tencent.bugly.proguard.ay;

public final class AnrInitTask implements Runnable {

    public final ay anrHandler;

    public AnrInitTask(ay handler) {
        anrHandler = handler;
    }

    @Override
    public void run() {
        ay.a(anrHandler);
    }
}
