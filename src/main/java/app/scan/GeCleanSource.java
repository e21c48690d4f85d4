package app.scan;

import app.clean.model.CleanListener;

/**
 * A source that can start a clean and report the status of its engine.
 */
public interface GeCleanSource {
    int getStatus();

    int startClean(CleanListener cleanListener);
}
