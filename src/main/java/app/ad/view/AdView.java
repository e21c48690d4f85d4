/*
 * A vertical card with a fixed title above a row of app icons. setActivity reads the stored
 * package names from NotificationApList, turns each one into its icon through the activity's
 * PackageManager, and hands the drawables to setIconNotificationDrawList, which rebuilds the row.
 * isLoaded then reports whether the last list given was non-empty. The activity must be set before
 * stored packages can be turned into icons.
 */
package app.ad.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.config.NotificationApList;

import java.util.ArrayList;
import java.util.List;

/**
 * The notification card: a title and the icons of the apps with notifications it is handed.
 */
public class AdView extends LinearLayout {
    public Activity activity;
    public final LinearLayout iconRow;
    /**
     * Raw list whose elements must all be Drawables, because setIconNotificationDrawList casts
     * each one when it adds it to the row.
     */
    public List icons = new ArrayList();

    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        TextView title = new TextView(context);
        title.setText("通知栏清理");
        addView(title);
        iconRow = new LinearLayout(context);
        addView(iconRow);
    }

    /** Takes the apps whose notifications the listener last stored. */
    public void setActivity(Activity activity) {
        this.activity = activity;
        List<Drawable> stored = new ArrayList<>();
        List<String> packages = NotificationApList.loadApNames();
        // A null name list leaves stored empty, so the row is cleared and isLoaded becomes false.
        if (packages != null) {
            for (String pkg : packages) {
                try {
                    stored.add(activity.getPackageManager().getApplicationIcon(pkg));
                } catch (Exception e) {
                    // uninstalled since
                }
            }
        }
        setIconNotificationDrawList(stored);
    }

    public void setIconNotificationDrawList(List list) {
        // A null list counts as empty; the row's old views are removed first, so a repeated call
        // replaces the icons instead of adding to them.
        icons = list == null ? new ArrayList() : list;
        iconRow.removeAllViews();
        for (Object icon : icons) {
            ImageView image = new ImageView(getContext());
            image.setImageDrawable((Drawable) icon);
            // Each icon gets a fixed 96 by 96 size, in pixels, since LayoutParams takes pixel
            // values.
            iconRow.addView(image, new LayoutParams(96, 96));
        }
    }

    /** True once there is something to show. */
    public boolean isLoaded() {
        return !icons.isEmpty();
    }
}
