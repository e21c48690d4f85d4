/*
 * One step of FilterChain, called once for each TaskInfo in the results.
 */
package app.filter.handler;

import app.filter.TaskInfo;

public interface FilterHandler {
    void handle(TaskInfo info);
}
