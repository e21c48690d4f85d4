package app.scan;

public interface ScanTaskProvider {
    /**
     * 创建扫描任务(如果有的话)
     *
     * @return 创建成功的任务将被返回，否则返回null
     */
    ScanTask getScanTask();
}
