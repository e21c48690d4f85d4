/*
 * Caches the five views of a group row, kept as the row's tag by RubbishAdapter so a recycled row
 * reuses them.
 */
package rubbish.scanning.adapter;

import android.widget.ImageView;
import android.widget.TextView;

public class GroupViewHolder {
    public TextView titleView;
    public TextView sizeView;
    public TextView descView;
    public ImageView arrowView;
    public ImageView stateView;
}
