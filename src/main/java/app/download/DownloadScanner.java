/*
 * Flags running apps that seem to be downloading by sampling per-uid network counters and free
 * storage twice, an interval apart. startScan calls startTrafficCheck, which keeps the processes
 * whose uid has received bytes and runs a TrafficScanTask on a new thread. That task measures the
 * deltas and calls publishResults, which turns matching records into package names, stores them in
 * pendingPackages and wakes threads waiting on lock. The scanning flag is shared with the task and
 * stops overlapping scans.
 */
package app.download;

import android.content.Context;
import android.net.TrafficStats;
import android.os.StatFs;
import android.os.storage.StorageManager;

import app.process.info.ProcessInfo;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class DownloadScanner {
    public long intervalMillis = 2500L;
    /**
     * Volatile because TrafficScanTask clears it on its own thread; while it is set, startScan
     * does nothing.
     */
    public volatile boolean scanning = false;
    /**
     * Guarded by its own monitor; lock is used only to wake waiting threads.
     */
    public final List<String> pendingPackages = new ArrayList();
    public final Object lock = new Object();

    /**
     * getVolumePaths is reached by reflection, so a missing method or a failed call comes out as
     * one of the declared exceptions. For example, 1,000 free blocks of 4,096 bytes add 4,096,000.
     */
    public final long getAvailableStorageBytes(Context context) throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
        long ret = 0L;
        StorageManager sm = (StorageManager)context.getSystemService(Context.STORAGE_SERVICE);
        // Sum the free space over all storage volumes.
        Method method = sm.getClass().getMethod("getVolumePaths");
        String[] paths = (String[]) method.invoke(sm);

        for (String path : paths) {
            StatFs stat = new StatFs(path);
            long blockSize = stat.getBlockSize();
            long availableBlocks = stat.getAvailableBlocks();
            long availableBytes = availableBlocks * blockSize;
            ret += availableBytes;
        }

        return ret;
    }


    /**
     * Returns the shared records list at once, while it is still empty; the scan thread fills and
     * prunes it later. Null containers throw before any thread starts.
     */
    public final List<DownloadScanner.TrafficRecord> startTrafficCheck(ScanCallback scanCallback, Context context, ArrayList<String> resultList, List<ProcessInfo> mRunningTasks) {
        if (resultList == null) {
            throw new RuntimeException("the list of the result container can not be null");
        } else if (mRunningTasks == null) {
            throw new RuntimeException("the list of the current running tasks can not be null");
        } else {
            CopyOnWriteArrayList records = new CopyOnWriteArrayList();
            ArrayList runningTasks = new ArrayList();
            Iterator taskIterator = mRunningTasks.iterator();

            ProcessInfo runningTask;
            while(taskIterator.hasNext()) {
                runningTask = (ProcessInfo)taskIterator.next();
                // A uid that has never received a byte cannot be downloading, so it is not
                // sampled.
                if (TrafficStats.getUidRxBytes(runningTask.uid) > 0L) {
                    runningTasks.add(runningTask);
                }
            }

            (new Thread(new TrafficScanTask(this, runningTasks, records, context, resultList), "download_check_thread")).start();
            return records;
        }
    }

    /**
     * On success, results arrive through publishResults with no callback, so threads waiting on
     * lock see them; the callback passed here is called only on the failure path.
     */
    public void startScan(Context context, ScanCallback callback, List<ProcessInfo> mRunningTasks) {
        if (!this.scanning) {
            this.scanning = true;
            ArrayList resultList = new ArrayList();

            try {
                this.startTrafficCheck(callback, context, resultList, mRunningTasks);
            } catch (Exception ex) {
                ex.printStackTrace();
                this.scanning = false;
                synchronized(this.pendingPackages) {
                    this.pendingPackages.clear();
                }

                synchronized(this.lock) {
                    this.lock.notifyAll();
                }

                if (callback != null) {
                    callback.onPackagesCollected(resultList);
                }
            }
        }
    }

    /**
     * A record with a nonzero storage change is kept if it uploaded nothing and downloaded
     * something. Otherwise it is kept only if download exceeds ten times upload and the storage
     * drop exceeds the download. For example, rxDelta 5,000,000 with txDelta 100,000 passes
     * because 500,000 > 100,000, and a drop of 6,000,000 over 5,000,000 keeps it.
     */
    public final void publishResults(List<DownloadScanner.TrafficRecord> records, ScanCallback callback, ArrayList<String> resultList) {
        for (DownloadScanner.TrafficRecord statisticalRecord : records) {
            long storageFreed = statisticalRecord.storageFreed;
            if (storageFreed != 0L) {
                List packageNames;
                // This branch accepts any nonzero storage change, even one where free space grew.
                if (statisticalRecord.txDelta == 0L && statisticalRecord.rxDelta > 0L && storageFreed != 0L) {
                    packageNames = Arrays.asList(statisticalRecord.packageNames);
                } else {
                    long rxDelta = statisticalRecord.rxDelta;
                    if (rxDelta <= 0L || !(1.0F * (float)rxDelta / 10.0F > 1.0F * (float)statisticalRecord.txDelta) || statisticalRecord.storageFreed <= rxDelta) {
                        continue;
                    }
                    packageNames = Arrays.asList(statisticalRecord.packageNames);
                }
                resultList.addAll(packageNames);
            }
        }

        synchronized(this.pendingPackages) {
            this.pendingPackages.clear();
            this.pendingPackages.addAll(resultList);
        }

        synchronized(this.lock) {
            this.lock.notifyAll();
        }

        if (callback != null) {
            callback.onPackagesCollected(resultList);
        }
    }

    public interface ScanCallback {
        void onPackagesCollected(List<String> packages);
    }

    /**
     * equals compares only uid, which lets contains keep one record per uid in the records list.
     */
    static class TrafficRecord implements Comparable {
        public int uid;
        public long storageBefore;
        public long storageAfter;
        /**
         * Free bytes before minus free bytes after; positive when free space shrank.
         */
        public long storageFreed;
        public long rxBytesBefore;
        public long txBytesBefore;
        public long rxBytes;
        public long txBytes;
        public long totalDelta;
        public long rxDelta;
        public long txDelta;
        public String[] packageNames;

        @Override
        public boolean equals(Object obj) {
            return obj instanceof TrafficRecord && this.uid == ((TrafficRecord)obj).uid;
        }

        @Override
        public int compareTo(Object another) {
            TrafficRecord another2 = (TrafficRecord)another;
            long result = this.rxBytes - this.rxBytesBefore + this.txBytes - this.txBytesBefore;
            long result2 = another2.rxBytes - another2.rxBytesBefore + another2.txBytes - another2.txBytesBefore;
            // Orders by total bytes moved, higher first.
            return result > result2 ? -1 : result < result2 ? 1 : 0;
        }

        public TrafficRecord() {
        }
    }
}
