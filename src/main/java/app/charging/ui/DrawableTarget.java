/*
 * Glide target for the charging screen's background: a loaded drawable becomes the activity root
 * layout's background, and a failed load falls back to the activity's default background.
 */
package app.charging.ui;

import android.graphics.drawable.Drawable;

import com.miravia.charging.ChargingActivity;

import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;

public class DrawableTarget extends SimpleTarget<Drawable> {
    public final ChargingActivity activity;

    public DrawableTarget(ChargingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResourceReady(Drawable drawable, Transition<? super Drawable> animation) {
        activity.rootLayout.setBackground(drawable);
    }

    @Override
    public void onLoadFailed(Drawable drawable) {
        activity.applyDefaultBackground();
    }
}
