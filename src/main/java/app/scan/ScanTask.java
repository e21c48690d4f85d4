/*
 * Each instance takes an id from a class-locked counter that starts at 1, and
 * TaskRegistry.cancelTask sets cancelled.
 */
package app.scan;

/**
 * 扫描清理任务基类
 */
public abstract class ScanTask implements Runnable {
    public static int sNextId = 1;
    public boolean cancelled = false;
    public int taskId = generateId();

    public static int generateId() {
        synchronized (ScanTask.class) {
            return sNextId++;
        }
    }
}
