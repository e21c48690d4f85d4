package video.player;

import android.media.MediaPlayer;

import com.miravia.rubbish_clean.video_show.VideoShowActivity;

/**
 * Handles a playback error the same way as completion, by releasing the activity's video and
 * closing the screen.
 */
public class VideoErrorListener implements MediaPlayer.OnErrorListener {
    public final VideoShowActivity activity;

    public VideoErrorListener(VideoShowActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        VideoShowActivity.releaseVideo(activity);
        activity.finish();
        // Returning true marks the error as handled, so the player does not also call the
        // completion listener.
        return true;
    }
}
