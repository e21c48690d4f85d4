/*
 * Coordinates the app upgrade: checkUpgrade fetches an UpgradeConfig and hands it to
 * UpgradeConfigSubscriber; startUpgrade registers for local progress broadcasts and starts
 * DownloadService with the config as JSON. UpgradeReceiver routes each broadcast to
 * onProgressMessage, which forwards the Download to the listener and triggers installation at 100
 * percent. startUpgrade must run before progress broadcasts arrive, since it is what registers the
 * receiver.
 */
package app.upgrade;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Build;

import androidx.core.content.FileProvider;

import app.core.upgrade.UpgradeCallback;
import app.core.upgrade.UpgradeChecker;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import network.ApiClient;
import network.PermissionStore;

import com.miravia.network.data.Download;
import com.miravia.network.data.UpgradeConfig;
import com.miravia.network.data.upgrade.UpdateBody;
import com.miravia.upgrade.DownloadService;

import com.google.gson.Gson;

import java.io.File;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class UpgradeHelper {

    public interface Listener {
        void onDownloaded(Download download);

        void onError(Throwable error);

        void onFailure(Throwable error);
    }

    /**
     * Created with the helper, so it is the same instance each startUpgrade registers.
     */
    public BroadcastReceiver receiver = new UpgradeReceiver(this);
    /**
     * Also read by UpgradeConfigSubscriber; null disables all callbacks.
     */
    public Listener listener;
    public LocalBroadcastManager localBroadcastManager;

    public UpgradeHelper(Listener listener) {
        this.listener = listener;
    }

    public void startUpgrade(Context context, UpgradeConfig config) {
        localBroadcastManager = LocalBroadcastManager.getInstance(context);
        IntentFilter intentFilter = new IntentFilter();
        // Must match the action UpgradeReceiver checks in onReceive.
        intentFilter.addAction("UpgradeHelper.message_progress");
        localBroadcastManager.registerReceiver(receiver, intentFilter);
        Intent intent = new Intent(context, DownloadService.class);

        Gson gson = new Gson();
        // The config is passed as a JSON string under the extra key "config".
        String json = gson.toJson(config);
        intent.putExtra("config", json);
        context.startService(intent);
    }

    public void onProgressMessage(Context context, Intent intent) {
        Download download = intent.getParcelableExtra("download");
        Listener listener = this.listener;
        if (listener != null) {
            listener.onDownloaded(download);
            // Progress 100 means the download finished, so installation starts through the
            // checker's updater.
            if (download.getProgress() == 100) {
                UpgradeChecker checker = ((UpgradeCallback) this.listener).checker;
                checker.updater.installApk(checker.context, download);
            }
            // A negative progress value marks a failed download.
            if (download.getProgress() < 0) {
                listener.onError(new UpgradeException("error"));
            }
        }
    }

    public void installApk(Context context, Download download) {
        // Does nothing when the Download has no file path.
        if (download.getFilePath() != null && !download.getFilePath().isEmpty()) {
            File apkFile = new File(download.getFilePath());
            Intent intent = new Intent(Intent.ACTION_VIEW);
            // Needed because the context may not be an Activity, and starting an activity from
            // such a context requires a new task.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

            Uri uri;

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                // content:// URI built from the most specific FileProvider root containing the file
                uri = FileProvider.getUriForFile(context, context.getPackageName() + ".provider", apkFile);
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            } else {
                uri = Uri.fromFile(apkFile);
            }

            // This MIME type makes the system open its package installer.
            intent.setDataAndType(uri, "application/vnd.android.package-archive");
            context.startActivity(intent);
        }
    }

    public void checkUpgrade() {
        Subscriber<UpgradeConfig> upgradeConfigSubscriber = new UpgradeConfigSubscriber(this);

        // The endpoint can be overridden from PermissionStore; the string shown is the fallback.
        String baseUrl = PermissionStore.getString2("api", "upgrade_config", "https://updates.example/appupd/get_last_version");
        // The request runs on the IO scheduler and the result is delivered on the main thread, so
        // the subscriber can show UI.
        ApiClient.InstanceHolder.instance.api.checkUpgrade(baseUrl, new UpdateBody("103", "android"))
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(upgradeConfigSubscriber);
    }
}
