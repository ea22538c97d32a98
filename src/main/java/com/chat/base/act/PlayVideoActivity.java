package com.chat.base.act;

import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.MediaController;
import android.widget.VideoView;

import androidx.appcompat.app.AppCompatActivity;

import com.chat.uikit.R;

/** Plays a video full screen; opened by AppManager's play-video route. */
public class PlayVideoActivity extends AppCompatActivity {

    /**
     * The key the route puts the url, title and thumbnail under (hidden in its code: the empty string, so the
     * three arrive as one extra holding the last one put, the thumbnail).
     */
    public static final String EXTRA_URL = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.wk_play_video_layout);
        VideoView videoView = findViewById(R.id.wkVideoView);
        String url = getIntent().getStringExtra(EXTRA_URL);
        if (TextUtils.isEmpty(url)) return;
        videoView.setMediaController(new MediaController(this));
        videoView.setVideoURI(Uri.parse(url));
        videoView.start();
    }
}
