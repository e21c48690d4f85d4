/*
 * Tests the upgrade check, its dialog and the APK download against a MockWebServer. setUp points
 * the upgrade config URL at the server by writing a config file before any check runs, and reads
 * the installed versionCode so served versions can be one above it or equal to it. A check posts
 * to the server and starts UpdateDialogActivity with a dialog type; its button starts
 * DownloadService, which fetches the APK URL from the config and then starts an install view.
 * Recorder takes the helper's listener place to catch failures and errors, and await drives the
 * main looper while background work finishes.
 */
package app.upgrade;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.core.content.FileProvider;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.gson.Gson;
import com.miravia.network.data.Download;
import com.miravia.network.data.UpgradeConfig;

import com.miravia.phonespace.R;
import com.miravia.setting.UpdateDialogActivity;
import com.miravia.upgrade.DownloadService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import app.core.AppInitializer;
import app.core.upgrade.UpgradeCallback;
import app.core.upgrade.UpgradeChecker;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import okhttp3.mockwebserver.SocketPolicy;
import okio.Buffer;

@RunWith(RobolectricTestRunner.class)
public class UpgradeTest {
    private final MockWebServer server = new MockWebServer();
    private Application app;
    private Activity activity;
    private int installed;
    /**
     * Set only by download, so tearDown can unregister that helper's receiver.
     */
    private UpgradeHelper helper;

    /** Records what the chain reports; UpgradeHelper casts its listener to UpgradeCallback. */
    static class Recorder extends UpgradeCallback {
        /**
         * onFailure collects the server-error case, onError the broken download.
         */
        final List<Throwable> failures = new ArrayList<>();
        final List<Throwable> errors = new ArrayList<>();

        Recorder(UpgradeChecker ck) {
            super(ck);
        }

        @Override
        public void onError(Throwable error) {
            errors.add(error);
        }

        @Override
        public void onFailure(Throwable error) {
            failures.add(error);
        }
    }

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        AppInitializer.init(app);
        server.start();
        // The config line is written to files/mmkv/network_config_api so the checker sends its
        // request to the mock server's /upd path.
        File dir = new File(app.getFilesDir(), "mmkv");
        dir.mkdirs();
        try (FileOutputStream out = new FileOutputStream(new File(dir, "network_config_api"))) {
            out.write(("upgrade_config=" + server.url("/upd") + "\n").getBytes(StandardCharsets.UTF_8));
        }
        // Served versions derive from this: installed + 1 is newer, installed is equal.
        installed = app.getPackageManager().getPackageInfo(app.getPackageName(), 0).versionCode;
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void tearDown() throws Exception {
        server.shutdown();
        if (helper != null) { // the broadcast manager outlives the test's Application, as MainActivity.onDestroy does
            helper.localBroadcastManager.unregisterReceiver(helper.receiver);
        }
    }

