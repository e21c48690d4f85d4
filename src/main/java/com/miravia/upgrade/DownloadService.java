/*
 * A started service that reads an UpgradeConfig from the JSON in the "config" extra and downloads
 * its URL to upgrade.apk in the app's external files folder. The request runs on the io scheduler,
 * is mapped through BodySourceFunc, is written to the file by FileWriteAction, and reaches
 * DownloadSubscriber on the main thread. Progress goes out as local broadcasts through
 * DownloadProgressListener; completion sends progress 100 with the file's size and path, failure
 * sends -1, and both stop the service. The static accessors let those separate helper classes read
 * and update this service's private state.
 */
package com.miravia.upgrade;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.gson.Gson;
import com.miravia.network.data.Download;
import com.miravia.network.data.UpgradeConfig;

import java.io.File;

import app.upgrade.BodySourceFunc;
import app.upgrade.DownloadClient;
import app.upgrade.DownloadProgressListener;
import app.upgrade.DownloadSubscriber;
import app.upgrade.FileWriteAction;
import network.DownloadApi;
import okhttp3.HttpUrl;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Downloads the APK named by the "config" extra (UpgradeConfig as JSON) and reports progress, completion
 * and failure as local "UpgradeHelper.message_progress" broadcasts carrying a Download.
 */
public class DownloadService extends Service {

    /** Time of the last progress broadcast, in ms. */
    private long lastBroadcastTime = 0;
    /**
     * The target file; it is set in onStartCommand before the download starts, so the helpers read
     * it only once it exists.
     */
    private File tempFile;

    public static long getLastBroadcastTime(DownloadService service) {
        return service.lastBroadcastTime;
    }

    public static void setLastBroadcastTime(DownloadService service, long time) {
        service.lastBroadcastTime = time;
    }

    public static File getTempFile(DownloadService service) {
        return service.tempFile;
    }

    public static void broadcastProgressOf(DownloadService service, Download download) {
        // LocalBroadcastManager delivers the intent only within this process.
        Intent intent = new Intent("UpgradeHelper.message_progress");
        intent.putExtra("download", download);
        LocalBroadcastManager.getInstance(service).sendBroadcast(intent);
    }

    public static void publishCompletionOf(DownloadService service) {
        Download download = new Download();
        download.setProgress(100);
        // Current and total sizes are both the final file length, so a receiver shows the bar as
        // full.
        download.setCurrentFileSize(service.tempFile.length());
        download.setTotalFileSize(service.tempFile.length());
        download.setFilePath(service.tempFile.getAbsolutePath());
        broadcastProgressOf(service, download);
        // The service stops after this message, so no further broadcast follows it.
        service.stopSelf();
    }

    public static void publishFailureOf(DownloadService service) {
        Download download = new Download();
        // -1 marks failure; no size or path is set.
        download.setProgress(-1);
        broadcastProgressOf(service, download);
        service.stopSelf();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        UpgradeConfig config = new Gson().fromJson(intent.getStringExtra("config"), UpgradeConfig.class);
        tempFile = new File(getExternalFilesDir(null), "upgrade.apk");
        // HttpUrl.parse returns null for a malformed or non-http(s) URL; that case is reported as
        // a failure right away and the service stops.
        HttpUrl url = HttpUrl.parse(config.getDownloadUrl());
        if (url == null) {
            publishFailureOf(this);
            return START_NOT_STICKY;
        }
        // The base URL keeps only the scheme and host: a URL whose path is /a/b.apk resolves to
        // the same host with path /, while downloadFile still receives the full URL.
        DownloadClient dc = new DownloadClient(url.resolve("/").toString(), new DownloadProgressListener(this));
        dc.client.create(DownloadApi.class).downloadFile(config.getDownloadUrl())
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .map(new BodySourceFunc(dc))
                .doOnNext(new FileWriteAction(dc, tempFile))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new DownloadSubscriber(this));
        // START_NOT_STICKY means the system does not restart the service if the process is killed,
        // so an interrupted download is not resumed.
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        // The service can only be started, not bound.
        return null;
    }
}
