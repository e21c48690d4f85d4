/*
 * Runs at most one scan and one clean at a time through mGEStatus. startScan and startClean either
 * join the running task through TaskRegistry or submit a new task through TaskRunner. The adapters
 * attached at submission append results to mScanResults and set the finished status. Both kinds of
 * task share mScanResults, which is cleared whenever a new task starts.
 */
package app.scan;

import android.util.Log;

import app.clean.model.CleanCallback;
import app.clean.model.CleanDispatcher;
import app.clean.model.CleanItem;
import app.clean.model.CleanListener;

import java.util.LinkedList;
import java.util.List;

/**
 * 垃圾引擎控制器
 */
public class GeController {
    public CleanDispatcher mDispatcher;
    public TaskRunner mRunner;
    // 1 初始状态, 3 扫描中, 4 扫描完成, 5 清理中, 6 清理完成
    public int mGEStatus;
    public int mScanTaskId;
    public int mCleanTaskId;
    public List<CleanItem> mScanResults;
    /**
     * Guards mScanResults, which task threads append to while startScan may be replaying it.
     */
    public Object mScanResultLock;

    /**
     * 构造函数
     */
    public GeController() {
        mDispatcher = new CleanDispatcher();
        mRunner = new TaskRunner();
        mGEStatus = 1;
        mScanTaskId = -1;
        mCleanTaskId = -1;
        mScanResults = new LinkedList();
        mScanResultLock = new Object();
    }

    /**
     * Returns 1 when a clean was joined or started, 3 while the status is 1, 5 while a scan runs,
     * and 6 when no clean task is available.
     */
    public int startClean(CleanTaskProvider provider, CleanListener cleanListener) {
        ScanTask task = null;
        Log.i("HAHA_DEBUG", "Enter startClean, GEStatus:" + mGEStatus);
        if (mGEStatus == 1) {
            return 3;
        }
        if (mGEStatus == 3) {
            return 5;
        }
        // If the running clean is no longer registered, addCleanListener returns false and the
        // method goes on to start a new clean.
        if (mGEStatus == 5 &&
                TaskRegistry.getInstance().addCleanListener(mCleanTaskId, cleanListener)) {
            return 1;
        }
        if (provider != null) {
            task = provider.getCleanTask();
        }
        if (task == null) {
            return 6;
        }
        synchronized (mScanResultLock) {
            mScanResults.clear();
        }
        mGEStatus = 5;
        mCleanTaskId = mRunner.submitTask(task, new CleanStarter(this, cleanListener));
        return 1;
    }

    /**
     * Returns 1 when a scan was joined or started, 3 while the status is 1, 2 while a clean runs,
     * and 4 when no scan task is available.
     */
    public int startScan(ScanTaskProvider provider, CleanCallback cleanCallback, boolean overwriteExisting) {
        Log.i("HAHA_DEBUG", "Enter startScan, GEStatus:" + mGEStatus);
        if (mGEStatus == 1) {
            return 3;
        }

        if (mGEStatus == 5) {
            return 2;
        }
        if (mGEStatus == 3 && TaskRegistry.getInstance().addScanListener(mScanTaskId, cleanCallback)) {
            // 已在扫描：把已有结果补发给新加入的监听者
            synchronized (mScanResultLock) {
                if (mScanResults != null && cleanCallback != null) {
                    // Replays the stored items with a running total. For example, items of 10 and
                    // 30 give onProgress(first, 10, 10) and then onProgress(second, 30, 40).
                    long totalProgress = 0;
                    for (CleanItem item : mScanResults) {
                        if (item != null) {
                            long progress = item.getScannedSize();
                            totalProgress += progress;
                            cleanCallback.onProgress(item, progress, totalProgress);
                        }
                    }
                    Log.i("HAHA_DEBUG", "GESTATS_SCAN_RUNNING, notify[" + mScanResults.size() + "][" + totalProgress + "]");
                }
            }
        } else {
            // Cancelling removes the old task from the registry, so its later reports find no
            // context and are dropped.
            if (overwriteExisting && mScanTaskId != -1) {
                TaskRegistry.getInstance().cancelTask(mScanTaskId);
            }
            ScanTask scanTask = null;
            if (provider != null) {
                scanTask = provider.getScanTask();
            }
            if (scanTask == null) {
                return 4;
            }

            synchronized (mScanResultLock) {
                mScanResults.clear();
            }
            mGEStatus = 3;
            mScanTaskId = mRunner.submitTask(scanTask, new ScanStarter(this, cleanCallback));
            return 1;
        }
        return 1;
    }
}
