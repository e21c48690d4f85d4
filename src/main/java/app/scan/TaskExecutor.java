/*
 * Runs ScanTasks on a thread pool sized by the constructor. The pool is built on the first submit
 * and built again whenever the previous one has been shut down. Its threads come from
 * NamedThreadFactory, which numbers them by pool and by thread, makes them non-daemon and sets
 * their priority.
 */
package app.scan;

import android.util.Log;

import app.text.StringHelper;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 任务执行器
 */
public class TaskExecutor {
    public ThreadPoolExecutor threadPool = null;
    public int coreSize = 0;
    public int maxSize = 0;
    public int keepAliveMs = 0;
    public boolean allowCoreTimeout = false;

    public TaskExecutor(int coreSize, int maxSize, int keepAliveMs) {
        this.coreSize = coreSize;
        this.maxSize = maxSize;
        this.keepAliveMs = keepAliveMs;
    }

    public boolean submit(ScanTask task) {
        if (task == null) {
            return false;
        }
        if (threadPool == null || threadPool.isShutdown()) {
            // Because the LinkedBlockingQueue is unbounded, the pool never grows past coreSize
            // threads. With TaskRunner's sizes of 1 and 2, a single thread runs the tasks in
            // submission order.
            threadPool = new ThreadPoolExecutor(
                    coreSize,
                    maxSize,
                    keepAliveMs,
                    TimeUnit.MILLISECONDS,
                    new LinkedBlockingQueue(),
                    new NamedThreadFactory(5, "cmadsdk-pool-"),
                    new ThreadPoolExecutor.AbortPolicy());
            threadPool.allowCoreThreadTimeOut(allowCoreTimeout);
        }
        if (threadPool == null) {
            return false;
        }
        // Under AbortPolicy, a rejected task throws RejectedExecutionException here instead of
        // returning false.
        threadPool.execute(task);
        return true;
    }

    private static class NamedThreadFactory implements ThreadFactory {
        /**
         * Static, so each new factory takes the next pool number: the first gets the prefix
         * cmadsdk-pool-1-thread-, and its threads end in 1, 2 and so on.
         */
        public static final AtomicInteger poolNumber = new AtomicInteger(1);
        public final AtomicInteger threadNumber = new AtomicInteger(1);
        public final int priority;
        public final ThreadGroup group;
        public final String namePrefix;

        public NamedThreadFactory(int priority, String prefix) {
            this.priority = priority;
            group = Thread.currentThread().getThreadGroup();
            namePrefix = StringHelper.newBuilder(prefix).append(poolNumber.getAndIncrement()).append("-thread-").toString();
            Log.i("HAHA_DEBUG", StringHelper.newBuilder("DefaultThreadFactory mPoolNumber:").append(poolNumber.get()).toString());
        }

        @Override
        public Thread newThread(Runnable r) {
            Thread t = new Thread(group, r, namePrefix + threadNumber.getAndIncrement(), 0L);
            // A new thread inherits daemon status from the thread that creates it, so it is
            // cleared here.
            if (t.isDaemon()) {
                t.setDaemon(false);
            }
            t.setPriority(priority);
            Log.i("HAHA_DEBUG", "[" + poolNumber + "] mThreadNumber:" + threadNumber.get());
            return t;
        }
    }
}
