/*
 * Static wrapper around the private "app_storage" preferences file; init must run before holder is
 * read, and AppManager.create calls it at every process start.
 */
package app.core;

import android.content.Context;
import android.content.SharedPreferences;

/** The app's own settings store, ready at every process start. */
public class AppStorage {
    public static AppStorage holder;
    public final SharedPreferences preferences;

    public AppStorage(Context context) {
        preferences = context.getSharedPreferences("app_storage", Context.MODE_PRIVATE);
    }

    public static void init(Context context) {
        holder = new AppStorage(context);
    }

    public void putInt(String key, int value) {
        // commit writes synchronously, so the value is stored by the time putInt returns.
        preferences.edit().putInt(key, value).commit();
    }
}
