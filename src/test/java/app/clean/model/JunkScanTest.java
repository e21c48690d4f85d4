/*
 * Drives the junk scanner end to end under Robolectric. Each test plants zero-filled files of
 * known sizes in the shadowed external storage, registers fake installed packages, initializes the
 * app and starts a scan through one of the managers. A Result keeps the items reported with a
 * positive size and the final byte total, and its latch lets the test block until onFinished.
 * Cleans then run on the same manager and are judged by which planted files still exist. Engine
 * singletons and storage are reset before and after every test, so no scan state carries from one
 * test to the next.
 */
package app.clean.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Environment;

import app.core.AppInitializer;
import app.manager.LiteFlaggedFactory;
import app.manager.LiteManager;
import app.manager.MainManager;
import app.manager.PlainFlaggedFactory;
import app.manager.PlainManager;
import app.scan.GeCleanSource;
import app.util.ClassifyUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

/** The junk engine through the managers, on files planted in the (shadowed) external storage. */
@RunWith(RobolectricTestRunner.class)
public class JunkScanTest {
    private Application app;
    private File sd;

    /** Collects what a scan or a clean reports. */
    static class Result implements CleanCallback, CleanListener {
        /**
         * Synchronized so the engine's callbacks and the test's reads can use it from different
         * threads; itemOf still locks it while iterating, as a synchronized list requires.
         */
        final List<CleanItem> items = Collections.synchronizedList(new ArrayList<>());
        final CountDownLatch done = new CountDownLatch(1);
        /**
         * Stays -1 until onFinished stores the reported size, so a finish that never came shows as
         * -1 rather than 0.
         */
        long total = -1;

        @Override
        public void onProgress(CleanItem item, long size, long total) {
            // Only items with bytes are kept, so zero-sized reports never reach itemOf or the
            // per-item package checks.
            if (size > 0) {
                items.add(item);
            }
        }

        @Override
        public void onFinished(long size) {
            total = size;
            done.countDown();
        }

        /**
         * Blocks up to 20 seconds for onFinished and fails the test if it never comes; returning
         * this lets a call chain straight to total.
         */
        Result await() throws Exception {
            assertTrue("finished", done.await(20, TimeUnit.SECONDS));
            return this;
        }

        /** The item whose children hold the file (a child is the file or a folder above it), or null. */
        CleanItem itemOf(File f) {
            synchronized (items) {
                for (CleanItem item : items) {
                    for (CacheFile c : item.getChildren()) {
                        // Matches the child path itself or anything below it; the added slash
                        // keeps a sibling such as cache2 from matching cache.
                        if (f.getPath().equals(c.path) || f.getPath().startsWith(c.path + "/")) {
                            return item;
                        }
                    }
                }
            }
            return null;
        }
    }

    /** Each test starts (and leaves) the engine and the storage as a fresh process has them. */
    @Before
    @After
    public void resetEngine() {
        // Clearing every singleton and the dispatcher's context makes the next getInstance or init
        // build fresh objects, and deleting the storage contents removes files planted by the
        // previous test.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        MainManager.instance = null;
        LiteManager.instance = null;
        PlainManager.instance = null;
        GarbageManager.instance = null;
        AppPackageCache.instance = null;
        CleanDispatcher.appContext = null;
        app = RuntimeEnvironment.getApplication();
        sd = new File(ClassifyUtils.getSdcardPath());
        ClassifyUtils.deleteFiles(sd);
    }

    /** Waits until the engine has recorded the end of its scan or clean (its own listener runs after ours). */
    private static void idle(GeCleanSource source) throws Exception {
        // Polls at most 100 times, 50 ms apart, while the status is 3 or 5, so after about 5
        // seconds it returns without failing.
        for (int i = 0; i < 100 && (source.getStatus() == 3 || source.getStatus() == 5); i++) {
            Thread.sleep(50);
        }
    }

