package app.core;

import com.miravia.MainActivity;

/** Ends the double-press window of the back key. */
public class ExitHintTask implements Runnable {
    public final MainActivity activity;

    public ExitHintTask(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        // After this, the next back press counts as the first again.
        activity.backPressCount = 0;
    }
}
