/*
 * Caches the four views of one grid cell; stored as the view's tag so a recycled cell skips
 * findViewById.
 */
package rubbish.gallery;

import android.widget.ImageView;
import android.widget.TextView;

public class ViewHolder {
    public ImageView thumbnail;
    public ImageView stateIcon;
    public TextView sizeText;
    public ImageView playIcon;
}
