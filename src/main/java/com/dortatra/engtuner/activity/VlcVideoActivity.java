/*
 * Plays one camera's stream from the Monitor passed in the intent. The title is the monitor's
 * name, or a fixed title when there is none. The video URL goes to a VideoView with a
 * MediaController. With no monitor or an empty URL, the screen shows a toast and finishes before
 * playback is set up. onDestroy stops playback.
 */
package com.dortatra.engtuner.activity;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.MediaController;
import android.widget.TextView;
import android.widget.VideoView;

import com.dortatra.engtuner.R;
import com.dortatra.engtuner.utils.Pop;
import com.dortatra.entity.Monitor;

/**
 * Plays a camera's video stream. The camera comes as the Monitor extra "key_monitor"; its video
 * URL is played in a VideoView with playback controls, and its name is the title. Without a URL
 * the screen says so and closes.
 */
public class VlcVideoActivity extends Activity {
    public static final String KEY_MONITOR = "key_monitor";

    private VideoView videoView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.a_activity_vlc_video);
        TextView tvTitle = (TextView) findViewById(R.id.tvbarTitle);
        ImageView backBtn = (ImageView) findViewById(R.id.backBtnToolBar);
        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        videoView = (VideoView) findViewById(R.id.videoView);

        // Null when the extra is missing, and every use below allows for that.
        Monitor monitor = getIntent().getParcelableExtra(KEY_MONITOR);
        String url = monitor == null ? null : monitor.getVideoUrl();
        if (monitor != null && !TextUtils.isEmpty(monitor.getName())) {
            tvTitle.setText(monitor.getName());
        } else {
            tvTitle.setText(R.string.vlc_video_title);
        }
        // The return keeps the VideoView untouched when there is nothing to play.
        if (TextUtils.isEmpty(url)) {
            Pop.popToast(this, R.string.vlc_video_no_url);
            finish();
            return;
        }
        //设置视频地址和视频控制器
        videoView.setVideoURI(Uri.parse(url.trim()));
        videoView.setMediaController(new MediaController(this));
        videoView.requestFocus();
        // VideoView prepares the stream asynchronously, and start() takes effect once it is ready.
        videoView.start();
    }

    @Override
    protected void onDestroy() {
        if (videoView != null) {
            // Releases the player when the screen goes, including when the screen finishes without
            // playing.
            videoView.stopPlayback();
        }
        super.onDestroy();
    }
}
