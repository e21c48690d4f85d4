/*
 * Process-wide map from task id to TaskContext. TaskRunner fills it, GeController queries it to
 * join or cancel tasks, and the notify methods deliver reports through it. Every method that
 * touches the map, apart from findTask, holds the TaskRegistry.class monitor, which getInstance
 * also uses, and listeners are called while that monitor is held. Listeners are notified in the
 * order they were added. The finish notifications then remove the task, after which further
 * reports and listener additions for that id have no effect.
 */
package app.scan;

import app.clean.model.CleanCallback;
import app.clean.model.CleanItem;
import app.clean.model.CleanListener;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Registry that manages task lifecycle and notifies listeners.
 */
public class TaskRegistry {

    /**
     * findTask reads this map without locking; every caller here already holds the
     * TaskRegistry.class monitor.
     */
    public Map<Integer, TaskContext> mTaskMap = new HashMap();
    public static volatile TaskRegistry sInstance = null;

    /**
     * Double-checked lazy creation; sInstance is volatile.
     */
    public static TaskRegistry getInstance() {
        if (sInstance != null) {
            return sInstance;
        }
        synchronized (TaskRegistry.class) {
            if (sInstance != null) {
                return sInstance;
            }
            sInstance = new TaskRegistry();
        }
        return sInstance;
    }

    /**
     * -1 is the no-task id used by GeController and TaskRunner, so it is ignored.
     */
    public final void removeTask(int taskId) {
        if (taskId == -1) {
            return;
        }
        synchronized (TaskRegistry.class) {
            mTaskMap.remove(Integer.valueOf(taskId));
        }
    }

    public final TaskContext findTask(int taskId) {
        if (mTaskMap == null || taskId == -1) {
            return null;
        }
        return mTaskMap.get(Integer.valueOf(taskId));
    }

    /**
     * A second context with the same task id replaces the first.
     */
    public void registerTask(TaskContext context) {
        if (context == null) {
            return;
        }
        if (context.task == null) {
            return;
        }
        synchronized (TaskRegistry.class) {
            mTaskMap.put(Integer.valueOf(context.task.taskId), context);
        }
    }

    /**
     * Returns false for unknown ids. Only the cancelled flag is set, and nothing here interrupts a
     * running thread. The nested removeTask re-enters the same monitor, which Java allows on one
     * thread.
     */
    public boolean cancelTask(int taskId) {
        synchronized (TaskRegistry.class) {
            TaskContext context = findTask(taskId);
            if (context == null || context.task == null) {
                return false;
            }
            context.task.cancelled = true;
            removeTask(taskId);
        }
        return true;
    }

    /**
     * Returns false when the id is not registered (finished, cancelled or -1), and GeController
     * then starts a new task instead; addScanListener behaves the same way.
     */
    public boolean addCleanListener(int taskId, CleanListener listener) {
        synchronized (TaskRegistry.class) {
            TaskContext context = findTask(taskId);
            if (context == null) {
                return false;
            }
            context.addCleanListener(listener);
        }
        return true;
    }

    public boolean addScanListener(int taskId, CleanCallback listener) {
        synchronized (TaskRegistry.class) {
            TaskContext context = findTask(taskId);
            if (context == null) {
                return false;
            }
            context.addScanListener(listener);
        }
        return true;
    }

    /**
     * Each onProgress runs on the caller's thread under the class monitor, so a slow listener
     * delays every other registry call.
     */
    public void notifyScanResult(int taskId, CleanItem item, long cleanedSize, long cleaningSize) {
        synchronized (TaskRegistry.class) {
            TaskContext context = findTask(taskId);
            if (context == null) {
                return;
            }
            List listeners = (List) context.getValue(TaskContext.SCAN_LISTENER_KEY, null);
            if (listeners == null) {
                return;
            }
            Iterator<CleanCallback> it = listeners.iterator();
            while (it.hasNext()) {
                CleanCallback listener = it.next();
                if (listener == null) {
                    continue;
                } else {
                    listener.onProgress(item, cleanedSize, cleaningSize);
                }
            }
        }
    }

    /**
     * The task is removed only after every listener has run, so ScanListenerAdapter.onFinished
     * still sees it registered. A null entry returns early and skips the removal, though
     * TaskContext.addScanListener never stores null.
     */
    public void notifyScanFinish(int taskId, long scannedSize) {
        synchronized (TaskRegistry.class) {
            TaskContext context = findTask(taskId);
            if (context == null) {
                return;
            }
            List listeners = (List) context.getValue(TaskContext.SCAN_LISTENER_KEY, null);
            if (listeners == null) {
                return;
            }
            Iterator<CleanCallback> it = listeners.iterator();
            while (it.hasNext()) {
                CleanCallback listener = it.next();
                if (listener == null) {
                    return;
                } else {
                    listener.onFinished(scannedSize);
                }
            }
            removeTask(taskId);
        }
    }

    public void notifyCleanResult(int taskId, CleanItem item, long cleanedSize, long cleaningSize) {
        synchronized (TaskRegistry.class) {
            TaskContext context = findTask(taskId);
            if (context == null) {
                return;
            }
            List listeners = (List) context.getValue(TaskContext.CLEAN_LISTENER_KEY, null);
            if (listeners == null) {
                return;
            }
            Iterator<CleanListener> it = listeners.iterator();
            while (it.hasNext()) {
                CleanListener listener = it.next();
                if (listener == null) {
                    continue;
                } else {
                    listener.onProgress(item, cleanedSize, cleaningSize);
                }
            }
        }
    }

    /**
     * Mirrors notifyScanFinish for clean listeners: all of them are told, then the task is
     * removed, and later addCleanListener calls for its id return false.
     */
    public void notifyCleanFinish(int taskId, long cleanedSize) {
        synchronized (TaskRegistry.class) {
            TaskContext context = findTask(taskId);
            if (context == null) {
                return;
            }
            List listeners = (List) context.getValue(TaskContext.CLEAN_LISTENER_KEY, null);
            if (listeners == null) {
                return;
            }
            Iterator<CleanListener> it = listeners.iterator();
            while (it.hasNext()) {
                CleanListener listener = it.next();
                if (listener == null) {
                    return;
                } else {
                    listener.onFinished(cleanedSize);
                }
            }
            removeTask(taskId);
        }
    }
}
