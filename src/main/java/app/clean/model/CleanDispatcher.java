/*
 * Gathers cleanable items from registered providers and hands them to a scan task or a clean task,
 * after filtering by package name. register must run first. It attaches each provider to a
 * context, stores the first context in a static field and loads the installed-package cache. Each
 * scan or clean call collects the current items from all providers. It then keeps one package, or
 * everything except a list of packages. When nothing is left, it calls onFinished(0) and starts no
 * task. Scans re-attach the providers before collecting; cleans do not.
 */
package app.clean.model;

import android.content.Context;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class CleanDispatcher {
    /**
     * Scans go through scanTask and cleans go through cleanTask.
     */
    public CacheScanTask scanTask = null;
    public CleanTask cleanTask = null;
    /**
     * Filled by register in the order given, skipping null entries; collectItems walks it in that
     * order.
     */
    public List<CleanProvider> providers = new ArrayList<>();

    /**
     * Set at the end of the first register call that has a non-null context. Later calls are
     * ignored, so providers cannot be added twice.
     */
    public boolean initialized = false;
    /**
     * Static, so the first context registered by any dispatcher is the one that every dispatcher's
     * reattach uses.
     */
    public static Context appContext;

    public CleanDispatcher() {
        this.scanTask = new CacheScanTask();
        this.cleanTask = new CleanTask();
    }

    public void register(final Context context, final List<CleanProvider> sources) {
        if (context == null) {
            return;
        }
        if (this.initialized) {
            return;
        }

        // Kept when another dispatcher has already set it; this instance still attaches its own
        // providers to the context it was given.
        if (CleanDispatcher.appContext == null) {
            CleanDispatcher.appContext = context;
        }

        for (CleanProvider provider : sources) {
            if (provider == null) {
                continue;
            }
            provider.attach(context);
            this.providers.add(provider);
        }

        AppPackageCache.getInstance().loadInstalledPackages(context);

        this.initialized = true;
    }

    // 扫描指定包名的条目，包名为空时扫描全部
    public void scanPackage(final String name, final CleanCallback callback, final boolean flag) {
        if (this.scanTask == null) {
            return;
        }

        // Providers are re-attached before collecting, so the item list reflects their latest
        // attach.
        reattach();
        List<CleanItem> items = collectItems();
        if (items.size() == 0) {
            if (callback != null) {
                callback.onFinished(0L);
            }
            return;
        }

        // An empty name skips filtering and scans every collected item; AllScanTask passes an
        // empty string for this.
        if (!TextUtils.isEmpty(name)) {
            items = filterByName(items, name);
        }
        // filterByName returns an empty list when no package matches, which also ends here with
        // onFinished(0).
        if (items == null || items.size() == 0) {
            if (callback != null) {
                callback.onFinished(0L);
            }
            return;
        }
        this.scanTask.scan(items, new ForwardingCallback(this, callback), flag);
    }

    // 扫描除指定包名以外的条目
    public void scanExcept(
            final List<String> filters, final CleanCallback callback, final boolean flag) {
        // Unlike scanPackage, a null callback stops the call without any event.
        if (callback == null) {
            return;
        }
        if (this.scanTask == null) {
            return;
        }

        reattach();
        List<CleanItem> items = collectItems();
        if (items.size() == 0) {
            callback.onFinished(0L);
            return;
        }

        // An empty filters list keeps every item, so all items are scanned.
        items = excludePackages(items, filters);
        if (items == null || items.size() == 0) {
            callback.onFinished(0L);
            return;
        }

        // The callback goes to the task unwrapped, unlike in scanPackage.
        this.scanTask.scan(items, callback, flag);
    }

    // 清理除指定包名以外的条目
    public void cleanExcept(
            final List<String> filters, final CleanListener callback) {
        if (callback == null) {
            return;
        }
        if (this.cleanTask == null) {
            return;
        }

        // No re-attach happens before a clean; the items come from each provider's current
        // provideItems result.
        List<CleanItem> items = collectItems();
        if (items.size() == 0) {
            callback.onFinished(0L);
            return;
        }

        // An empty exclusion list keeps every item, so all items are cleaned.
        items = excludePackages(items, filters);
        if (items == null || items.size() == 0) {
            callback.onFinished(0L);
            return;
        }

        this.cleanTask.clean(items, callback);
    }

    // 清理指定包名的条目，包名为空时清理全部
    public void cleanPackage(
            final String name, final CleanListener callback) {
        if (callback == null) {
            return;
        }
        // scanTask is checked but cleanTask does the work; both are set in the constructor.
        if (this.scanTask == null) {
            return;
        }

        // As in cleanExcept, providers are not re-attached before collecting.
        List<CleanItem> items = collectItems();
        if (items.size() == 0) {
            callback.onFinished(0L);
            return;
        }

        if (!TextUtils.isEmpty(name)) {
            items = filterByName(items, name);
        }
        if (items == null || items.size() == 0) {
            callback.onFinished(0L);
            return;
        }

        this.cleanTask.clean(items, callback);
    }

    /**
     * Keeps items whose package name equals name, ignoring case; for example, name COM.A keeps an
     * item with package com.a but not one with com.a.b. Returns null for a null or empty list or
     * an empty name, and an empty list when nothing matches.
     */
    public final List<CleanItem> filterByName(final List<CleanItem> original, final String name) {
        List<CleanItem> matches = new LinkedList<>();

        if (original == null || original.size() == 0) {
            return null;
        }
        if (TextUtils.isEmpty(name)) {
            return null;
        }

        for (CleanItem item : original) {
            // Null items and items with an empty package name are never matched.
            if (item == null) {
                continue;
            }
            String check = item.getPackageName();
            if (TextUtils.isEmpty(check)) {
                continue;
            }
            if (check.compareToIgnoreCase(name) == 0) {
                matches.add(item);
            }
        }
        return matches;
    }

    /**
     * Keeps items whose package is not in excludes, comparing case-insensitively; items with no
     * package name are always kept, e.g. excluding ["com.tencent.mm"] keeps a null-name item. A
     * null or empty excludes keeps every item.
     */
    public final List<CleanItem> excludePackages(final List<CleanItem> original, final List<String> excludes) {
        List<CleanItem> matches = new LinkedList<>();

        if (original == null || original.size() == 0) {
            return null;
        }

        if (excludes == null || excludes.size() == 0) {
            return original;
        }

        for (CleanItem item : original) {
            // Null items are dropped, even though items without a package name are kept.
            if (item == null) {
                continue;
            }
            String check = item.getPackageName();

            boolean exclude = false;
            if (!TextUtils.isEmpty(check)) {
                if (excludes.size() != 0)
                for (String pname : excludes) {
                    // Empty entries in excludes match nothing.
                    if (TextUtils.isEmpty(pname)) {
                        continue;
                    }
                    if (pname.compareToIgnoreCase(check) == 0) {
                        exclude = true;
                        break;
                    }
                }
            }
            if (!exclude) {
                matches.add(item);
            }
        }
        return matches;
    }

    /** Attaches each provider again before a scan, so that providers listing files list what is on storage now. */
    private void reattach() {
        for (CleanProvider provider : this.providers) {
            provider.attach(appContext);
        }
    }

    /**
     * Concatenates each provider's items in registration order, skipping null providers and null
     * or empty results. It never returns null, so callers can call size on the result directly.
     */
    public List<CleanItem> collectItems() {
        List<CleanItem> results = new LinkedList<>();

        for (CleanProvider provider : this.providers) {
            if (provider == null) {
                continue;
            }
            List<? extends CleanItem> candidates = provider.provideItems();
            if (candidates == null || candidates.size() == 0) {
                continue;
            }
            results.addAll(candidates);
        }
        return results;
    }
}
