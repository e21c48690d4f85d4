/*
 * Named entry carrying an integer weight that defaults to zero.
 */
package app.filter;

/**
 * 任务项。
 */
public class TaskItem {
    public String name;

    public int weight = 0;
}
