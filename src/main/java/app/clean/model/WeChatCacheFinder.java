/*
 * Measures and lists cache and media storage for the com.tencent.mm package. getCacheSize gathers
 * candidate folders: the Download folder, a video and a voice2 folder inside each subfolder
 * accepted by PatternFilenameFilter under the data directory's MicroMsg, and Pictures/WeiXin. It
 * scans each of these to depth 6 with ClassifyUtils.collectFiles, filtered by extensions, then
 * scans the /tencent/MicroMsg root to depth 3 and sums the sizes. getWeChatCacheItems instead
 * returns fixed cache and log folders as CustomPathItems.
 */
package app.clean.model;

import android.content.pm.PackageInfo;
import android.util.Log;

import app.util.ClassifyUtils;
import app.text.StringHelper;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

public class WeChatCacheFinder {
    /**
     * Computed once when the class loads, so a later change of storage root isn't picked up here.
     */
    public static final String microMsgDir = ClassifyUtils.getSdcardPath() + "/tencent/MicroMsg";

    public static long getCacheSize(List<String> extensions, ManagerConsumer callback) {
        List<File> scanDirList = new ArrayList<>();
        File f;
        // With a storage root of "/sdcard", this gives
        // "/sdcard/Android/data/com.tencent.mm/MicroMsg".
        String pkgDir = ClassifyUtils.getSdcardPath() + File.separator + "Android/data/com.tencent.mm/MicroMsg";
        f = new File(pkgDir);
        if (f.exists()) {
            scanDirList.add(new File(pkgDir, "Download"));
            // listFiles returns null when the path isn't a directory or can't be read, in which
            // case only Download is added.
            File[] dirs = f.listFiles(new PatternFilenameFilter());
            if (dirs != null) {
                for (File dir : dirs) {
                    scanDirList.add(new File(dir, "video"));
                    scanDirList.add(new File(dir, "voice2"));
                }
            }
        }
        pkgDir = StringHelper.newBuilder(
                ClassifyUtils.getSdcardPath()).append("/Pictures/WeiXin").toString();
        f = new File(pkgDir);
        if (f.exists()) {
            scanDirList.add(f);
        }
        long start = System.currentTimeMillis();
        List<CacheFile> fileList = new LinkedList<>();
        for (File scanDir : scanDirList) {
            // 最大扫描深度 6
            ClassifyUtils.collectFiles(scanDir, fileList, extensions, callback, 6);
        }
        // 针对/tencent/MicroMsg
        final File microMsg = new File(microMsgDir);
        if (microMsg.exists()) {
            // This root is scanned only three levels deep, against six for the folders above.
            ClassifyUtils.collectFiles(microMsg, fileList, extensions, callback, 3);
        }

        long end = System.currentTimeMillis();
        Log.i("HAHA_DEBUG",
                StringHelper.newBuilder("[微信目录扫描结果][").append(
                        fileList.size()).append("] spendTime:").append(
                        end - start).toString());
        long sum = 0L;
        // An empty list gives 0. Null entries and non-positive sizes are left out of the sum.
        if (!fileList.isEmpty() && fileList.size() != 0) {
            Iterator<CacheFile> it = fileList.iterator();
            while (it.hasNext()) {
                CacheFile next = it.next();
                if (next != null) {
                    long size = next.size;
                    if (size > 0L) {
                        sum += size;
                    }
                }
            }
        }
        return sum;
    }

    /**
     * The first item is the cache folder and the other five are MicroMsg subfolders, each with its
     * own label.
     */
    public static List<CleanItem> getWeChatCacheItems(PackageInfo pkgInfo) {
        List<CleanItem> list = new ArrayList();
        String storageDir = ClassifyUtils.getSdcardPath();
        String wechatDir = storageDir + "/Android/data/com.tencent.mm/";
        list.add(new CustomPathItem(pkgInfo,
                StringHelper.joinStrings(wechatDir, "cache"), "缓存文件"));
        list.add(new CustomPathItem(pkgInfo,
                StringHelper.joinStrings(wechatDir, "MicroMsg/CheckResUpdate"),
                "检查更新缓存"));
        list.add(new CustomPathItem(pkgInfo,
                StringHelper.joinStrings(wechatDir, "MicroMsg/wxanewfiles"),
                "日志缓存"));
        list.add(new CustomPathItem(pkgInfo,
                StringHelper.joinStrings(wechatDir, "MicroMsg/vusericon"),
                "微信认证图标"));
        list.add(new CustomPathItem(pkgInfo,
                StringHelper.joinStrings(wechatDir, "MicroMsg/xlog"), "日志"));

        list.add(new CustomPathItem(pkgInfo,
                StringHelper.joinStrings(wechatDir, "MicroMsg/wxacache"),
                "小程序缓存"));
        return list;
    }
}
