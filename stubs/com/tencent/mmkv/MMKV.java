// Stand-in for the MMKV key-value library (native-only, it cannot run on the JVM): each id is a plain
// key=value file under the app's files dir, so a run or a test sets remote config by writing that file.
package com.tencent.mmkv;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.Properties;

public class MMKV {
    private static File rootDir;
    private final File file;

    private MMKV(File file) {
        this.file = file;
    }

    public static String initialize(Context context) {
        rootDir = new File(context.getFilesDir(), "mmkv");
        rootDir.mkdirs();
        return rootDir.getAbsolutePath();
    }

    /**
     * Mode is ignored here, unlike MMKV, which uses it for multi-process locking.
     */
    public static MMKV mmkvWithID(String id, int mode) {
        if (rootDir == null) {
            throw new IllegalStateException("You should Call MMKV.initialize() first.");
        }
        return new MMKV(new File(rootDir, id));
    }

    public String getString(String key, String defaultValue) {
        Properties values = new Properties();
        try (InputStreamReader in = new InputStreamReader(new FileInputStream(file), StandardCharsets.UTF_8)) {
            values.load(in);
        } catch (IOException e) {
            return defaultValue;
        }
        return values.getProperty(key, defaultValue);
    }
}
