package network;

import com.tencent.mmkv.MMKV;

public class PermissionStore {
    public static final String APP_PERMISSION_CONFIG = "network_config_";

    /**
     * Stored text other than "true", in any case, reads as false. defaultValue is returned only if the lookup
     * yields null.
     */
    public static boolean getBoolean(String section, String key, boolean defaultValue) {
        String value = getString2(section, key, "" + defaultValue);
        if (value == null) {
            return defaultValue;
        }
        boolean result = defaultValue;
        try {
            result = Boolean.parseBoolean(value.toLowerCase());
        } catch (Exception unused) {
        }
        return result;
    }

    /**
     * Store ID is network_config_ plus section. Mode 2 opens it for multi-process use.
     */
    public static String getString2(String section, String key, String defaultValue) {
        return MMKV.mmkvWithID(APP_PERMISSION_CONFIG + section, 2).getString(key, defaultValue);
    }
}
