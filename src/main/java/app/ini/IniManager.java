package app.ini;

import android.content.Context;

/**
 * Per-process levels for the classifiers. No level table ships with the app, so every process has
 * level 0 (no level).
 */
public class IniManager {
    public static IniManager instance;

    /**
     * Created lazily under the class lock. The context is not used.
     */
    public static synchronized IniManager getInstance(Context context) {
        if (instance == null) {
            instance = new IniManager();
        }
        return instance;
    }

    public int getProcessLevel(String name) {
        // Same value for every name.
        return 0;
    }
}
