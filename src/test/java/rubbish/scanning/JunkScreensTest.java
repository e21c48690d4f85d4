/*
 * Robolectric tests for the junk-cleaning screens: scanning list, picture grid, video player,
 * result page and back-out tips window. setUp mounts a fake external directory before
 * initialization, and plant() writes zero-filled files under it for the scan engine to find.
 * waitFor alternates advancing the main looper clock with real sleeps, so background scan threads
 * and delayed posts both make progress. Tests read activity fields such as groups, selectedSize,
 * cleanStarted and adapter alongside the views. Preference switches written through PermissionUtil
 * control the ad slot and the video window.
 */
package rubbish.scanning;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.AppOpsManager;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Environment;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.VideoView;

import com.miravia.funcation_window.BackOutTipsWindow;
import com.miravia.funcation_window.ResultPageVideoWindow;
import com.miravia.memory_clean.MemoryCleanActivity;
import com.miravia.phonespace.R;
import com.miravia.rubbish_clean.result.CleanResultActivity;
import com.miravia.rubbish_clean.scanning.RubbishScanningActivity;
import com.miravia.rubbish_clean.scanning.rubbish_pic.RubbishPicActivity;
import com.miravia.rubbish_clean.video_show.VideoShowActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowVideoView;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.concurrent.Callable;

import app.ad.view.AdView;
import app.ad.view.BannerView;
import app.clean.model.AppPackageCache;
import app.clean.model.CacheFile;
import app.clean.model.CleanDispatcher;
import app.clean.model.CleanItem;
import app.clean.model.WeChatFileItem;
import app.config.AdConfig;
import app.config.FunctionConfig;
import app.core.AppInitializer;
import app.manager.MainManager;
import app.util.ClassifyUtils;
import base.common.util.PermissionUtil;
import rubbish.gallery.RubbishDataHolder;
import rubbish.label.RubbishLabel;
import rubbish.scanning.adapter.RubbishAdapter;

