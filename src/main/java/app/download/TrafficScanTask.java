/*
 * Runs one download check on a background thread. It first records, for each running task with
 * package names, its uid's received and sent byte counters and the current free storage, keeping
 * one record per uid. After sleeping for the scanner's interval it samples again, drops records
 * that moved no bytes, and stores the deltas and the storage change. It then clears the scanner's
 * scanning flag and hands the records to publishResults.
 */
package app.download;

import android.content.Context;
import android.net.TrafficStats;
import android.os.SystemClock;
import android.util.Log;

import app.process.info.ProcessInfo;
import app.text.StringHelper;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class TrafficScanTask implements Runnable {
    public final DownloadScanner scanner;
    public final List runningTasks;
    public final CopyOnWriteArrayList records;
    public final Context context;
    public final ArrayList resultList;

    @Override
    public void run() {
        Iterator taskIterator = this.runningTasks.iterator();
        // The nested do-while loops skip null tasks and tasks without package names; running out
        // of tasks starts the second phase, which ends with return.
        while(true) {
            ProcessInfo runningTask;
            do {
                do {
                    if (!taskIterator.hasNext()) {
                        SystemClock.sleep(this.scanner.intervalMillis);
                        Iterator recordIterator = this.records.iterator();
                        while(true) {
                            // CopyOnWriteArrayList iterators walk a snapshot, so removing a record
                            // inside this loop is allowed and does not disturb the iteration.
                            while(recordIterator.hasNext()) {
                                DownloadScanner.TrafficRecord record = (DownloadScanner.TrafficRecord)recordIterator.next();
                                record.rxBytes = TrafficStats.getUidRxBytes(record.uid);
                                record.txBytes = TrafficStats.getUidTxBytes(record.uid);
                                record.totalDelta = record.rxBytes - record.rxBytesBefore + record.txBytes - record.txBytesBefore;
                                // A record whose combined rx and tx grew by less than one byte is
                                // dropped, for example a total of 1,000 before and 1,000 after.
                                if (record.totalDelta < 1L) {
                                    this.records.remove(record);
                                } else {
                                    record.rxDelta = record.rxBytes - record.rxBytesBefore;
                                    record.txDelta = record.txBytes - record.txBytesBefore;

                                    try {
                                        // Storage is sampled separately for each record; if the
                                        // call fails, storageAfter stays 0.
                                        record.storageAfter = this.scanner.getAvailableStorageBytes(this.context);
                                    } catch (Exception ex) {
                                        ex.printStackTrace();
                                    }

                                    // With 10,000,000,000 bytes free before and 9,990,000,000
                                    // after, storageFreed is 10,000,000.
                                    record.storageFreed = record.storageBefore - record.storageAfter;
                                }
                            }

                            this.scanner.scanning = false;
                            Log.i("DownloadScanUtil", StringHelper.newBuilder("mList.size = ").append(this.records.size()).toString());
                            this.scanner.publishResults(this.records, null,  this.resultList);
                            return;
                        }
                    }

                    runningTask = (ProcessInfo)taskIterator.next();
                } while(runningTask == null);
            } while(runningTask.packageNames == null);

            DownloadScanner.TrafficRecord record = new DownloadScanner.TrafficRecord();
            record.uid = runningTask.uid;
            // A uid shared by several tasks is sampled only once, because TrafficRecord equality
            // compares only uid; if the storage read below throws, storageBefore stays 0.
            if (!this.records.contains(record)) {
                record.rxBytesBefore = TrafficStats.getUidRxBytes(runningTask.uid);
                record.txBytesBefore = TrafficStats.getUidTxBytes(runningTask.uid);

                try {
                    record.storageBefore = this.scanner.getAvailableStorageBytes(this.context);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }

                record.packageNames = runningTask.packageNames;
                this.records.add(record);
            }
        }
    }

    public TrafficScanTask(DownloadScanner scanner, List runningTasks, CopyOnWriteArrayList records, Context context, ArrayList resultList) {
        this.scanner = scanner;
        this.runningTasks = runningTasks;
        this.records = records;
        this.context = context;
        this.resultList = resultList;
    }
}
