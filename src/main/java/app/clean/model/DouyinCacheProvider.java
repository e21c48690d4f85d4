package app.clean.model;

import android.content.Context;
import android.content.pm.PackageInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * The short-video app Douyin (com.ss.android.ugc.aweme, the package PlainFactory cleans): its cache folders from
 * AppCachePaths when it is installed; built at the first scan and kept for the clean.
 */
public class DouyinCacheProvider implements CleanProvider {
    public Context context;
    public List<CleanItem> items = null;

    @Override
    public void attach(Context context) {
        // Must come before the first provideItems, which looks the package up with this context.
        this.context = context;
    }

    @Override
    public List<? extends CleanItem> provideItems() {
        if (items == null) {
            // Built only once, so whether the app was installed is fixed at the first scan, even
            // across later attaches.
            items = new ArrayList<>();
            PackageInfo info = AppCachePaths.findPackageInfo(context, "com.ss.android.ugc.aweme");
            if (info != null) {
                items.addAll(AppCachePaths.getDouyinCacheItems(info));
            }
        }
        return items;
    }
}
