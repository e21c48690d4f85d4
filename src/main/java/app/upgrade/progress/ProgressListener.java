/*
 * Declares no methods; ProgressSource reaches onProgress by casting to DownloadProgressListener.
 */
package app.upgrade.progress;

public interface ProgressListener {
}
