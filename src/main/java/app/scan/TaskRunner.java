/*
 * Wraps each ScanTask in a registered TaskContext, lets the TaskStarter attach listeners, and then
 * submits the task to an executor with one core thread and two maximum threads.
 */
package app.scan;

/**
 * 任务运行器，接受ScanTask并对其进行处理
 */
public class TaskRunner {
    public TaskExecutor mExecutor;

    public TaskRunner() {
        mExecutor = new TaskExecutor(1, 2, 15000);
    }

    public int submitTask(ScanTask task, TaskStarter callback) {
        if (mExecutor == null || task == null) {
            return -1;
        }
        TaskContext context = new TaskContext(task);
        TaskRegistry.getInstance().registerTask(context);
        if (callback != null) {
            callback.onTaskCreated(context);
        }
        // If the executor refuses the task, the task is cancelled and unregistered, yet its id is
        // still returned.
        if (!mExecutor.submit(task)) {
            TaskRegistry.getInstance().cancelTask(task.taskId);
        }
        return task.taskId;
    }

    public interface TaskStarter {
        void onTaskCreated(TaskContext context);
    }
}
