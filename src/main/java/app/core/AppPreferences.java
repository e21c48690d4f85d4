package app.core;

/** The second name of AppStorage's store. */
public class AppPreferences {
    public static AppStorage instance;
}
