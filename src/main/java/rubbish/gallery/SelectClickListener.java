/*
 * Toggles the checked flag of the item bound to a cell, tells the adapter's selection listener if
 * one is set, and then rebinds the grid so the state icon shows the new value.
 */
package rubbish.gallery;

import android.view.View;

import app.clean.model.CleanItem;

public class SelectClickListener implements View.OnClickListener {
    public final RubbishPicAdapter adapter;
    public final CleanItem item;

    public SelectClickListener(RubbishPicAdapter adapter, CleanItem item) {
        this.adapter = adapter;
        this.item = item;
    }

    @Override
    public void onClick(View v) {
        boolean checked = item.isChecked();
        item.setChecked(!checked);
        if (RubbishPicAdapter.getListener(adapter) != null) {
            RubbishPicAdapter.getListener(adapter).onSelectionChanged();
        }
        // Runs after the listener, so the grid redraws with any changes the listener made.
        adapter.notifyDataSetChanged();
    }
}
