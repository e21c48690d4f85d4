package app.clean.model;

import android.content.Context;

import java.util.List;

/**
 * attach is called at registration and again before each scan, before provideItems is called.
 */
public interface CleanProvider {
    void attach(final Context context);
    List<? extends CleanItem> provideItems();
}
