/*
 * Deletes the checked items of a scanned list one at a time and reports the bytes freed through a
 * CleanListener. state moves from 1 to 5 while cleaning and to 6 when done, and a call made while
 * state is 5 reports 0 and returns. Sizes come from each item's getSize, meaning the value stored
 * by the last scan, not a new measurement.
 */
package app.clean.model;

import android.util.Log;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class CleanTask {
    // 1: 未开始, 5: 清理中, 6: 清理完成
    public int state = 1;
    public boolean cancelled = false;

    public void clean(List<CleanItem> items, CleanListener callback) {
        if (state == 5) {
            if (callback != null) {
                callback.onFinished(0L);
            }
            return;
        }
        state = 5;
        if (items == null) {
            state = 6;
            if (callback != null) {
                callback.onFinished(0L);
            }
            return;
        }
        long total = 0L;
        List cleanedList = new LinkedList();
        // Iterating over a copy keeps the loop from being disturbed if the caller changes its list
        // after the copy is made.
        List<CleanItem> itemList = new ArrayList<>();
        itemList.addAll(items);
        for (CleanItem item : itemList) {
            if (item != null && item.isChecked()) {
                long size = item.getSize();
                // Zero or negative sizes are skipped before the cancel check, so nothing is
                // deleted for them. An example is an unscanned FileJunkItem still at -1.
                if (size <= 0L) {
                    continue;
                }
                synchronized (CleanTask.class) {
                    if (cancelled) {
                        state = 6;
                        this.cancelled = false;
                        break;
                    }
                }
                // The size is added before clean() runs, so the total counts the expected bytes,
                // not bytes confirmed as deleted.
                total += size;
                item.clean();
                if (callback != null) {
                    callback.onProgress(item, size, total);
                }
                if (size > 0L) {
                    cleanedList.add(item);
                }
            }
        }
        state = 6;
        Log.i("HAHA_DEBUG", "Clean Finish...Total:" + total);
        if (callback != null) {
            callback.onFinished(total);
        }
    }
}
