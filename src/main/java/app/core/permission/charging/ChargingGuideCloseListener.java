/*
 * Click listener that finishes the charging guide activity it was built with, so any view it is
 * set on closes that screen.
 */
package app.core.permission.charging;

import android.view.View;

import com.miravia.single_permission.charging.ChargingGuideActivity;

public class ChargingGuideCloseListener implements View.OnClickListener {

    public final ChargingGuideActivity activity;

    public ChargingGuideCloseListener(ChargingGuideActivity act) {
        activity = act;
    }

    @Override
    public void onClick(View view) {
        activity.finish();
    }
}
