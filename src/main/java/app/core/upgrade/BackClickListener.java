/*
 * Click listener for the web view screen that finishes the activity only when the clicked view is
 * back_tv; clicks on any other view are ignored.
 */
package app.core.upgrade;

import android.view.View;

import com.miravia.phonespace.R;
import com.miravia.setting.WebviewActivity;

public class BackClickListener implements View.OnClickListener {

    public final WebviewActivity activity;

    public BackClickListener(WebviewActivity act) {
        activity = act;
    }

    @Override
    public void onClick(View view) {
        if(view.getId() == R.id.back_tv) {
            activity.finish();
        }
    }
}
