package app.task;

import app.clean.model.CleanDispatcher;
import app.scan.ScanTask;

import java.util.ArrayList;
import java.util.List;

/*
    扫描除微信和抖音以外的条目
 */
public class GeneralScanTask extends ScanTask {
    /**
     * Scans everything except WeChat and Aweme; the flag is forwarded to the scan task.
     */
    public CleanDispatcher cleaner = null;
    public boolean flag = false;

    public GeneralScanTask(final CleanDispatcher cleaner, final boolean flag) {
        this.cleaner = cleaner;
        this.flag = flag;
    }

    @Override
    public void run() {
        // Checked only before the scan starts, so later cancellation does not stop scanExcept.
        if (this.cancelled) {
            return;
        }
        // A null cleaner ends the run silently, with no finish callback.
        if (this.cleaner == null) {
            return;
        }

        // WeChat and Aweme are left out; an empty exclusion list would scan everything.
        List<String> filters = new ArrayList<>();
        filters.add("com.tencent.mm");
        filters.add("com.ss.android.ugc.aweme");

        // flag is passed through unchanged.
        this.cleaner.scanExcept(filters, new GeneralScanListener(this), this.flag);
    }
}
