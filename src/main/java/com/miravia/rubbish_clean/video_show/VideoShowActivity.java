/*
 * Plays one video whose location arrives in the launching intent under EXTRA_VIDEO_PATH, using a
 * VideoView with standard media controls. Playback is paused in onPause, resumed in onResume and
 * stopped in onDestroy. Prepared, completion and error events go to separate listener objects that
 * receive this activity.
 */
package com.miravia.rubbish_clean.video_show;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.MediaController;
import android.widget.VideoView;

import com.miravia.phonespace.R;

import app.core.base.BaseActivity;
import video.player.VideoCompletionListener;
import video.player.VideoErrorListener;
import video.player.VideoPreparedListener;

public class VideoShowActivity extends BaseActivity implements View.OnClickListener {
    public static String EXTRA_VIDEO_PATH = "video_path";

    public VideoView videoView;
    public String videoPath = "";

    // 供其他类访问
    public static VideoView getVideoView(VideoShowActivity activity) {
        return activity.videoView;
    }

    public static void releaseVideo(VideoShowActivity activity) {
        activity.stopVideo();
    }

    @Override
    public void onCreate(final Bundle bundle) {
        super.onCreate(bundle);

        setContentView(R.layout.activity_video_show);

        View view = findViewById(R.id.back_tv);
        view.setOnClickListener(VideoShowActivity.this);

        // Assigned before the intent check, so onPause and onDestroy can still use it when
        // onCreate returns early.
        videoView = (VideoView) findViewById(R.id.video_view);
        MediaController mp = new MediaController(this);
        videoView.setMediaController(mp);
        videoView.requestFocus();

        Intent intent = getIntent();
        // Without the extra there is nothing to play, so the screen closes before any listener or
        // URI is set.
        if (intent == null || !intent.hasExtra(EXTRA_VIDEO_PATH)) {
            finish();
            return;
        }

        videoPath = intent.getStringExtra(EXTRA_VIDEO_PATH);

        videoView.setOnPreparedListener(new VideoPreparedListener(VideoShowActivity.this));
        videoView.setOnCompletionListener(new VideoCompletionListener(VideoShowActivity.this));
        videoView.setOnErrorListener(new VideoErrorListener(VideoShowActivity.this));

        // A failure to parse or set the URI is only logged. The view is then left without a
        // source, and the screen stays open.
        try {
            Uri uri = Uri.parse(videoPath);
            videoView.setVideoURI(uri);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onPause() {
        super.onPause();

        if (videoView.canPause()) {
            videoView.pause();
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        if (!videoView.isPlaying()) {
            videoView.resume();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        stopVideo();
    }

    /**
     * Errors from stopPlayback are caught and logged, so teardown in onDestroy carries on.
     */
    public final void stopVideo() {
        try {
            videoView.stopPlayback();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {
        int viewId = v.getId();

        switch (viewId) {
            case R.id.back_tv:
                finish();
                break;
        }
    }
}
