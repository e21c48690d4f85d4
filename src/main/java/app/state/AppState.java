/*
 * Holds a single process-wide flag, false until something sets it.
 */
package app.state;

//应用状态
public class AppState {
    public static boolean running = false;
}
