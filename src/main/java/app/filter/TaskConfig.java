package app.filter;

import java.util.ArrayList;

/**
 * 任务配置封装类。
 */
public class TaskConfig {

    public ComponentEntry entry;

    public ArrayList<String> tags = new ArrayList<>();

    public int errorCount = 0;

    /**
     * 默认上限为 20。
     */
    public int maxCount = 20;

    public int flags = 0;

    public ArrayList<TaskItem> items = new ArrayList<>();

    public int counter = 0;

    public int total = 0;

    public int status = 0;

    /**
     * -1 为默认值。
     */
    public int limit = -1;
}
