/*
 * Builds a translucent bar of two text buttons split by a flexible spacer. The play button toggles
 * a bound PLVideoTextureView, and the full-screen button only forwards taps to a listener set from
 * outside. The video path is held back until the first play, so the player is only given the path
 * when the user first starts it.
 */
package com.valmelia.qnvideo.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pili.pldroid.player.widget.PLVideoTextureView;

/** Control bar over a live video: 播放/暂停 on the left, 全屏 on the right. */
public class MediaController extends LinearLayout {
    private final TextView playButton;
    private final TextView fullScreenButton;
    private PLVideoTextureView player;
    private String videoPath;

    public MediaController(Context context) {
        this(context, null);
    }

    public MediaController(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Black at alpha 0x66, about 40% opaque.
        setBackgroundColor(0x66000000);
        setGravity(Gravity.CENTER_VERTICAL);
        // 10 dp in pixels; at density 2.0 this gives 20 px on each side and 10 px above and below
        // each button.
        int pad = (int) (10 * getResources().getDisplayMetrics().density);
        playButton = button(context, "播放", pad);
        addView(playButton);
        // A zero-width spacer with weight 1 takes up the free width and pushes 全屏 to the right
        // edge.
        addView(new View(context), new LayoutParams(0, 1, 1));
        fullScreenButton = button(context, "全屏", pad);
        addView(fullScreenButton);
        playButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps made before setMediaPlayer do nothing.
                if (player == null) {
                    return;
                }
                if (player.isPlaying()) {
                    player.pause();
                } else {
                    // The pending path is applied once and then cleared, so later taps only resume
                    // playback.
                    if (videoPath != null) {
                        player.setVideoPath(videoPath);
                        videoPath = null;
                    }
                    player.start();
                }
                showState();
            }
        });
    }

    private static TextView button(Context context, String text, int pad) {
        TextView button = new TextView(context);
        button.setText(text);
        button.setTextColor(Color.WHITE);
        button.setPadding(pad, pad / 2, pad, pad / 2);
        return button;
    }

    /** Binds the player; the path is opened on the first tap of 播放. */
    public void setMediaPlayer(PLVideoTextureView player, String path) {
        this.player = player;
        this.videoPath = path;
        showState();
    }

    public void setOnFullScreenClickListener(OnClickListener listener) {
        fullScreenButton.setOnClickListener(listener);
    }

    /** Shows 暂停 while the video plays and 播放 otherwise. */
    private void showState() {
        playButton.setText(player != null && player.isPlaying() ? "暂停" : "播放");
    }
}
