/*
 * Gives one AppDataItem for the DCIM/.thumbnails folder under the storage root. The item is
 * created at the first provideItems call and returned unchanged after that, and attach does
 * nothing, so the same item is kept across scans.
 */
package app.clean.model;

import android.content.Context;

import app.util.ClassifyUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * The gallery's thumbnail cache folder DCIM/.thumbnails, as one AppDataItem.
 */
public class ThumbnailProvider implements CleanProvider {
    public List<AppDataItem> items = null;

    @Override
    public void attach(Context context) {
    }

    @Override
    public List<? extends CleanItem> provideItems() {
        if (items == null) {
            items = new ArrayList<>();
            items.add(new AppDataItem(ClassifyUtils.getSdcardPath() + "/DCIM/.thumbnails", null));
        }
        return items;
    }
}
