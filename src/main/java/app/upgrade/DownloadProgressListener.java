/*
 * Turns byte counts from ProgressSource into throttled progress broadcasts from DownloadService,
 * carrying sizes, percentage and the temp file path in a Download.
 */
package app.upgrade;

import com.miravia.network.data.Download;
import com.miravia.upgrade.DownloadService;

import app.upgrade.progress.ProgressListener;

public class DownloadProgressListener implements ProgressListener {
    public final DownloadService service;

    public DownloadProgressListener(DownloadService downloadService) {
        this.service = downloadService;
    }

    public void onProgress(long read, long total, boolean done) {
        // Integer percentage, e.g. read 2,500,000 of total 10,000,000 gives 250,000,000 /
        // 10,000,000 = 25.
        int progress = (int) (read * 100 / total);
        // Values of 0 and 100 are never broadcast from here.
        if (progress != 0 && progress != 100) {
            long currentTimeMillis = System.currentTimeMillis();
            // at most one progress broadcast per second
            if (currentTimeMillis - DownloadService.getLastBroadcastTime(service) >= 1000) {
                // The timestamp lives on the service, so the one-second throttle covers every
                // listener sharing that service.
                DownloadService.setLastBroadcastTime(service, currentTimeMillis);
                Download download = new Download();
                download.setTotalFileSize(total);
                download.setCurrentFileSize(read);
                download.setProgress(progress);
                download.setFilePath(DownloadService.getTempFile(service).getAbsolutePath());
                DownloadService.broadcastProgressOf(service, download);
            }
        }
    }
}
