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
import app.network.ApiClient;
import app.network.RemoteConfig;

import b.m.a.b_2;

import com.miravia.network.data.Download;
import com.miravia.network.data.UpgradeConfig;
import com.miravia.network.data.upgrade.UpdateBody;
import com.miravia.upgrade.DownloadService;

import d.d.b.p;

import java.io.File;
import java.io.IOException;
import java.util.Map;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class UpgradeHelper {

    public interface Listener {
    }

    public BroadcastReceiver receiver = new UpgradeReceiver(this);
    public Listener listener;
    public b_2 localBroadcastManager;

    public UpgradeHelper(Listener listener) {
        this.listener = listener;
    }

    public void startUpgrade(Context context, UpgradeConfig config) {
        localBroadcastManager = b_2.a(context);
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("UpgradeHelper.message_progress");
        localBroadcastManager.a(receiver, intentFilter);
        Intent intent = new Intent(context, DownloadService.class);

        p gson = new p();
        String json = gson.a(config);
        intent.putExtra("config", json);
        context.startService(intent);
    }

    public void onProgressMessage(Context context, Intent intent) {
        Download download = intent.getParcelableExtra("download");
        Listener listener = this.listener;
        if (listener != null) {
            ((UpgradeCallback) listener).onDownloaded(download);
            if (download.getProgress() == 100) {
                UpgradeChecker checker = ((UpgradeCallback) this.listener).checker;
                checker.upgradeHelper.installApk(checker.context, download);
            }
            if (download.getProgress() < 0) {
                ((UpgradeCallback) this.listener).onError(new UpgradeException("error"));
            }
        }
    }

    public void installApk(Context context, Download download) {
        if (download.getFilePath() != null && !download.getFilePath().isEmpty()) {
            File apkFile = new File(download.getFilePath());
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

            Uri uri;

            if (Build.VERSION.SDK_INT >= 24) {
                // content:// URI built from the most specific FileProvider root containing the file
                FileProvider.SimplePathStrategy pathStrategy = (FileProvider.SimplePathStrategy) FileProvider.getPathStrategy(context,
                        context.getPackageName() + ".provider");
                String canonicalPath;
                try {
                    canonicalPath = apkFile.getCanonicalPath();
                } catch (IOException e) {
                    throw new IllegalArgumentException("Failed to resolve canonical path for " + apkFile);
                }
                Map.Entry<String, File> mostSpecific = null;
                for (Map.Entry<String, File> root : pathStrategy.mRoots.entrySet()) {
                    String rootPath = root.getValue().getPath();
                    if (canonicalPath.startsWith(rootPath)
                            && (mostSpecific == null || rootPath.length() > mostSpecific.getValue().getPath().length())) {
                        mostSpecific = root;
                    }
                }
                if (mostSpecific == null) {
                    throw new IllegalArgumentException("Failed to find configured root that contains " + canonicalPath);
                }
                String rootPath = mostSpecific.getValue().getPath();
                String relativePath = rootPath.endsWith("/") ? canonicalPath.substring(rootPath.length())
                        : canonicalPath.substring(rootPath.length() + 1);
                String encodedPath = Uri.encode(mostSpecific.getKey()) + "/" + Uri.encode(relativePath, "/");
                uri = new Uri.Builder().scheme("content").authority(pathStrategy.mAuthority).encodedPath(encodedPath).build();
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            } else {
                uri = Uri.fromFile(apkFile);
            }

            intent.setDataAndType(uri, "application/vnd.android.package-archive");
            context.startActivity(intent);
        }
    }

    public void checkUpgrade() {
        Subscriber<UpgradeConfig> upgradeConfigSubscriber = new UpgradeConfigSubscriber(this);

        String baseUrl = RemoteConfig.getString("api", "upgrade_config", "http://updates.example/appupd/get_last_version");
        ApiClient.Holder.INSTANCE.service.getUpgradeConfig(baseUrl, new UpdateBody("103", "android"))
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(upgradeConfigSubscriber);
    }
}