@RunWith(RobolectricTestRunner.class)
public class JunkScreensTest {
    private Application app;
    /**
     * Root path of the mounted fake storage; plant() resolves relative paths against it.
     */
    private String sd;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // Storage must be mounted and the "sd" dir added before AppInitializer.init and the path
        // lookup, so both see the fake card.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ShadowEnvironment.addExternalDir("sd");
        AppInitializer.init(app);
        sd = ClassifyUtils.getSdcardPath();
    }

    /**
     * Creates missing parent directories and writes size zero bytes; for example, plant("x/y.tmp",
     * 3000) leaves a 3000-byte file at sd/x/y.tmp.
     */
    private File plant(String rel, int size) throws Exception {
        File f = new File(sd, rel);
        f.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(f)) {
            out.write(new byte[size]);
        }
        return f;
    }

    /** Runs the main looper (and the clock) while the engine's threads work, until cond holds. */
    private void waitFor(Callable<Boolean> cond) throws Exception {
        // Up to 300 rounds, each advancing 100 ms of looper time plus 20 ms of real sleep, which
        // is about 30 s simulated at most.
        for (int i = 0; i < 300 && !cond.call(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
            Thread.sleep(20);
        }
        // The condition is checked once more after the loop, so a timeout fails here with "timed
        // out".
        assertTrue("timed out", cond.call());
    }

    private RubbishScanningActivity scanScreen(int type) {
        // The scan screen reads its type from "function_Type".
        Intent i = new Intent(app, RubbishScanningActivity.class).putExtra("function_Type", type);
        return Robolectric.buildActivity(RubbishScanningActivity.class, i).setup().get();
    }

    /**
     * Scans every group's items and their CacheFile children, skipping null children, and returns
     * the item whose child path matches f, or null if there is none.
     */
    private static CleanItem itemOf(ArrayList<RubbishLabel> groups, File f) {
        for (RubbishLabel g : groups) {
            for (CleanItem item : g.items) {
                for (CacheFile c : item.getChildren()) {
                    if (c != null && new File(c.path).equals(f)) {
                        return item;
                    }
                }
            }
        }
        return null;
    }

    @Test
    public void junkScanShowsGroupsTogglesAndCleansCheckedIntoResult() throws Exception {
        // The file sits in the app's own cache directory on the fake card, where the type 1 scan
        // picks it up.
        File junk = plant("Android/data/" + app.getPackageName() + "/cache/junk.tmp", 3000);
        RubbishScanningActivity a = scanScreen(1);
        // Both flags must hold: cleanStarted set and the list adapter created.
        waitFor(() -> a.cleanStarted && a.adapter != null);
        assertEquals("垃圾清理", a.titleBack.getText().toString());
        assertEquals(ClassifyUtils.formatSize(a.scannedSize), text(a, R.id.rubbish_size));
        // The scanning layout has one row per group, in the same order as the expandable list.
        assertEquals(a.groups.size(), a.scanningGroupLayout.getChildCount());
        assertEquals(a.groups.get(0).getTypeLabel(),
                ((TextView) a.scanningGroupLayout.getChildAt(0).findViewById(R.id.name)).getText().toString());
        assertEquals(a.groups.get(0).getTypeLabel(),
                ((TextView) a.expandList.getChildAt(0).findViewById(R.id.title_name)).getText().toString());
        CleanItem item = itemOf(a.groups, junk);
        assertNotNull(item);
        // Found junk starts out checked.
        assertTrue(item.isChecked());
        Button btn = a.findViewById(R.id.clean_btn);
        // g is advanced to the group that holds the item and c becomes its index there; the item
        // was asserted non-null above, so the loop ends.
        int g = 0, c;
        while ((c = a.groups.get(g).items.indexOf(item)) < 0) g++;
        // Each child click toggles the item: the first unchecks it and the second re-checks it,
        // adding its scanned size back to selectedSize.
        a.onChildClick(a.expandList, null, g, c, c);
        assertFalse(item.isChecked());
        long without = a.selectedSize;
        a.onChildClick(a.expandList, null, g, c, c);
        // At least 3000, since the item's size includes the planted file and may include other
        // files.
        assertTrue(item.getScannedSize() >= 3000);
        assertEquals(without + item.getScannedSize(), a.selectedSize);
        assertEquals("一键清理 " + ClassifyUtils.formatSize(a.selectedSize), btn.getText().toString());
        assertEquals("已选择:" + ClassifyUtils.formatSize(a.selectedSize),
                ((TextView) a.findViewById(R.id.selected_tv)).getText().toString());
        // Kept before cleaning, because the result intent must carry this exact number.
        long selected = a.selectedSize;

        btn.performClick();
        // Waits until the screen has finished and the planted file is deleted from disk.
        waitFor(() -> a.isFinishing() && !junk.exists());
        Intent result = shadowOf(a).getNextStartedActivity();
        assertEquals(CleanResultActivity.class.getName(), result.getComponent().getClassName());
        assertEquals(1, result.getIntExtra("come_from_where", 0));
        assertEquals(selected, result.getLongExtra("clean_number", -1));

        // The same clean again within 5 minutes goes straight to the result with 0.
        RubbishScanningActivity again = scanScreen(1);
        waitFor(again::isFinishing);
        // The second scan finishes by itself and passes 0 as the cleaned amount.
        assertEquals(0L, shadowOf(again).getNextStartedActivity().getLongExtra("clean_number", -1));
    }

    @Test
    public void weChatScanKeepsWeChatItemsAndPictureGroupOpensGrid() throws Exception {
        File pic = plant("Pictures/WeiXin/a.jpg", 2000);
        // Junk outside the type 2 folders is planted too; the loop below asserts that every item
        // in every group belongs to the same single package.
        plant("Android/data/" + app.getPackageName() + "/cache/other.tmp", 1000);
        RubbishScanningActivity a = scanScreen(2);
        waitFor(() -> a.cleanStarted && a.adapter != null);
        assertEquals("微信专清", a.titleBack.getText().toString());
        int picGroup = -1;
        for (int i = 0; i < a.groups.size(); i++) {
            for (CleanItem item : a.groups.get(i).items) {
                assertEquals("com.tencent.mm", item.getPackageName());
            }
            // picGroup stays -1 if no group has this type.
            if (a.groups.get(i).type.equals("TYPE_WECHAT_PIC")) picGroup = i;
        }
        CleanItem item = itemOf(a.groups, pic);
        assertNotNull(item);
        // Clicking the picture group starts the grid for a result and hands the items over through
        // the RubbishDataHolder singleton.
        a.onGroupClick(a.expandList, null, picGroup, picGroup);
        Intent open = shadowOf(a).getNextStartedActivityForResult().intent;
        assertEquals(RubbishPicActivity.class.getName(), open.getComponent().getClassName());
        assertTrue(RubbishDataHolder.getInstance().items.contains(item));

        // Checked on the picture screen, the selection follows on return.
        long before = a.selectedSize;
        // Toggling the item here does what the grid would; on RESULT_OK the scan screen recomputes
        // selectedSize, which shifts by the 2000-byte picture in either direction, hence Math.abs.
        item.setChecked(!item.isChecked());
        shadowOf(a).receiveResult(open, Activity.RESULT_OK, null);
        assertEquals(2000, Math.abs(a.selectedSize - before));
    }

    @Test
    public void storageDeniedDialogCancelClosesAndOpenAsksForAccess() {
        // MODE_ERRORED on the manage-external-storage op denies all-files access to this app's
        // uid.
        shadowOf(app.getSystemService(AppOpsManager.class)).setMode(AppOpsManager.OPSTR_MANAGE_EXTERNAL_STORAGE,
                app.getApplicationInfo().uid, app.getPackageName(), AppOpsManager.MODE_ERRORED);
        RubbishScanningActivity a = scanScreen(1);
        // One simulated second passes so the denial dialog can be shown.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("存储权限不可用", shadowOf(dialog).getTitle().toString());
        // The positive button asks for all-files access through startActivityForResult; the
        // negative button then finishes the screen and clears its handler.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION,
                shadowOf(a).getNextStartedActivityForResult().intent.getAction());
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(a.isFinishing());
        assertNull(a.handler);
    }

    @Test
    public void storageDeniedDialogClosesWithTheScreen() {
        shadowOf(app.getSystemService(AppOpsManager.class)).setMode(AppOpsManager.OPSTR_MANAGE_EXTERNAL_STORAGE,
                app.getApplicationInfo().uid, app.getPackageName(), AppOpsManager.MODE_ERRORED);
        // Even without a type extra, the denial dialog appears.
        ActivityController<RubbishScanningActivity> c = Robolectric.buildActivity(RubbishScanningActivity.class).setup();
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        // Destroying the screen dismisses its dialog along with it.
        c.pause().stop().destroy();
        assertFalse(dialog.isShowing());
    }

    @Test
    public void qqScanCleansCheckedQqCacheIntoResult() throws Exception {
        PackageInfo qq = new PackageInfo();
        qq.packageName = "com.tencent.mobileqq";
        qq.applicationInfo = new ApplicationInfo();
        qq.applicationInfo.packageName = qq.packageName;
        // The package must be installed before the engine is rebuilt, so that the new package list
        // includes it.
        shadowOf(app.getPackageManager()).installPackage(qq);
        File cache = plant("Android/data/com.tencent.mobileqq/cache/q.bin", 3000);
        // a fresh engine, as at process start, so the package list holds QQ
        MainManager.instance = null;
        AppPackageCache.instance = null;
        CleanDispatcher.appContext = null;
        MainManager.getInstance().init(app);
        // Type 4 scans the installed package's cache folder planted above.
        RubbishScanningActivity a = scanScreen(4);
        waitFor(() -> a.cleanStarted && a.adapter != null);
        assertEquals("QQ专清", a.titleBack.getText().toString());
        assertNotNull(itemOf(a.groups, cache));
        a.findViewById(R.id.clean_btn).performClick();
        waitFor(() -> a.isFinishing() && !cache.exists());
        assertEquals(CleanResultActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void adapterWithoutListenerRemovesRowsToTheEnd() {
        ArrayList<RubbishLabel> groups = new ArrayList<>();
        RubbishLabel label = new RubbishLabel();
        label.items = new ArrayList<>();
        label.items.add(new WeChatFileItem(new CacheFile(sd + "/a.jpg", 1)));
        groups.add(label);
        // Built with one group holding one item and null for both listener arguments.
        RubbishAdapter adapter = new RubbishAdapter(app, groups, null, null);
        adapter.animating = true;
        // Two animation-end callbacks with no listener attached leave the group list empty and
        // clear the animating flag.
        adapter.onAnimationEnd(null);
        adapter.onAnimationEnd(null);
        assertTrue(groups.isEmpty());
        assertFalse(adapter.animating);
    }

    @Test
    public void pictureGridSelectsAllDeletesCheckedFileAndPlaysVideo() throws Exception {
        File pic = plant("Pictures/WeiXin/p.jpg", 4096);
        File video = plant("Pictures/WeiXin/v.mp4", 8192);
        ArrayList<CleanItem> items = new ArrayList<>();
        // The video is listed first and the picture second, so grid child 0 is the video and child
        // 1 is the picture.
        items.add(new WeChatFileItem(new CacheFile(video.getPath(), video.length())));
        items.add(new WeChatFileItem(new CacheFile(pic.getPath(), pic.length())));
        RubbishDataHolder.getInstance().items = items;
        RubbishPicActivity a = Robolectric.buildActivity(RubbishPicActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        GridView grid = a.findViewById(R.id.grid_view);
        Button delete = a.findViewById(R.id.delete);
        assertEquals("删除", delete.getText().toString());

        // The state icon checks every item and the size text unchecks them all again.
        a.findViewById(R.id.state_img).performClick();
        assertTrue(items.get(0).isChecked() && items.get(1).isChecked());
        a.findViewById(R.id.size_tv).performClick();
        assertFalse(items.get(0).isChecked() || items.get(1).isChecked());

        // Clicking the picture cell checks it, and the delete button then shows the picture's
        // formatted size.
        grid.getChildAt(1).performClick();
        assertTrue(items.get(1).isChecked());
        assertEquals("删除 " + ClassifyUtils.formatFileSize(4096), delete.getText().toString());

        // The play icon on the video cell starts the player with the video's path as an extra.
        grid.getChildAt(0).findViewById(R.id.video_play).performClick();
        Intent play = shadowOf(a).getNextStartedActivity();
        assertEquals(video.getPath(), play.getStringExtra(VideoShowActivity.EXTRA_VIDEO_PATH));

        delete.performClick();
        // Deleting runs an animation; once it ends, only the checked picture is gone from disk and
        // from the list.
        waitFor(() -> !a.adapter.animating);
        assertFalse(pic.exists());
        assertTrue(video.exists());
        assertEquals(1, items.size());
        // After the looper drains, the button goes back to its plain label because nothing is
        // selected.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("删除", delete.getText().toString());

        VideoShowActivity v = Robolectric.buildActivity(VideoShowActivity.class, play).setup().get();
        VideoView view = v.findViewById(R.id.video_view);
        assertEquals(video.getPath(), shadowOf(view).getVideoURIString());
        // Firing the completion listener stops playback and closes the player.
        shadowOf(view).getOnCompletionListener().onCompletion(null);
        assertEquals(ShadowVideoView.STOP, shadowOf(view).getCurrentVideoState());
        assertTrue(v.isFinishing());
    }

    /**
     * Builds a result page with the given source type and cleaned amount.
     */
    private CleanResultActivity result(int from, long number) {
        Intent i = new Intent(app, CleanResultActivity.class)
                .putExtra("come_from_where", from).putExtra("clean_number", number);
        return Robolectric.buildActivity(CleanResultActivity.class, i).setup().get();
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /**
     * isInstance also counts subclasses of type.
     */
    private static int count(LinearLayout cards, Class<?> type) {
        int n = 0;
        for (int i = 0; i < cards.getChildCount(); i++) {
            if (type.isInstance(cards.getChildAt(i))) n++;
        }
        return n;
    }

    @Test
    public void resultPageHeadlineAndCardsPerType() {
        // 3 MiB of junk: the size number and its unit go into two separate views.
        CleanResultActivity r = result(1, 3L * 1024 * 1024);
        assertEquals(ClassifyUtils.formatSize(3L * 1024 * 1024), text(r, R.id.rubbish_size_num));
        assertEquals(ClassifyUtils.getSizeUnit(3L * 1024 * 1024), text(r, R.id.rubbish_size_unit));
        assertEquals("垃圾文件被清理", text(r, R.id.tips_tv));
        assertEquals(View.GONE, r.findViewById(R.id.perfect_result_tv).getVisibility());
        LinearLayout cards = r.findViewById(R.id.result_card_view);
        assertEquals(1, count(cards, BannerView.class));

        // Each row pairs a source type with the unit shown; for these types the amount is
        // displayed as the raw number, e.g. 42.
        String[][] expect = {{"5", "%"}, {"6", "℃"}, {"7", "条"}};
        for (String[] e : expect) {
            CleanResultActivity o = result(Integer.parseInt(e[0]), 42);
            assertEquals("42", text(o, R.id.rubbish_size_num));
            assertEquals(e[1], text(o, R.id.rubbish_size_unit));
        }
        // Type 6 shows no banner card, and type 7 shows no AdView.
        assertEquals(0, count(result(6, 3).findViewById(R.id.result_card_view), BannerView.class));
        assertEquals(0, count(result(7, 3).findViewById(R.id.result_card_view), AdView.class));

        // Zero cleaned shows the perfect-result text and hides the number.
        CleanResultActivity perfect = result(1, 0);
        assertEquals(View.VISIBLE, perfect.findViewById(R.id.perfect_result_tv).getVisibility());
        assertEquals(View.GONE, perfect.findViewById(R.id.rubbish_size_num).getVisibility());

        // No extras: toast and finish.
        CleanResultActivity none = Robolectric.buildActivity(CleanResultActivity.class).setup().get();
        assertEquals("没有传递From参数", ShadowToast.getTextOfLatestToast());
        assertTrue(none.isFinishing());
    }

    @Test
    public void resultPageAdSlotAndVideoWindowFollowSwitchesAndInterval() {
        // With the result-ad switch on, the first card is a plain RelativeLayout; the video window
        // stays off because its own switch is still unset.
        PermissionUtil.edit(AdConfig.adSwitchSection).putBoolean(AdConfig.cleanResultAdSwitch, true).commit();
        CleanResultActivity plain = result(5, 10);
        LinearLayout cards = plain.findViewById(R.id.result_card_view);
        assertTrue(cards.getChildAt(0).getClass() == android.widget.RelativeLayout.class);
        assertNull(shadowOf(plain).getNextStartedActivity());

        // With the video window switch on, the result page starts the window, and building that
        // window stores the time it was shown.
        PermissionUtil.edit(FunctionConfig.functionSection).putBoolean(FunctionConfig.resultPageVideoWindow, true).commit();
        CleanResultActivity r = result(5, 10);
        Intent w = shadowOf(r).getNextStartedActivity();
        assertEquals(ResultPageVideoWindow.class.getName(), w.getComponent().getClassName());
        ResultPageVideoWindow win = Robolectric.buildActivity(ResultPageVideoWindow.class, w).setup().get();
        assertTrue(PermissionUtil.getLong(FunctionConfig.functionSection, FunctionConfig.resultPageVideoTime, 0) > 0);
        win.findViewById(R.id.encourage_btn).performClick();
        assertTrue(win.isFinishing());
        // Shown a moment ago: within the 5-minute interval it stays away.
        assertNull(shadowOf(result(5, 10)).getNextStartedActivity());
    }

    /**
     * The tips window reads its type from "function_type", lowercase, unlike the scan screen.
     */
    private BackOutTipsWindow backOut(int type) {
        Intent i = new Intent(app, BackOutTipsWindow.class).putExtra("function_type", type);
        return Robolectric.buildActivity(BackOutTipsWindow.class, i).setup().get();
    }

    @Test
    public void backOutWindowShowsTypeAndOpensMatchingScreen() {
        // Each pair holds a type and its expected icon; names lists the expected labels in the
        // same order.
        int[][] cases = {{1, R.mipmap.win_rubbish_icon}, {5, R.mipmap.win_temperature_icon},
                {6, R.mipmap.win_temperature_icon}, {7, R.mipmap.win_noti_icon}};
        String[] names = {"垃圾清理", "内存清理", "手机降温", "通知栏清理"};
        for (int k = 0; k < cases.length; k++) {
            BackOutTipsWindow w = backOut(cases[k][0]);
            assertEquals(names[k], text(w, R.id.function_name));
            assertEquals(cases[k][1], shadowOf(((ImageView) w.findViewById(R.id.function_img)).getDrawable())
                    .getCreatedFromResId());
            w.findViewById(R.id.clean_btn).performClick();
            Intent next = shadowOf(w).getNextStartedActivity();
            // Type 1 opens the scan screen with "function_Type"; every other type opens
            // MemoryCleanActivity with the same type under "function_type".
            if (cases[k][0] == 1) {
                assertEquals(RubbishScanningActivity.class.getName(), next.getComponent().getClassName());
                assertEquals(1, next.getIntExtra("function_Type", 0));
            } else {
                assertEquals(MemoryCleanActivity.class.getName(), next.getComponent().getClassName());
                assertEquals(cases[k][0], next.getIntExtra("function_type", 0));
            }
            assertTrue(w.isFinishing());
        }
        // Type 2 is not in the table and falls back to the junk icon.
        BackOutTipsWindow other = backOut(2);
        assertEquals(R.mipmap.win_rubbish_icon, shadowOf(((ImageView) other.findViewById(R.id.function_img)).getDrawable())
                .getCreatedFromResId());
        // A tips window built with no extra finishes at once.
        assertTrue(Robolectric.buildActivity(BackOutTipsWindow.class).setup().get().isFinishing());
        BackOutTipsWindow w = backOut(6);
        w.findViewById(R.id.close_img).performClick();
        assertTrue(w.isFinishing());
        // Close only finishes the window; no other screen is started.
        assertNull(shadowOf(w).getNextStartedActivity());
    }
}
