package com.dortatra.engtuner.activity;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.MediaController;
import android.widget.TextView;
import android.widget.VideoView;

import com.dortatra.engtuner.R;
import com.dortatra.entity.Monitor;

/**
 * Plays a camera's stream: the Monitor in the "key_monitor" extra gives its title and address.
 */
public class VlcVideoActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_vlc_video);
        findViewById(R.id.backBtnToolBar).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        Monitor monitor = getIntent().getParcelableExtra("key_monitor");
        if (monitor == null) {
            return;
        }
        ((TextView) findViewById(R.id.tvbarTitle)).setText(monitor.getName());
        if (!TextUtils.isEmpty(monitor.getVideoUrl())) {
            VideoView videoView = (VideoView) findViewById(R.id.videoView);
            videoView.setVideoURI(Uri.parse(monitor.getVideoUrl()));
            videoView.setMediaController(new MediaController(this));
            videoView.requestFocus();
            videoView.start();
        }
    }
}
