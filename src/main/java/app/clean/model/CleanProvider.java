package app.clean.model;

import android.content.Context;

import java.util.List;

/**
 * attach is called once at registration, before any provideItems call.
 */
public interface CleanProvider {
    void attach(final Context context);
    List<? extends CleanItem> provideItems();
}
