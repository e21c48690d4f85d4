/*
 * Mutable per-task record holding a component entry, package names, ids, attribute items and
 * counters, with oomAdj starting at 20 and processState at -1.
 */
package app.filter;

import java.util.ArrayList;

/**
 * 任务配置封装类。
 */
public class TaskConfig {

    public ComponentEntry entry;

    public ArrayList<String> packageNames = new ArrayList<>();

    public int pid = 0;

    /**
     * 默认为 20。
     */
    public int oomAdj = 20;

    public int uid = 0;

    public ArrayList<TaskItem> attributes = new ArrayList<>();

    public int counter = 0;

    public int total = 0;

    public int status = 0;

    public int processState = -1;
}
