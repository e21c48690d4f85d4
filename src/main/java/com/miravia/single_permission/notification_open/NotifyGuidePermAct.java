/*
 * Guide overlay shown above the notification-access settings. Its static guideDismissed flag is
 * cleared in onCreate and set again in onStop and onDestroy. NotifyPermissionActivity reads the
 * flag in onRestart to tell whether the guide has gone away.
 */
package com.miravia.single_permission.notification_open;

import android.os.Bundle;
import android.util.Log;

import com.miravia.phonespace.R;

import app.core.base.BaseActivity;
import app.core.permission.notification.NotifyGuideCloseListener;

public class NotifyGuidePermAct extends BaseActivity {
    /**
     * Static so the launching activity can poll it without a reference to this instance.
     */
    public static boolean guideDismissed;
    public String logTag;

    public NotifyGuidePermAct() {
        this.logTag = "PermissionGuide";
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_notify_guide_perm);
        NotifyGuidePermAct.guideDismissed = false;
        this.findViewById(R.id.close_btn).setOnClickListener(new NotifyGuideCloseListener(this));
        Log.i(this.logTag, "NotifyGuidePermAct onCreate");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        NotifyGuidePermAct.guideDismissed = true;
    }

    @Override
    public void onStop() {
        super.onStop();
        Log.i(this.logTag, "NotifyGuidePermAct onStop");
        NotifyGuidePermAct.guideDismissed = true;
    }
}
