/*
 * Preference section and key names for the card display switches.
 */
package app.config;

public class CardConfig {
    public static String cardSwitchSection = "card_switch_section";

    //是否显示通知栏卡片
    public static String notificationCardSwitch = "notification_card_switch";

    //是否显示手机温度
    public static String temperatureCardSwitch = "temperature_card_switch";
}
