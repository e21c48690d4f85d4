/*
 * Supplies a clean task for GeController.startClean, or null when none exists.
 */
package app.scan;

public interface CleanTaskProvider {
    /**
     * 获取清理任务（如果有的话）
     *
     * @return 创建成功的任务将被返回，否则返回null
     */
    ScanTask getCleanTask();
}
