/*
 * Clean task that, unless cancelled, builds a fresh two-entry exclusion list on each run. It asks
 * the dispatcher to clean every other collected item and reports progress and the final size
 * through GeneralCleanupListener.
 */
package app.task;

import app.clean.model.CleanDispatcher;
import app.scan.ScanTask;

import java.util.ArrayList;
import java.util.List;

/*
    清理除微信和抖音以外的条目
 */
public class GeneralCleanupTask extends ScanTask {
    public CleanDispatcher cleaner = null;
    public GeneralCleanupTask(final CleanDispatcher dispatcher) {
        this.cleaner = dispatcher;
    }

    @Override
    public void run() {
        if (this.cancelled) {
            return;
        }

        // WeChat and Aweme are left out; an empty exclusion list would clean everything.
        List<String> filters = new ArrayList<>();
        filters.add("com.tencent.mm");
        filters.add("com.ss.android.ugc.aweme");

        this.cleaner.cleanExcept(filters, new GeneralCleanupListener(this));
    }
}
