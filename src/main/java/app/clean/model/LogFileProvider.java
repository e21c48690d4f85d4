package app.clean.model;

import android.content.Context;

import java.util.List;

/**
 * The rule rows of GarbageManager's database (log and cache folders of common apps), as PathItems; the first list
 * read is kept for the clean (the database's own loader may still be reading it into another list).
 */
public class LogFileProvider implements CleanProvider {
    public List<PathItem> items = null;

    @Override
    public void attach(Context context) {
    }

    @Override
    public List<? extends CleanItem> provideItems() {
        if (items == null) {
            // If loadItems returns null, the next call asks again.
            items = GarbageManager.getInstance().loadItems();
        }
        return items;
    }
}
