/*
 * Progress events go to notifyCleanResult with the item and both counts unchanged, and the finish
 * event goes to notifyCleanFinish with the total size. The task is held only so its id can be read
 * at each call.
 */
package app.task;

import app.clean.model.CleanItem;
import app.clean.model.CleanListener;
import app.scan.TaskRegistry;

/**
 * Relays clean events for GeneralCleanupTask to TaskRegistry using the task's id.
 */
public class GeneralCleanupListener implements CleanListener {
    public final GeneralCleanupTask task;

    public GeneralCleanupListener(final GeneralCleanupTask task) {
        this.task = task;
    }

    @Override
    public void onProgress(CleanItem item, long used, long total) {
        TaskRegistry.getInstance().notifyCleanResult(task.taskId, item, used, total);
    }

    @Override
    public void onFinished(long size) {
        TaskRegistry.getInstance().notifyCleanFinish(task.taskId, size);
    }
}
