/*
 * Singleton that registers a single cache provider on its own GeController's dispatcher and starts
 * clean runs through it. init builds the provider list, registers it with the dispatcher and sets
 * the controller status to 2, which getStatus reports. startClean hands GeController a LiteFactory
 * and the listener, and returns GeController's result unchanged.
 */
package app.manager;

import android.content.Context;

import app.clean.model.WeChatCacheProvider;
import app.clean.model.CleanListener;
import app.clean.model.CleanProvider;
import app.scan.GeCleanSource;
import app.scan.GeController;

import java.util.ArrayList;
import java.util.List;

/**
 * Manager backed only by the WeChat cache provider; it exposes clean but no scan method.
 */
public class LiteManager implements GeCleanSource{
    public GeController dispatcher = new GeController();
    public static volatile LiteManager instance;

    /**
     * Lazy double-checked singleton; the static field is volatile.
     */
    public static LiteManager getInstance() {
        if (instance != null) {
            return instance;
        }
        synchronized (LiteManager.class) {
            if (instance != null) {
                return instance;
            }
            instance = new LiteManager();
        }
        return instance;
    }

    public void init(final Context context) {
        List<CleanProvider> providers = new ArrayList<>();

        providers.add(new WeChatCacheProvider());

        this.dispatcher.mDispatcher.register(context, providers);
        // Set even when register returned early, for example for a null context or a repeated
        // init.
        this.dispatcher.mGEStatus = 2;
    }

    @Override
    public int getStatus() {
        return this.dispatcher.mGEStatus;
    }

    @Override
    public int startClean(CleanListener listener) {
        return dispatcher.startClean(new LiteFactory(this), listener);
    }
}
