package app.charging.ui;

import android.graphics.drawable.Drawable;

import com.miravia.charging.ChargingActivity;

import d.b.a.g.a.f_2;

public class DrawableTarget extends f_2 {
    public final ChargingActivity activity;

    public DrawableTarget(ChargingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void a(Object o, d.b.a.g.b.b_2 animation) {
        // The loaded resource arrives as a plain Object and is cast to Drawable; anything else
        // would throw ClassCastException here.
        Drawable drawable = (Drawable) o;
        ChargingActivity.getRootLayout(activity).setBackground(drawable);
    }

    @Override
    public void a(Drawable drawable) {
        ChargingActivity.applyDefaultBackgroundTo(activity);
    }
}
