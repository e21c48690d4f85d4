/*
 * Receives the adapter's message 4, sent when the delete animation sequence stops, on the looper
 * given to it. It closes the activity when no items are left; otherwise it redraws the grid,
 * labels and state image. Every message, including 4, is then passed to the superclass.
 */
package rubbish.gallery;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.miravia.rubbish_clean.scanning.rubbish_pic.RubbishPicActivity;

public class RubbishPicHandler extends Handler {
	public final RubbishPicActivity activity;

	public RubbishPicHandler(RubbishPicActivity activity, Looper looper){
		super(looper);
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		if(msg.what == 4){
			// A null list and an empty list both finish the screen.
			if (activity.items == null || activity.items.size() <= 0) {
				activity.finish();
			} else {
				RubbishPicActivity.getAdapter(activity).notifyDataSetChanged();
				RubbishPicActivity.refreshLabels(activity);
				RubbishPicActivity.refreshStateImage(activity);
			}
		}
		super.handleMessage(msg);
	}
}
