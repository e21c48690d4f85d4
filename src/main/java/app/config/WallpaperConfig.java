package app.config;

//壁纸
public class WallpaperConfig {
    //章节
    public static String wallpaperSection = "wallpaper_section";

    //保存当前壁纸的文件路径
    public static String wallpaperSettingFilepath = "wallpaper_setting_filepath";

    //是不是允许了写入SD卡
    public static String wallpaperHasSdcardPermission = "wallpaper_has_sdcard_permission";


}
