/*
 * Runs one scan pass over a list of CleanItems and reports sizes to the caller's CleanCallback.
 * Each item computes its size with calculateSize and is marked as system cache when its package
 * name contains any SystemAppWhitelist key. Its size is then added to a running total that goes
 * out through onProgress, and the final total goes out through onFinished. Nested progress from
 * inside an item goes through a ScanResultCollector, which shifts the item's totals by the sum
 * reached so far. The shared DuplicateFilter map is cleared at the start of each pass. In
 * countSubItems mode, files already seen earlier in the pass are flagged and left out of later
 * items' sizes.
 */
package app.clean.model;

import android.text.TextUtils;
import android.util.Log;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class CacheScanTask {
    // 1: 未开始, 3: 扫描中, 4: 扫描完成
    public int state = 1;
    /**
     * Set from outside to stop a scan. It is checked under the class lock before each item and
     * reset to false when honoured, so one request stops one scan.
     */
    public boolean cancelled = false;
    public boolean countSubItems;

    public CacheScanTask() {
        this.countSubItems = false;
    }

    /**
     * A null callback returns without changing state. A call while state is 3 reports 0 and does
     * not start a second pass. A null list goes straight to state 4 and reports 0.
     */
    public void scan(List<CleanItem> items, final CleanCallback callback, boolean
            forceComputeSize) {
        if (callback == null) {
            return;
        }
        if (this.state == 3) {
            callback.onFinished(0L);
            return;
        }
        this.state = 3;
        if (items == null) {
            this.state = 4;
            callback.onFinished(0L);
            return;
        }
        // Cleared here so duplicate detection only compares files found within this pass.
        Map<String, CacheFile> map = DuplicateFilter.getInstance().fileMap;
        if (map != null) {
            map.clear();
        }
        long total = 0L;
        List foundList = new LinkedList();
        for (CleanItem item : items) {
            if (item != null) {
                synchronized (CacheScanTask.class) {
                    // After the break, the code below the loop still sets state 4 and reports the
                    // total gathered so far through onFinished.
                    if (cancelled) {
                        state = 4;
                        cancelled = false;
                        break;
                    }
                }
                long start = System.currentTimeMillis();
                // Set to true by the collector if the item reported progress itself. In that case
                // the collector has already put those items into foundList, so the item isn't
                // added again below.
                final boolean[] result = new boolean[1];
                long szTotal =
                        item.calculateSize(forceComputeSize, new ScanResultCollector(this, result,
                                callback, total, foundList));
                long end = System.currentTimeMillis();
                if (end - start > 200) {
                    Log.e("HAHA_DEBUG", "Time[" + (end - start) +
                            "], size[" + szTotal + "] " + item.getPackageName() + " | " + item.getName());
                }
                // 过滤系统Cache包
                final String packageName = item.getPackageName();
                boolean found = false;
                if (!TextUtils.isEmpty(packageName)) {
                    if (!TextUtils.isEmpty(packageName)) {
                        // Matching is by substring, so a key "a.b" matches the package "x.a.b.c".
                        // Only the keys are read; the map's values play no part.
                        final Map<String, Integer> whitelist = SystemAppWhitelist.getInstance().whitelist;
                        if (whitelist != null) {
                            Set<String> keySet = whitelist.keySet();
                            for (String str : keySet) {
                                if (!TextUtils.isEmpty(str) &&
                                        packageName.indexOf(str) >= 0) {
                                    found = true;
                                    break;
                                }
                            }
                        }
                    }
                    if (found) {
                        // 鉴定为系统Cache包
                        item.markSystem();
                    }
                }

                // In this mode duplicates are flagged first, and then the size is recomputed from
                // the non-duplicate files only. That recomputed size replaces calculateSize's
                // result.
                if (this.countSubItems) {
                    // Zero-size items skip duplicate filtering but still have their size recounted
                    // from their children. Example: children of 100 and 40 bytes, where the
                    // 40-byte file matches an earlier one, give 100.
                    if (szTotal > 0) {
                        DuplicateFilter.getInstance().removeDuplicates(item.getChildren());
                    }
                    szTotal = getJunkSize(item.getChildren());
                    total += szTotal;
                    callback.onProgress(item, szTotal, total);
                    if (szTotal > 0 && !result[0]) {
                        foundList.add(item);
                    }
                } else {
                    total += szTotal;
                    callback.onProgress(item, szTotal, total);
                    if (szTotal > 0 && !result[0]) {
                        foundList.add(item);
                    }
                }
            }
        }
        state = 4;
        callback.onFinished(total);
        Log.i("HAHA_DEBUG", "SCan Finish...Total:" + total);
    }

    private static long getJunkSize(List<CacheFile> result) {
        long size = 0;
        // A null or empty list gives 0. Every file is read, and duplicates are left out of the sum.
        if (result != null && result.size() != 0) {
            Iterator<CacheFile> it = result.iterator();
            while (it.hasNext()) {
                CacheFile file = it.next();
                if (!file.isDuplicate()) {
                    size += file.size;
                }
            }
        }
        return size;
    }
}
