// Stand-in for TUIKit (Tencent IM UI kit, with the IM server we lack): plays a received video (the platform VideoView is the player).
package com.tencent.qcloud.tim.uikit.component.video;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;
import android.widget.VideoView;

public class VideoViewActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        VideoView view = new VideoView(this);
        setContentView(view);
        Uri uri = getIntent().getParcelableExtra("camera_video_path");
        if (uri != null) {
            view.setVideoURI(uri);
            view.start();
        }
    }
}
