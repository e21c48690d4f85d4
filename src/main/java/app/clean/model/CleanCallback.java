/*
 * Scan callback: per-item progress with a byte total and a file count, then the final size.
 */
package app.clean.model;

public interface CleanCallback {
    void onProgress(CleanItem item, long totalBytes, long fileCount);
    void onFinished(long size);
}
