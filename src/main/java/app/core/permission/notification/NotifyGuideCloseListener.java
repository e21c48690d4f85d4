/*
 * Click listener that finishes the notification guide activity it was built with, so any view it
 * is set on closes that screen.
 */
package app.core.permission.notification;

import android.view.View;

import com.miravia.single_permission.notification_open.NotifyGuidePermAct;

public class NotifyGuideCloseListener implements View.OnClickListener {

    public final NotifyGuidePermAct activity;

    public NotifyGuideCloseListener(NotifyGuidePermAct act) {
        activity = act;
    }

    @Override
    public void onClick(View view) {
        activity.finish();
    }
}
