/*
 * Holds package-name fragments whose caches are treated as system caches. CacheScanTask checks
 * whether an item's package name contains any key and calls markSystem on a match. The map is
 * built once per process through the double-checked getInstance, and each key added here maps to
 * 2.
 */
package app.clean.model;

import java.util.HashMap;
import java.util.Map;

/**
 * 包名含有以下任一项的App, 其Cache标记为系统Cache
 */
public class SystemAppWhitelist {
    public static volatile SystemAppWhitelist instance;
    /**
     * Public and mutable, so keys added or removed at runtime affect the next scan.
     */
    public Map<String, Integer> whitelist = new HashMap<>();

    public SystemAppWhitelist() {
        whitelist.put("com.sec.android.app.sbrowser", 2);
        whitelist.put("com.sec.android.app.shealth", 2);
        whitelist.put("com.samsung.android.video", 2);
        whitelist.put("com.android.providers.media", 2);
        whitelist.put("com.huawei.appmarket", 2);
        whitelist.put("com.huawei.android.thememanager", 2);
        whitelist.put("com.android.soundrecorder", 2);
        whitelist.put("com.android.gallery3d", 2);
        whitelist.put("com.android.mediacenter", 2);
        whitelist.put("com.miui.video", 2);
        whitelist.put("com.miui.player", 2);
        whitelist.put("com.xiaomi.market", 2);
        whitelist.put("com.xiaomi.gamecenter", 2);
        whitelist.put("com.android.thememanager", 2);
        whitelist.put("com.vivo.browser", 2);
        whitelist.put("com.android.bbksoundrecorder", 2);
        whitelist.put("com.vivo.Tips", 2);
        whitelist.put("com.chaozh.iReader", 2);
        whitelist.put("com.android.bbkmusic", 2);
        whitelist.put("com.bbk.appstore", 2);
        whitelist.put("com.vivo.game", 2);
        whitelist.put("com.bbk.theme", 2);
        whitelist.put("com.oppo.usercenter", 2);
        whitelist.put("com.coloros.soundrecorder", 2);
        whitelist.put("com.oppo.music", 2);
        whitelist.put("com.oppo.market", 2);
        whitelist.put("com.nearme.gamecenter", 2);
        whitelist.put("com.oppo.reader", 2);
        whitelist.put("com.nearme.themespace", 2);
    }

    public static SystemAppWhitelist getInstance() {
        if (instance != null) {
            return instance;
        }
        synchronized (SystemAppWhitelist.class) {
            if (instance != null) {
                return instance;
            }
            instance = new SystemAppWhitelist();
        }
        return instance;
    }
}
