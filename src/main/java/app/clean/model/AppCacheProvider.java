package app.clean.model;

import android.content.Context;
import android.content.pm.PackageInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * One AppCacheItem per installed package; the list is built at the first scan, once the package list is loaded,
 * and kept, so a clean works on the items the scan sized and the user checked.
 */
public class AppCacheProvider implements CleanProvider {
    public List<AppCacheItem> items = null;

    @Override
    public void attach(Context context) {
    }

    @Override
    public List<? extends CleanItem> provideItems() {
        // Returns null until AppPackageCache has its package list, so callers must allow for that.
        // attach does not reset the list, so packages installed later are not added.
        if (items == null && AppPackageCache.getInstance().packageList != null) {
            items = new ArrayList<>();
            for (PackageInfo info : AppPackageCache.getInstance().packageList) {
                items.add(new AppCacheItem(info));
            }
        }
        return items;
    }
}
