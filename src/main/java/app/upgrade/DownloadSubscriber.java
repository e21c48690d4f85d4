/*
 * Final subscriber of the download pipeline: items are ignored, completion and errors are reported
 * through DownloadService.
 */
package app.upgrade;

import android.util.Log;

import com.miravia.upgrade.DownloadService;

import rx.Subscriber;

public class DownloadSubscriber extends Subscriber<Object> {
    public final DownloadService service;

    public DownloadSubscriber(DownloadService downloadService) {
        this.service = downloadService;
    }

    @Override
    public void onCompleted() {
        DownloadService.publishCompletionOf(this.service);
    }

    @Override
    public void onError(Throwable th) {
        th.printStackTrace();
        // Any error in the chain, including UpgradeException from the file write, ends up here.
        DownloadService.publishFailureOf(this.service);
        Log.e("DownloadService", "onError: " + th.getMessage());
    }

    @Override
    public void onNext(Object item) {
    }
}
