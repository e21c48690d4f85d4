/*
 * CleanCallback handed to an item during a scan. It forwards progress to the scan's callback with
 * totals shifted by offset, sets reported[0] to show the item reported itself, and adds items of
 * positive size to the shared list. onFinished is ignored because CacheScanTask sends the final
 * total itself. The parent task argument is not kept.
 */
package app.clean.model;

import java.util.List;

public class ScanResultCollector implements CleanCallback {
    public final long offset;
    public final List collected;
    public final boolean[] reported;
    public final CleanCallback parentCallback;

    public ScanResultCollector(CacheScanTask parent, boolean[] reported, CleanCallback callback, long offset,
                        List resultList) {
        this.reported = reported;
        this.parentCallback = callback;
        this.offset = offset;
        this.collected = resultList;
    }

    @Override
    public void onProgress(CleanItem item, long increase, long total) {
        reported[0] = true;
        if (parentCallback != null) {
            // Example: offset 500 plus an item-local total of 120 gives 620 as the running total
            // for the whole scan.
            parentCallback.onProgress(item, increase, total + offset);
        }
        if (item.getSize() > 0) {
            collected.add(item);
        }
    }

    @Override
    public void onFinished(long total) {
        // do nothing
    }
}
