package app.core;

/** Called once on privacy consent; nothing in the code says what it starts (see README). */
public class ProcessCleaner {
    /**
     * The body is empty, so calling start has no effect.
     */
    public static void start() {
    }
}
