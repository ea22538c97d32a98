/*
 * Plays a local video file whose path comes in the intent, with the standard media controls
 * anchored to the video view. Playback starts by itself once the player is prepared. A missing
 * path, a file that does not exist, or a playback error each show the same warning and close the
 * screen.
 */
package com.chat.uikit.chat.video;

import android.media.MediaPlayer;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.MediaController;
import android.widget.VideoView;

import androidx.appcompat.app.AppCompatActivity;

import apkmanager.stringen.v1.StringDecoder;

import app.image.ToastUtils;
import app.res.IdRes;
import app.res.ResourceIdsTwo;
import app.res.StringRes;

import java.io.File;

public class VideoPlayerActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResourceIdsTwo.activityVideoPlayer);
        String localPath = getIntent().getStringExtra(StringDecoder._se_v1("").intern());
        // Both an empty path and a path to a file that does not exist are rejected before any
        // player is set up.
        if (TextUtils.isEmpty(localPath) || !new File(localPath).exists()) {
            ToastUtils.getInstance().showWarning(getString(StringRes.videoPlayFailed));
            finish();
            return;
        }
        VideoView videoView = findViewById(IdRes.videoView);
        findViewById(IdRes.backIv).setOnClickListener(this::onBackClick);
        MediaController mediaController = new MediaController(this);
        mediaController.setAnchorView(videoView);
        videoView.setMediaController(mediaController);
        videoView.setVideoPath(localPath);
        // Playback is only started once the player reports that it is prepared.
        videoView.setOnPreparedListener(mp -> videoView.start());
        videoView.setOnErrorListener(this::onPlaybackError);
        videoView.requestFocus();
    }

    private void onBackClick(View v) {
        finish();
    }

    private boolean onPlaybackError(MediaPlayer mp, int what, int extra) {
        ToastUtils.getInstance().showWarning(getString(StringRes.videoPlayFailed));
        finish();
        // Returning true marks the error as handled, so VideoView does not run its own default
        // error handling after this warning.
        return true;
    }
}
