/*
 * Plays a fixed RTSP stream in a VideoView with a standard MediaController, starting playback as
 * soon as the screen is created.
 */
package com.dortatra.engtuner.activity;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;
import android.widget.MediaController;
import android.widget.VideoView;

import com.dortatra.engtuner.R;

public class TestVideoActivity extends Activity {
    private VideoView videoView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_test_video);
        this.videoView = (VideoView) this.findViewById(R.id.videoView);
        //设置视频地址和视频控制器
        videoView.setVideoURI(Uri.parse("rtsp://192.168.2.20:8554/video"));
        // The controller adds the default play, pause and seek overlay anchored to the video view.
        videoView.setMediaController(new MediaController(this));
        //获取焦点
        videoView.requestFocus();
        //开始播放视频
        videoView.start();
    }
}
