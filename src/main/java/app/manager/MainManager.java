/*
 * Singleton that registers five file providers on its own GeController's dispatcher and starts
 * scans and cleans through it. Scans go through MainFlaggedFactory and cleans through MainFactory.
 * Each factory builds a task that covers every package except the two hard-coded in
 * GeneralScanTask and GeneralCleanupTask.
 */
package app.manager;

import android.content.Context;

import app.clean.model.ApkFileProvider;
import app.clean.model.AppCacheProvider;
import app.clean.model.CleanCallback;
import app.clean.model.CleanListener;
import app.clean.model.CleanProvider;
import app.clean.model.LogFileProvider;
import app.clean.model.TempFileProvider;
import app.clean.model.ThumbnailProvider;
import app.scan.GeCleanSource;
import app.scan.GeController;

import java.util.ArrayList;
import java.util.List;

/**
 * Owns one GeController whose mDispatcher holds the registered providers; init must run before scan or
 * clean.
 */
public class MainManager implements GeCleanSource{
    public GeController dispatcher = new GeController();
    public static MainManager instance;

    public static MainManager getInstance() {
        if (instance != null) {
            return instance;
        }
        synchronized (MainManager.class) {
            if (instance != null) {
                return instance;
            }
            instance = new MainManager();
        }
        return instance;
    }

    public void init(final Context context) {
        List<CleanProvider> providers = new ArrayList<>();

        // Registration order is the order in which collectItems returns these providers' items.
        providers.add(new AppCacheProvider());
        providers.add(new ApkFileProvider());
        providers.add(new LogFileProvider());
        providers.add(new TempFileProvider());
        providers.add(new ThumbnailProvider());

        this.dispatcher.mDispatcher.register(context, providers);
        // Status 2 is what getStatus reports once providers are registered.
        this.dispatcher.mGEStatus = 2;
    }

    @Override
    public int getStatus() {
        return this.dispatcher.mGEStatus;
    }

    /**
     * Despite its name, this starts a scan. The flag goes both into the scan factory and to
     * startScan, and GeController's result is returned unchanged.
     */
    public int clean(CleanCallback callback, boolean flag) {
        return dispatcher.startScan(new MainFlaggedFactory(this, flag), callback, flag);
    }

    @Override
    public int startClean(CleanListener listener) {
        return dispatcher.startClean(new MainFactory(this), listener);
    }
}
