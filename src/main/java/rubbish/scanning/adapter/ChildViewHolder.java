/*
 * Caches the four views of a child row; RubbishAdapter stores it as the row's tag so a recycled
 * row skips findViewById.
 */
package rubbish.scanning.adapter;

import android.widget.ImageView;
import android.widget.TextView;

public class ChildViewHolder {
    public TextView nameView;
    public TextView sizeView;
    public ImageView iconView;
    public ImageView stateView;
}
