/*
 * Singleton that registers one cache provider on its own GeController's dispatcher and starts
 * clean runs for a single package through PlainFactory. init registers the provider and sets
 * status 2 for getStatus. A second init leaves the providers as they are, because register ignores
 * repeat calls.
 */
package app.manager;

import android.content.Context;

import app.clean.model.CleanListener;
import app.clean.model.CleanProvider;
import app.clean.model.DouyinCacheProvider;
import app.scan.GeCleanSource;
import app.scan.GeController;

import java.util.ArrayList;
import java.util.List;

public class PlainManager implements GeCleanSource{
    public GeController dispatcher = new GeController();
    public static PlainManager instance;

    public static PlainManager getInstance() {
        if (instance != null) {
            return instance;
        }
        synchronized (PlainManager.class) {
            if (instance != null) {
                return instance;
            }
            instance = new PlainManager();
        }
        return instance;
    }

    public void init(final Context context) {
        List<CleanProvider> providers = new ArrayList<>();

        providers.add(new DouyinCacheProvider());

        this.dispatcher.mDispatcher.register(context, providers);
        // Set even when register returned early on a null context.
        this.dispatcher.mGEStatus = 2;
    }

    @Override
    public int getStatus() {
        return this.dispatcher.mGEStatus;
    }

    @Override
    public int startClean(CleanListener listener) {
        return dispatcher.startClean(new PlainFactory(this), listener);
    }
}
