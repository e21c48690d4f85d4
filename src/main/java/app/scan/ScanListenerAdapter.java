/*
 * ScanStarter adds this after the caller's callback, so TaskRegistry reaches it second for each
 * progress report and at finish. Items that are null or whose value is zero or less are not
 * stored.
 */
package app.scan;

import android.util.Log;

import app.clean.model.CleanCallback;
import app.clean.model.CleanItem;

/**
 * Collects scan results into the controller and marks the scan as finished.
 */
public class ScanListenerAdapter implements CleanCallback {
    public final ScanStarter mScanStarter;

    public ScanListenerAdapter(ScanStarter scanStarter) {
        this.mScanStarter = scanStarter;
    }

    @Override
    public void onProgress(CleanItem cleanItem, long curValue, long allValue) {
        if (cleanItem != null && curValue > 0) {
            synchronized (mScanStarter.mGEControl.mScanResultLock) {
                mScanStarter.mGEControl.mScanResults.add(cleanItem);
            }
        }
    }

    @Override
    public void onFinished(long scannedSize) {
        // Status 4 means the scan is complete, and the -1 id lets the next startScan submit a
        // fresh task.
        mScanStarter.mGEControl.mGEStatus = 4;
        Log.i("HAHA_DEBUG", "onScanFinish[" + scannedSize + "] mGEStatus:" + mScanStarter.mGEControl.mGEStatus);
        mScanStarter.mGEControl.mScanTaskId = -1;
    }
}
