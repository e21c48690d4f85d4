/*
 * Clean callback: per-item progress with two counts, then the final size.
 */
package app.clean.model;

public interface CleanListener {
    void onProgress(CleanItem item, long used, long total);
    void onFinished(long size);
}
