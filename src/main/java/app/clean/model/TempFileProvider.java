package app.clean.model;

import android.content.Context;

import app.util.ClassifyUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Temporary files (".tmp") in the storage root and the folders right below it, one PackageJunkItem each; built at
 * each scan (attach drops the old list) and kept for the clean that follows.
 */
public class TempFileProvider implements CleanProvider {
    public List<PackageJunkItem> items = null;

    @Override
    public void attach(Context context) {
        // Drops the previous scan's list so the next provideItems walks the storage again.
        items = null;
    }

    @Override
    public List<? extends CleanItem> provideItems() {
        if (items == null) {
            List<CacheFile> files = new ArrayList<>();
            ClassifyUtils.collectFilesByName(new File(ClassifyUtils.getSdcardPath()), files, ".tmp", 2);
            items = new ArrayList<>();
            for (CacheFile file : files) {
                items.add(new PackageJunkItem(null, file));
            }
        }
        return items;
    }
}
