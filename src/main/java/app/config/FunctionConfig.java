/*
 * Reads and writes feature switches kept in the "function_section" preference section. Each getter
 * reads a value from PermissionStore and passes it as the default to PermissionUtil.isSwitchOn
 * under the same section and key. The setters write through PermissionUtil.edit and commit
 * synchronously. isCleanWindowAllowed combines a per-type switch with a 30-minute gap since a
 * stored last-shown time.
 */
package app.config;

import android.content.SharedPreferences;

import base.common.util.PermissionUtil;

import network.PermissionStore;

import java.util.concurrent.TimeUnit;

public class FunctionConfig {
    public static String functionSection = "function_section";
    //充电保护开启状态
    public static String chargingState = "charging_state";
    //屏幕保护开启状态
    public static String screenSaverState = "screen_saver_state";

    //结果页专用的开关
    public static String resultPageVideoWindow = "result_page_video_window";
    public static String resultPageVideoInterval = "result_page_video_interval";
    public static String resultPageVideoTime = "result_page_video_time";

    //清理结果弹窗开关
    public static String memoryCleanWinSwitch = "memory_clean_win_switch";
    public static String rubbishCleanWinSwitch = "rubbish_clean_win_switch";
    public static String notificationCleanWinSwitch = "notification_clean_win_switch";
    public static String temperatureCleanWinSwitch = "temperature_clean_win_switch";

    public static boolean isChargingEnabled() {
        // The PermissionStore value only supplies the default; a missing value there gives false.
        boolean defaultValue = PermissionStore.getBoolean(functionSection, chargingState, false);
        return PermissionUtil.isSwitchOn(functionSection, chargingState, defaultValue);
    }

    public static boolean isScreenSaverEnabled() {
        boolean defaultValue = PermissionStore.getBoolean(functionSection, screenSaverState, false);
        return PermissionUtil.isSwitchOn(functionSection, screenSaverState, defaultValue);
    }

    /**
     * Types other than 1, 5, 6 and 7 skip every switch check and go straight to the time check.
     */
    public static boolean isCleanWindowAllowed(int cleanType) {
        //1:垃圾 5:内存 6:温度 7:通知栏
        switch (cleanType) {
            // Each case returns false as soon as its switch is off; when it is on, the break falls
            // through to the time check.
            case 1: {
                boolean defaultValue = PermissionStore.getBoolean(functionSection, rubbishCleanWinSwitch, false);
                boolean enable = PermissionUtil.isSwitchOn(functionSection, rubbishCleanWinSwitch, defaultValue);
                if (!enable) {
                    return false;
                }
                break;

            }
            case 5: {
                boolean defaultValue = PermissionStore.getBoolean(functionSection, memoryCleanWinSwitch, false);
                boolean enable = PermissionUtil.isSwitchOn(functionSection, memoryCleanWinSwitch, defaultValue);
                if (!enable) {
                    return false;
                }
                break;

            }
            case 6: {
                boolean defaultValue = PermissionStore.getBoolean(functionSection, temperatureCleanWinSwitch, false);
                boolean enable = PermissionUtil.isSwitchOn(functionSection, temperatureCleanWinSwitch, defaultValue);
                if (!enable) {
                    return false;
                }
                break;

            }
            case 7: {
                boolean defaultValue = PermissionStore.getBoolean(functionSection, notificationCleanWinSwitch, false);
                boolean enable = PermissionUtil.isSwitchOn(functionSection, notificationCleanWinSwitch, defaultValue);
                if (!enable) {
                    return false;
                }
                break;

            }

        }
        //判断距上次弹窗是否已超过30分钟
        long lastTime = PermissionUtil.getLong("clean_rubbish_section", "window_" + PermissionUtil.typeName(cleanType), 0L);
        // Example: a window shown 10 minutes ago gives 600000 ms, less than 1800000 ms, so the
        // result is false; at exactly 30 minutes it is true.
        return System.currentTimeMillis() - lastTime >= TimeUnit.MINUTES.toMillis(30);

    }

    public static void setScreenSaverState(boolean enable) {
        SharedPreferences.Editor preferences = PermissionUtil.edit(functionSection);
        preferences.putBoolean(screenSaverState, enable);
        // commit() writes to disk synchronously and blocks the calling thread until the write
        // completes.
        preferences.commit();
    }

    /**
     * Same pattern as setScreenSaverState but for the charging-protection key that
     * isChargingEnabled reads.
     */
    public static void setChargingState(boolean enable) {
        SharedPreferences.Editor preferences = PermissionUtil.edit(functionSection);
        preferences.putBoolean(chargingState, enable);
        preferences.commit();
    }
}
