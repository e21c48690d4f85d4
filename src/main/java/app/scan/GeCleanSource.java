package app.scan;

import app.clean.model.CleanListener;

/**
 * A source that can start a clean and report the id of its task.
 */
public interface GeCleanSource {
    int getTaskId();

    int startClean(CleanListener cleanListener);
}
