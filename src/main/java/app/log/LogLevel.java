package app.log;

/**
 * Levels are listed from most to least verbose, ending with LevelNone.
 */
public enum LogLevel {
    /**
     * debug log
     */
    LevelDebug,
    /**
     * info log
     */
    LevelInfo,
    /**
     * warning
     */
    LevelWarning,
    /**
     * error
     */
    LevelError,
    /**
     * none
     */
    LevelNone
}
