/*
 * Ends playback when the video finishes: it has the activity release its video, then closes the
 * screen.
 */
package video.player;

import android.media.MediaPlayer;

import com.miravia.rubbish_clean.video_show.VideoShowActivity;

public class VideoCompletionListener implements MediaPlayer.OnCompletionListener {
    public final VideoShowActivity activity;

    public VideoCompletionListener(VideoShowActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        VideoShowActivity.releaseVideo(activity);
        activity.finish();
    }
}
