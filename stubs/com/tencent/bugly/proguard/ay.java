// Stand-in for the Bugly crash SDK's ANR handler (an outside crash service): runs queued work, reports nothing.
package com.tencent.bugly.proguard;

public class ay {
    public final Worker d = new Worker();

    public static void a(ay handler) {
    }

    public boolean a(boolean start) {
        return false;
    }

    public boolean a(long time) {
        return true;
    }

    public void a(long time, String tracePath) {
        al.d("anr trace %s at %d", tracePath, time);
    }

    public static class Worker {
        public boolean a(Runnable task) {
            new Thread(task).start();
            return true;
        }
    }
}
