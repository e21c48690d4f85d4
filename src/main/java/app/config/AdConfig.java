/*
 * Preference section and key names for the ad on/off switches.
 */
package app.config;

public class AdConfig {
    public static String adSwitchSection = "ad_switch_section";

    //广告开关
    public static String mainviewAdSwitch = "mainview_ad_switch";
    public static String cleanResultAdSwitch = "clean_result_ad_switch";

}
