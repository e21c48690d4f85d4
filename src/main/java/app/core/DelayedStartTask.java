package app.core;

import com.miravia.MainActivity;

import app.core.upgrade.UpgradeChecker;

/** Runs once, 1 s after the main screen's first create: the automatic update check. */
public class DelayedStartTask implements Runnable {
    public final MainActivity activity;

    public DelayedStartTask(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        // Kept on the activity so the checker stays reachable after run returns.
        activity.upgradeChecker = new UpgradeChecker(activity, false);
        activity.upgradeChecker.checkUpgrade();
    }
}
