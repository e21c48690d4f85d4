/*
 * Per-task store that TaskRunner creates and TaskRegistry looks up by task id. It keeps the task
 * under key 1, scan callbacks in a list under key 2 and clean listeners in a list under key 3.
 * Each list is created on its first add, and TaskRegistry reads the lists back with getValue to
 * notify listeners in the order they were added.
 */
package app.scan;

import app.clean.model.CleanCallback;
import app.clean.model.CleanListener;

import java.util.ArrayList;
import java.util.List;

/**
 * Task execution context implementing a key-value store.
 */
public class TaskContext extends KeyedStore {
    public static int TASK_KEY = 1;
    public static int SCAN_LISTENER_KEY = 2;
    public static int CLEAN_LISTENER_KEY = 3;
    public Object scanLock = new Object();
    public Object cleanLock = new Object();
    public ScanTask task = null;

    public TaskContext(ScanTask task) {
        putValue(TASK_KEY, task);
        this.task = task;
    }

    public void addScanListener(CleanCallback callback) {
        // Null listeners are ignored rather than stored.
        if (callback == null) {
            return;
        }
        List listeners = (List) getValue(SCAN_LISTENER_KEY, null);
        if (listeners == null) {
            listeners = new ArrayList();
            putValue(SCAN_LISTENER_KEY, listeners);
        }
        synchronized (scanLock) {
            listeners.add(callback);
        }
    }

    public void addCleanListener(CleanListener listener) {
        if (listener == null) {
            return;
        }
        List listeners = (List) getValue(CLEAN_LISTENER_KEY, null);
        if (listeners == null) {
            listeners = new ArrayList();
            putValue(CLEAN_LISTENER_KEY, listeners);
        }
        synchronized (cleanLock) {
            listeners.add(listener);
        }
    }
}
