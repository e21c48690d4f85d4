package app.filter;

import java.util.ArrayList;
import java.util.List;

/**
 * 任务列表封装类。
 *
 * <p>以锁保护任务项集合，并可累计各任务项的耗时。</p>
 */
public class TaskList {

    /**
     * 任务项集合
     */
    public List items = null;

    /**
     * 并发控制锁对象
     */
    public Object lock = new Object();

    /**
     * 所有任务项的累计耗时
     */
    public long totalTime = 0L;

    /**
     * 计算当前所有任务项的总耗时。
     */
    private void sumTotalTime() {
        // 每次从 0 重新累加，重复调用结果相同；items 为 null 时按空列表计为 0。
        synchronized (this.lock) {
            this.totalTime = 0L;
            // 未经检查地转换为 TaskInfo，若含其他类型元素将抛 ClassCastException。
            for (TaskInfo item : (List<TaskInfo>) copyItems()) {
                this.totalTime += item.getDuration();
            }
        }
    }

    /**
     * 在锁内设置任务列表。
     *
     * @param items 新的任务项列表
     */
    private void setItemsLocked(List items) {
        synchronized (this.lock) {
            this.items = items;
        }
    }

    /**
     * 复制当前任务项列表（浅拷贝）。
     *
     * @return 新 List 实例，包含当前所有任务项引用
     */
    private List copyItems() {
        synchronized (this.lock) {
            // items 为 null 时返回空列表而不是 null。
            return this.items == null ? new ArrayList() : new ArrayList(this.items);
        }
    }

    /**
     * 获取当前任务项（拷贝副本，不会影响原列表）。
     *
     * @return 当前任务项的复制 List
     */
    public List getItems() {
        return this.copyItems();
    }

    /**
     * 设置任务项列表。
     *
     * @param list 要设置的新任务列表
     */
    public void setItems(List list) {
        // 直接保存传入的引用，调用方之后对该列表的修改会反映到这里。
        this.setItemsLocked(list);
    }

    /**
     * 更新任务列表的总耗时值。
     */
    public void refreshTotal() {
        this.sumTotalTime();
    }
}
