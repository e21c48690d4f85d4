/*
 * Groups WeChat cache files of chosen extensions into one cleanable category. calculateSize clears
 * both lists, resets totalSize to 0 and hands a ScanResultListener to WeChatCacheFinder, which
 * fills items and wechatItems and adds to totalSize. A later call without refresh only replays the
 * stored items to the callback. Selection is kept both in the category's own checked flag and in
 * each WeChatFileItem, and clean deletes only checked file items. Each list is guarded by its own
 * lock object.
 */
package app.clean.model;

import android.graphics.drawable.Drawable;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class WeChatCategory implements CleanItem {
    public Object lock = new Object();
    public List<CacheFile> items = new LinkedList<>();//微信总缓存

    public Object wechatLock = new Object();
    public List<WeChatFileItem> wechatItems = new LinkedList<>();//单项微信文件缓存

    public boolean checked = false;//是否勾选
    /**
     * -1 means never scanned; the first calculateSize sets it to 0 before any results arrive.
     */
    public long totalSize = -1;//总缓存大小

    @Override
    public long calculateSize(boolean refresh, CleanCallback listener) {
        // Already scanned: report the known items to the listener again
        if(totalSize >= 0 && !refresh) {
            // Example: two items of 10 and 30 bytes report onProgress(item, 10, 10) and then
            // onProgress(item, 30, 40).
            long size = 0;
            synchronized (wechatLock) {
                for (WeChatFileItem item : wechatItems) {
                    if (item == null) {
                        continue;
                    }
                    long s0 = 0;
                    if(item.file!=null)
                        s0 = item.file.size;
                    size += s0;
                    if (listener != null) {
                        listener.onProgress(item, s0, size);
                    }
                }
            }
            // Both paths return 0; callers read the total from totalSize or from the progress
            // callback.
            return 0;
        }

        // This list is passed to WeChatCacheFinder as the extensions to look for.
        List<String> exts = new ArrayList<>();
        exts.add("jpg");
        exts.add("png");
        exts.add("amr");
        exts.add("mp4");
        exts.add("zip");
        exts.add("apk.1");
        exts.add("xlsx");
        exts.add("doc");
        exts.add("csv");
        exts.add("ppt");
        exts.add("docx");
        exts.add("pdf");
        exts.add("txt");
        totalSize = 0;

        synchronized (lock) {
            items.clear();
        }
        synchronized (wechatLock) {
            wechatItems.clear();
        }

        ScanResultListener consumer = new ScanResultListener(this, listener);
        WeChatCacheFinder.getCacheSize(exts, consumer);
        return 0;
    }

    @Override
    public long getScannedSize() {
        // Never scanned: this starts a full scan with no listener. The total is returned.
        calculateSize(false, null);
        return totalSize;
    }

    @Override
    public List<CacheFile> getChildren() {
        return items;
    }

    @Override
    public void clean() {
        synchronized (wechatLock) {
            for (WeChatFileItem item : wechatItems) {
                if (item == null) {
                    continue;
                }
                if(!item.isChecked()) {
                    continue;
                }
                if(item.file==null) {
                    continue;
                }
                item.file.delete();
            }
        }
    }

    @Override
    public String getType() {
        return "TYPE_WECHAT";
    }

    @Override
    public String getName() {
        return "微信";
    }

    @Override
    public Drawable getIcon() {
        return null;
    }

    @Override
    public String getPackageName() {
        return "com.tencent.mm";
    }

    @Override
    public boolean isChecked() {
        if(checked)
            return true;
        if(wechatItems==null || wechatItems.size()==0)
            return false;
        synchronized (wechatLock) {
            for(WeChatFileItem item : wechatItems) {
                if(item==null)
                    continue;
                if(item.isChecked())
                    return true;
            }
        }
        return false;
    }

    @Override
    public void setChecked(boolean c) {
        // Gives every file item the same state, so a later clean follows the category choice.
        checked = c;
        synchronized (wechatLock) {
            for(WeChatFileItem item : wechatItems) {
                if(item==null)
                    continue;
                item.setChecked(checked);
            }
        }
    }

    @Override
    public long getSize() {
        // With the category checked, the whole totalSize is reported, even if some file items were
        // unchecked afterwards.
        if(checked)
            return totalSize;
        long size = 0;
        synchronized (wechatLock) {
            for(WeChatFileItem item : wechatItems) {
                if(item==null)
                    continue;
                // Otherwise only the sizes of checked file items are summed.
                size += item.isChecked() ? item.getScannedSize() : 0;
            }
        }
        return size;
    }

    @Override
    public void markSystem() {

    }
}
