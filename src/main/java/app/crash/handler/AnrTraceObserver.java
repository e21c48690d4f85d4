/*
 * Watches the target path for files closed after writing, and for each file name containing
 * "trace" queues an AnrTraceTask through the a method of the handler's d field. The full path is
 * always rebuilt under /data/anr/, whatever target was passed, and events without a name are
 * dropped.
 */
package app.crash.handler;

import android.os.FileObserver;

import com.tencent.bugly.proguard.al;
import com.tencent.bugly.proguard.ay;

public final class AnrTraceObserver extends FileObserver {

    public final ay anrHandler;

    public AnrTraceObserver(ay handler, String target) {
        super(target, FileObserver.CLOSE_WRITE);
        this.anrHandler = handler;
    }

    @Override
    public void onEvent(int event, String name) {
        if (name == null) {
            return;
        }
        String filePath = "/data/anr/".concat(name);
        al.d("watching file %s", filePath);
        if (!filePath.contains("trace")) {
            al.d("not anr file %s", filePath);
            return;
        }
        anrHandler.d.a(new AnrTraceTask(this, filePath));
    }
}