    private File plant(String path, int size) throws Exception {
        // Paths are relative to the storage root; parent folders are created and the file holds
        // size zero bytes, so each planted file adds exactly size to the totals.
        File f = new File(sd, path);
        f.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(f)) {
            out.write(new byte[size]);
        }
        return f;
    }

    private void install(String pkg) {
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = pkg;
        // Registering the package with the shadow package manager makes the engine see it as
        // installed.
        shadowOf(app.getPackageManager()).installPackage(info);
    }

    @Test
    public void generalScanFindsEachProvidersJunkAndCleanDeletesOnlyCheckedItems() throws Exception {
        install("com.tencent.mm");
        File appCache = plant("Android/data/" + app.getPackageName() + "/cache/img.bin", 100);
        File apk = plant("Download/old.apk", 200);
        File backup = plant("backups/apps/game.bin", 50);
        File log = plant("tencent/msflogs/qq.log", 300);
        File temp = plant("upload.tmp", 10);
        File thumb = plant("DCIM/.thumbnails/t1.jpg", 20);
        File keepDoc = plant("Download/notes.txt", 7);
        File keepPhoto = plant("DCIM/Camera/p.jpg", 7);
        File weChat = plant("Android/data/com.tencent.mm/cache/c.bin", 30);
        AppInitializer.init(app);

        Result scan = new Result();
        // Expects 1 back from starting the general scan, then waits for onFinished and for the
        // engine to leave status 3 or 5 before items are checked.
        assertEquals(1, MainManager.getInstance().clean(scan, false));
        scan.await();
        idle(MainManager.getInstance());
        for (File f : new File[] {appCache, apk, backup, log, temp, thumb}) {
            assertTrue(f.getPath(), scan.itemOf(f) != null);
        }
        // The document and the camera photo are not junk, and the installed chat package's own
        // cache is not reported by the general scan.
        for (File f : new File[] {keepDoc, keepPhoto, weChat}) {
            assertEquals(f.getPath(), null, scan.itemOf(f));
        }
        // 680 = 100 + 200 + 50 + 300 + 10 + 20, the six junk files; the three kept files add
        // nothing.
        assertEquals(680, scan.total);
        assertEquals("TYPE_CACHE", scan.itemOf(appCache).getType());
        assertEquals("TYPE_USELESS_APK", scan.itemOf(apk).getType());
        assertEquals("TYPE_UNINSTALL_APPGB", scan.itemOf(log).getType());

        // Unchecking the temp file's item leaves it out of the clean, so 680 - 10 = 670 bytes are
        // freed.
        scan.itemOf(temp).setChecked(false);
        Result clean = new Result();
        assertEquals(1, MainManager.getInstance().startClean(clean));
        clean.await();
        assertEquals(670, clean.total);
        for (File f : new File[] {appCache, apk, backup, log, thumb}) {
            assertFalse(f.getPath(), f.exists());
        }
        for (File f : new File[] {temp, keepDoc, keepPhoto, weChat}) {
            assertTrue(f.getPath(), f.exists());
        }

        // Junk put on storage after the first scan is found by the next one, beside the unchecked temp file left;
        // the clean that follows acts on that scan's items and ticks.
        File lateApk = plant("Download/late.apk", 45);
        File lateTemp = plant("late.tmp", 5);
        // Waits for the clean's end to be recorded before the next scan starts.
        idle(MainManager.getInstance());
        Result rescan = new Result();
        MainManager.getInstance().clean(rescan, true);
        // 60 = 45 for late.apk + 5 for late.tmp + 10 for the temp file left by the previous clean.
        assertEquals(60, rescan.await().total);
        // The temp file is unchecked on the rescan's item, so the following clean frees 60 - 10 =
        // 50 bytes, the two late files.
        rescan.itemOf(temp).setChecked(false);
        idle(MainManager.getInstance());
        Result lateClean = new Result();
        assertEquals(1, MainManager.getInstance().startClean(lateClean));
        assertEquals(50, lateClean.await().total);
        assertFalse(lateApk.exists());
        assertFalse(lateTemp.exists());
        assertTrue(temp.exists());
    }

    @Test
    public void weChatAndShortVideoModesKeepOnlyTheirOwnItems() throws Exception {
        install("com.tencent.mm");
        install("com.ss.android.ugc.aweme");
        File weChatCache = plant("Android/data/com.tencent.mm/cache/c.bin", 30);
        File weChatPic = plant("Pictures/WeiXin/p1.jpg", 40);
        File weChatVideo = plant("Pictures/WeiXin/v1.mp4", 60);
        File douyinCache = plant("Android/data/com.ss.android.ugc.aweme/cache/d.bin", 70);
        File douyinLog = plant("Android/data/com.ss.android.ugc.aweme/files/MiPushLog/l.log", 5);
        File apk = plant("Download/old.apk", 200);
        AppInitializer.init(app);

        LiteManager lite = LiteManager.getInstance();
        Result weChat = new Result();
        // Starts the scan through the lite manager's dispatcher with a LiteFlaggedFactory rather
        // than through a manager method.
        lite.dispatcher.startScan(new LiteFlaggedFactory(lite, false), weChat, false);
        weChat.await();
        idle(lite);
        // Every reported item must belong to the chat package, so neither the short-video cache
        // nor the downloaded APK appears.
        for (CleanItem item : weChat.items) {
            assertEquals("com.tencent.mm", item.getPackageName());
        }
        assertEquals("TYPE_WECHAT_PIC", weChat.itemOf(weChatPic).getType());
        assertEquals("TYPE_WECHAT_VIDEO", weChat.itemOf(weChatVideo).getType());
        assertTrue(weChat.itemOf(weChatCache) != null);
        // The first collected item is the chat category; its scanned size of 100 is the picture
        // plus the video, 40 + 60.
        assertEquals(100, ((WeChatCategory) lite.dispatcher.mDispatcher.collectItems().get(0)).getScannedSize());
        assertEquals(null, weChat.itemOf(douyinCache));
        assertEquals(null, weChat.itemOf(apk));
        // Chat files start unchecked: the clean takes the checked picture and the cache folder, not the video.
        weChat.itemOf(weChatPic).setChecked(true);
        Result weChatClean = new Result();
        assertEquals(1, lite.startClean(weChatClean));
        weChatClean.await();
        assertFalse(weChatPic.exists());
        assertFalse(weChatCache.exists());
        assertTrue(weChatVideo.exists());

        PlainManager plain = PlainManager.getInstance();
        Result video = new Result();
        // The short-video scan runs the same way, through the plain manager's dispatcher with a
        // PlainFlaggedFactory.
        plain.dispatcher.startScan(new PlainFlaggedFactory(plain, false), video, false);
        video.await();
        idle(plain);
        // 75 = 70 for the cache file + 5 for the push log, and the clean below frees all 75 with
        // no item unchecked.
        assertEquals(75, video.total);
        for (CleanItem item : video.items) {
            assertEquals("com.ss.android.ugc.aweme", item.getPackageName());
        }
        Result videoClean = new Result();
        assertEquals(1, plain.startClean(videoClean));
        videoClean.await();
        assertEquals(75, videoClean.total);
        assertFalse(douyinCache.exists());
        assertFalse(douyinLog.exists());
        // The APK and the chat video stay, as neither belongs to the short-video package.
        assertTrue(apk.exists());
        assertTrue(weChatVideo.exists());
    }

    @Test
    public void scanWithAnEmptyExclusionListTakesEveryItem() throws Exception {
        plant("upload.tmp", 10);
        AppInitializer.init(app);
        Result scan = new Result();
        // Calls scanExcept on the main dispatcher's inner dispatcher with nothing excluded; the
        // only planted file's 10 bytes must come back as the total.
        MainManager.getInstance().dispatcher.mDispatcher.scanExcept(new ArrayList<>(), scan, false);
        assertEquals(10, scan.await().total);
    }

    @Test
    public void pathRulesSpareTheStorageRootMatchWildcardFoldersAndRescanWithoutRepeats() throws Exception {
        plant("root.bin", 5);
        plant("Android/data/com.xyz/cache/a.log", 10);
        // A rule with a blank path counts 0 bytes although root.bin sits at the storage root, so
        // the root itself is spared.
        assertEquals(0, new PathItem("", "", "", "unknow", "", "", "").calculateSize(false, null));
        PathItem wildcard = new PathItem("", "/Android/data/com.x*/cache/*.log", "", "unknow", "", "", "");
        // com.x* matches the com.xyz folder and *.log matches a.log, giving its 10 bytes; root.bin
        // lies outside the pattern.
        assertEquals(10, wildcard.calculateSize(false, null));
        PathItem folder = new PathItem("", "/Android/data/com.xyz", "", "unknow", "", "", "");
        // The folder is measured twice; the second call, with true, still reports 10 bytes and a
        // single child, so a rescan does not add its files again.
        folder.calculateSize(false, null);
        assertEquals(10, folder.calculateSize(true, null));
        assertEquals(1, folder.getChildren().size());
    }

    @Test
    public void apkRulesTakeFourFieldsPlainFlagAndRuleTypesOneAndThree() throws Exception {
        plant("Download/a.apk", 3);
        plant("Download/sub/b.APK", 4);
        plant("Download/sub/deeper/c.apk", 5);
        plant("Download/d.txt", 6);
        plant("backups/apps/e.bin", 7);
        ApkFileProvider provider = new ApkFileProvider();
        ScanConfigParser parser = new ScanConfigParser(provider);
        // None of these five lines adds an item: the version header, a line with three fields, a
        // fourth field of 2, a third field of 97, and a rule on a path that does not exist.
        parser.onPath("{\"version\":1}");
        parser.onPath("1;Download/*.apk;3");
        parser.onPath("1;Download/*.apk;3;2");
        parser.onPath("1;Download/*.apk;97;1");
        parser.onPath("1;missing;1;0");
        assertTrue(provider.junkItems.isEmpty());

        parser.onPath("1;Download/*.apk;3;0");
        // The APK rule adds two items; the final total shows they count a.apk and sub/b.APK, 3 +
        // 4, while sub/deeper/c.apk and d.txt are not counted.
        assertEquals(2, provider.junkItems.size());
        parser.onPath("2;backups/apps;1;0");
        assertEquals(3, provider.junkItems.size());
        long size = 0;
        for (FileJunkItem item : provider.junkItems) {
            size += item.calculateSize(false, null);
        }
        // 14 = 3 + 4 from the two APK items + 7 for backups/apps/e.bin from the backups line.
        assertEquals(14, size);
    }
}
