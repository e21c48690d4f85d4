package app.clean.model;

import android.content.Context;
import android.content.pm.PackageInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * WeChat (com.tencent.mm): its chat files (WeChatCategory) and, when it is installed, its cache folders
 * (WeChatCacheFinder); built at the first scan and kept for the clean.
 */
public class WeChatCacheProvider implements CleanProvider {
    public Context context;
    public List<CleanItem> items = null;

    @Override
    public void attach(Context context) {
        this.context = context;
    }

    @Override
    public List<? extends CleanItem> provideItems() {
        if (items == null) {
            items = new ArrayList<>();
            // The chat-files category is added whether or not WeChat is installed; only the cache
            // folders depend on the package lookup.
            items.add(new WeChatCategory());
            PackageInfo info = AppCachePaths.findPackageInfo(context, "com.tencent.mm");
            if (info != null) {
                items.addAll(WeChatCacheFinder.getWeChatCacheItems(info));
            }
        }
        return items;
    }
}