    private void await(BooleanSupplier done) throws InterruptedException {
        // Waits up to 10 seconds of real time, idling the main looper each round so posted
        // callbacks run, and fails once the deadline passes.
        long end = System.currentTimeMillis() + 10000;
        while (!done.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    private Intent awaitActivity() throws InterruptedException {
        Intent[] started = new Intent[1];
        // Each poll removes the intent it returns, so the one found is kept in the array.
        await(() -> (started[0] = shadowOf(app).getNextStartedActivity()) != null);
        return started[0];
    }

    private void serveConfig(int version) {
        // The body carries ret 0, the given version and an APK URL on the same server.
        server.enqueue(new MockResponse().setBody("{\"resp_common\":{\"ret\":0},\"data\":{\"version\":\"" + version
                + "\",\"version_name\":\"9.9\",\"download_package_url\":\"" + server.url("/app.apk") + "\"}}"));
    }

    private UpdateDialogActivity openDialog(Intent intent) {
        return Robolectric.buildActivity(UpdateDialogActivity.class, intent).setup().get();
    }

    @Test
    public void newerVersionOpensUpdateDialog_sameVersionNoUpdateDialog() throws Exception {
        serveConfig(installed + 1);
        new UpgradeChecker(activity, true).checkUpgrade();
        Intent intent = awaitActivity();
        RecordedRequest req = server.takeRequest();
        assertEquals("POST", req.getMethod());
        assertEquals("{\"common\":{\"app_id\":\"103\",\"platform\":\"android\"}}", req.getBody().readUtf8());
        assertEquals("type_need_update", intent.getStringExtra("dialog_type"));
        UpdateDialogActivity need = openDialog(intent);
        assertEquals("立即更新", ((Button) need.findViewById(R.id.down_btn)).getText().toString());
        // A newer version shows the update button text and the ignore link.
        assertEquals(View.VISIBLE, need.findViewById(R.id.ignore_tv).getVisibility());

        serveConfig(installed);
        new UpgradeChecker(activity, true).checkUpgrade();
        intent = awaitActivity();
        assertEquals("type_no_need_update", intent.getStringExtra("dialog_type"));
        UpdateDialogActivity none = openDialog(intent);
        assertEquals("当前已是最新版本，谢谢您的使用", ((TextView) none.findViewById(R.id.desc_tv)).getText().toString());
        // With an equal version the dialog hides the ignore link, and its button only closes the
        // dialog without starting a service.
        assertEquals(View.GONE, none.findViewById(R.id.ignore_tv).getVisibility());
        none.findViewById(R.id.down_btn).performClick();
        assertTrue(none.isFinishing());
        assertNull(shadowOf(app).getNextStartedService());

        // an automatic check stays silent when nothing is newer
        serveConfig(installed);
        new UpgradeChecker(activity, false).checkUpgrade();
        // The second check's request was never taken, so the first take removes it and the second
        // waits for the automatic check's own.
        server.takeRequest();
        server.takeRequest();
        // Half a second of idling gives any dialog time to start; none may.
        long end = System.currentTimeMillis() + 500;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void serverErrorReportsFailure() throws Exception {
        server.enqueue(new MockResponse().setResponseCode(500));
        UpgradeChecker checker = new UpgradeChecker(activity, true);
        Recorder rec = new Recorder(checker);
        // Replacing the updater with one built on the Recorder routes the 500 response to
        // onFailure.
        checker.updater = new UpgradeHelper(rec);
        checker.updater.checkUpgrade();
        await(() -> !rec.failures.isEmpty());
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void responseWithoutDataDescribesItself() {
        UpgradeConfig config = new Gson().fromJson("{\"resp_common\":{\"ret\":1}}", UpgradeConfig.class);
        // Fields absent from the JSON print as null, including the whole data object.
        assertEquals("{ resp_common = { ret = 1, msg = null, request_id = null }, data = null }", config.toString());
    }

    /** Runs the upgrade from the dialog's button through DownloadService; returns what it reports. */
    private Recorder download(MockResponse apkResponse) throws Exception {
        serveConfig(installed + 1);
        // The config response is served first, then the APK response this test chooses.
        server.enqueue(apkResponse);
        UpgradeChecker checker = new UpgradeChecker(activity, true);
        checker.checkUpgrade();
        UpdateDialogActivity dialog = openDialog(awaitActivity());
        Recorder rec = new Recorder(checker);
        helper = checker.updater;
        // The listener is swapped after the check, so only the download's reports reach the
        // recorder.
        helper.listener = rec;
        dialog.findViewById(R.id.down_btn).performClick();
        assertEquals("后台正在为您下载...", ShadowToast.getTextOfLatestToast());
        assertTrue(dialog.isFinishing());
        Intent service = shadowOf(app).getNextStartedService();
        assertEquals(DownloadService.class.getName(), service.getComponent().getClassName());
        // The started service intent is delivered by hand, since the shadow only records started
        // services.
        Robolectric.buildService(DownloadService.class, service).create().startCommand(0, 1);
        // The first take is the config request; the next must be the APK fetch.
        server.takeRequest();
        assertEquals("/app.apk", server.takeRequest().getPath());
        return rec;
    }

    @Test
    public void downloadWritesServedBytesAndInstalls() throws Exception {
        byte[] apk = new byte[300000];
        // A varying pattern, so a misplaced or dropped chunk shows in the byte compare.
        for (int i = 0; i < apk.length; i++) apk[i] = (byte) (i * 31);
        List<Integer> progress = new ArrayList<>();
        // Gathers the progress value of each message the download sends through the local
        // broadcast manager.
        LocalBroadcastManager.getInstance(app).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                progress.add(((Download) intent.getParcelableExtra("download")).getProgress());
            }
        }, new IntentFilter("UpgradeHelper.message_progress"));
        // about 2.3 s of transfer in many small reads: at most one progress message a second
        download(new MockResponse().setBody(new Buffer().write(apk)).throttleBody(32768, 250, TimeUnit.MILLISECONDS));
        Intent install = awaitActivity();
        // The last message reports 100; 300000 bytes at 32768 per 250 ms is about 9.2 chunks, so
        // allowing 2 to 4 messages leaves room for timing.
        assertEquals(100, (int) progress.get(progress.size() - 1));
        assertTrue(progress.toString(), progress.size() >= 2 && progress.size() <= 4);
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertTrue((install.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        File file = new File(app.getExternalFilesDir(null), "upgrade.apk");
        // The file is exposed through the FileProvider authority, so the install intent carries a
        // content URI with read permission granted.
        assertEquals(FileProvider.getUriForFile(app, "com.miravia.phonespace.provider", file), install.getData());
        // The saved upgrade.apk must equal the served bytes exactly.
        assertArrayEquals(apk, Files.readAllBytes(file.toPath()));
    }

    @Test
    public void brokenDownloadReportsFailure() throws Exception {
        Recorder rec = download(new MockResponse().setBody(new Buffer().write(new byte[200000]))
                .setSocketPolicy(SocketPolicy.DISCONNECT_DURING_RESPONSE_BODY));
        // The server cuts the connection during the body, so the download reports onError and no
        // install screen starts.
        await(() -> !rec.errors.isEmpty());
        assertNull(shadowOf(app).getNextStartedActivity());
    }
}
