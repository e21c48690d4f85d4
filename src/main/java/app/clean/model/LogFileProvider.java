package app.clean.model;

import android.content.Context;

import java.util.List;

/**
 * The rule rows of GarbageManager's database (log and cache folders of common apps), as PathItems.
 */
public class LogFileProvider implements CleanProvider {
    @Override
    public void attach(Context context) {
    }

    @Override
    public List<? extends CleanItem> provideItems() {
        return GarbageManager.getInstance().loadItems();
    }
}
