/*
 * Opens the video player screen for the path captured when the cell was bound, passing it as an
 * intent extra and starting it from the adapter's context.
 */
package rubbish.gallery;

import android.content.Intent;
import android.view.View;

import com.miravia.rubbish_clean.video_show.VideoShowActivity;

public class VideoOpenListener implements View.OnClickListener {
    public final String path;
    public final RubbishPicAdapter adapter;

    public VideoOpenListener(RubbishPicAdapter adapter, String path) {
        this.adapter = adapter;
        this.path = path;
    }

    @Override
    public void onClick(View v) {
        Intent i = new Intent(RubbishPicAdapter.getContext(adapter), VideoShowActivity.class);
        i.putExtra(VideoShowActivity.EXTRA_VIDEO_PATH, path);
        // NEW_TASK lets startActivity work even when the adapter's context is not an activity.
        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        RubbishPicAdapter.getContext(adapter).startActivity(i);
    }
}
