/*
 * Maps a type code to its display label, ignoring case and returning the first match in order. A
 * null type and any unknown code get the same label as the cache type, so callers always receive a
 * non-null string.
 */
package rubbish.label;

import app.clean.model.CleanItem;

import java.util.ArrayList;

public class RubbishLabel {
    /**
     * May be null, which getTypeLabel treats as the default case.
     */
    public String type;
    public ArrayList<CleanItem> items;

    public String getTypeLabel() {
        if (type == null)
            return "缓存垃圾";
        if (type.equalsIgnoreCase("TYPE_AD"))
            return "广告垃圾";
        if (type.equalsIgnoreCase("TYPE_CACHE"))
            return "缓存垃圾";
        if (type.equalsIgnoreCase("TYPE_WECHAT"))
            return "微信缓存垃圾";
        if (type.equalsIgnoreCase("TYPE_DOUYIN"))
            return "抖音缓存垃圾";
        if (type.equalsIgnoreCase("TYPE_DOUYIN_VIDEO"))
            return "抖音视频垃圾";
        if (type.equalsIgnoreCase("TYPE_QQ"))
            return "QQ缓存垃圾";
        if (type.equalsIgnoreCase("TYPE_USELESS_APK"))
            return "无用安装包";
        if (type.equalsIgnoreCase("TYPE_UNINSTALL_APPGB"))
            return "卸载残留";
        if (type.equalsIgnoreCase("TYPE_SYS_CACHE"))
            return "系统缓存";
        if (type.equalsIgnoreCase("TYPE_WECHAT_PIC"))
            return "微信图片";
        if (type.equalsIgnoreCase("TYPE_WECHAT_VOICE"))
            return "微信语音";
        if (type.equalsIgnoreCase("TYPE_WECHAT_VIDEO"))
            return "微信视频";
        if (type.equalsIgnoreCase("TYPE_WECHAT_ZIP"))
            return "压缩包";
        // The same label is returned for the download installer type below, so different types can
        // share one heading.
        if (type.equalsIgnoreCase("TYPE_WECHAT_APK"))
            return "安装包";
        if (type.equalsIgnoreCase("TYPE_WECHAT_DOC"))
            return "微信文档";

        if (type.equalsIgnoreCase("TYPE_DOWNLOAD_APK"))
            return "安装包";
        if (type.equalsIgnoreCase("TYPE_DOWNLOAD_DOC"))
            return "文档";
        if (type.equalsIgnoreCase("TYPE_DOWNLOAD_PIC"))
            return "图片";
        if (type.equalsIgnoreCase("TYPE_DOWNLOAD_VIDEO"))
            return "视频";
        if (type.equalsIgnoreCase("TYPE_DOWNLOAD_ZIP"))
            return "压缩文件";

        // Reached by any code not listed above; for example "type_ad" would have matched the ad
        // branch, but "TYPE_X" ends here.
        return "缓存垃圾";
    }
}
