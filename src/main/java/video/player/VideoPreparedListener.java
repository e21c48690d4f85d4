/*
 * Starts playback on the activity's video view as soon as the player reports that it is prepared.
 */
package video.player;

import android.media.MediaPlayer;

import com.miravia.rubbish_clean.video_show.VideoShowActivity;

public class VideoPreparedListener implements MediaPlayer.OnPreparedListener {
    public final VideoShowActivity activity;

    public VideoPreparedListener(VideoShowActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        VideoShowActivity.getVideoView(activity).start();
    }
}
