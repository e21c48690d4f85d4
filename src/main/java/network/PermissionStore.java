package network;

import com.tencent.mmkv.MMKV;

public class PermissionStore {
    public static final String APP_PERMISSION_CONFIG = "network_config_";

    /**
     * Stored text other than "true", in any case, reads as false. z is returned only if the lookup
     * yields null.
     */
    public static boolean getBoolean(String str, String str2, boolean z) {
        String string2 = getString2(str, str2, "" + z);
        if (string2 == null) {
            return z;
        }
        boolean z2 = z;
        try {
            z2 = Boolean.parseBoolean(string2.toLowerCase());
        } catch (Exception unused) {
        }
        return z2;
    }

    /**
     * Store ID is network_config_ plus str. Mode 2 opens it for multi-process use.
     */
    public static String getString2(String str, String str2, String str3) {
        return MMKV.mmkvWithID(APP_PERMISSION_CONFIG + str, 2).getString(str2, str3);
    }
}
