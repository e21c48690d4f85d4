/*
 * Wraps one CacheFile from a WeChat scan as a selectable entry that starts unchecked. Its type is
 * chosen from the file extension, APK files get their label and icon from ClassifyUtils, and sizes
 * come straight from the CacheFile without any rescan.
 */
package app.clean.model;

import android.graphics.drawable.Drawable;

import app.util.ClassifyUtils;

import java.util.ArrayList;
import java.util.List;

public class WeChatFileItem implements CleanItem{
    public boolean checked = false;
    public CacheFile file;

    public WeChatFileItem(CacheFile file) {
        this.file = file;
    }

    @Override
    public String getType() {
        if(file==null) {
            return "TYPE_WECHAT";
        }
        // Comparisons ignore case, so "JPG" and "jpg" both give TYPE_WECHAT_PIC; an extension that
        // matches none of the groups falls through to TYPE_WECHAT.
        String ext = file.extension;
        //图片
        if(ext.compareToIgnoreCase("jpg")==0||
                ext.compareToIgnoreCase("png")==0||
                ext.compareToIgnoreCase("jpeg")==0){
            return "TYPE_WECHAT_PIC";
        }
        //音频
        if(ext.compareToIgnoreCase("amr")==0) {
            return "TYPE_WECHAT_VOICE";
        }
        //视频
        if(ext.compareToIgnoreCase("mp4")==0) {
            return "TYPE_WECHAT_VIDEO";
        }
        //文件
        if (ext.compareToIgnoreCase("zip") == 0) {
            return "TYPE_WECHAT_ZIP";
        }
        //apk
        if(ext.compareToIgnoreCase("1")==0) {
            return "TYPE_WECHAT_APK";
        }
        //Doc
        if (ext.compareToIgnoreCase("xlsx") == 0
                || ext.compareToIgnoreCase("doc") == 0
                || ext.compareToIgnoreCase("csv") == 0
                || ext.compareToIgnoreCase("ppt") == 0
                || ext.compareToIgnoreCase("docx") == 0
                || ext.compareToIgnoreCase("pdf") == 0
                || ext.compareToIgnoreCase("txt") == 0) {
            return "TYPE_WECHAT_DOC";
        }
        return "TYPE_WECHAT";
    }

    @Override
    public long getScannedSize() {
        // Gives the file size whether or not the item is checked, unlike getSize.
        if(file==null)
            return 0;
        return file.size;
    }

    @Override
    public List<CacheFile> getChildren() {
        // A new single-element list is built on each call, so changes to it do not reach this
        // item.
        List<CacheFile> children = new ArrayList<>();
        children.add(file);
        return children;
    }

    @Override
    public String getName() {
        if(file==null) {
            return "微信";
        }
        // APK entries show the label read from the package file instead of the file name.
        if(isApk()) {
            return ClassifyUtils.getApkLabel(file);
        }
        return file.getFullName();
    }

    @Override
    public Drawable getIcon() {
        if(isApk()) {
            return ClassifyUtils.getApkIcon(file);
        }
        return null;
    }

    @Override
    public void clean() {
        // Deletes regardless of the checked flag; WeChatCategory.clean is where unchecked items
        // are skipped.
        if(file==null)
            return;
        file.delete();
    }

    // APK files are stored with the extension "1"
    public final boolean isApk() {
        if(file==null)
            return false;
        return file.extension.compareToIgnoreCase("1")==0;
    }

    @Override
    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    @Override
    public boolean isChecked() {
        return checked;
    }

    @Override
    public long getSize() {
        long size=0;
        if(checked) {
            if (file != null) {
                size = file.size;
            }
        }
        return size;
    }

    @Override
    public void markSystem() {

    }

    /**
     * refresh and listener are ignored; the stored file size is returned as is.
     */
    @Override
    public long calculateSize(boolean refresh, CleanCallback listener) {
        if(file==null)
            return 0;
        return file.size;
    }

    @Override
    public String getPackageName() {
        return "com.tencent.mm";
    }
}
