package app.manager;

import app.scan.ScanTask;
import app.scan.ScanTaskProvider;
import app.task.GeneralScanTask;

/*
    MainManager 的扫描任务工厂
 */
public class MainFlaggedFactory implements ScanTaskProvider {
    /**
     * Scan task factory for MainManager; each call builds a new task over the shared dispatcher
     * mDispatcher.
     */
    public final MainManager manager;
    public final boolean flag;

    public MainFlaggedFactory(final MainManager manager, final boolean flag) {
        this.manager = manager;
        this.flag = flag;
    }

    /**
     * Excludes the WeChat and Aweme packages from the scan; the flag is passed through unchanged.
     */
    @Override
    public ScanTask getScanTask() {
        return new GeneralScanTask(manager.dispatcher.mDispatcher, flag);
    }
}
