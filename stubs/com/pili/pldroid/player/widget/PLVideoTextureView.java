// Stand-in for the Qiniu player's PLVideoTextureView (its decoder and renderer are hosts we lack): a plain FrameLayout that takes the path and options and keeps the play state; nothing is decoded, so no prepared/info callback comes.
package com.pili.pldroid.player.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.pili.pldroid.player.AVOptions;
import com.pili.pldroid.player.PLOnInfoListener;
import com.pili.pldroid.player.PLOnPreparedListener;

public class PLVideoTextureView extends FrameLayout {
    private String path;
    private AVOptions options;
    private View bufferingIndicator;
    private PLOnInfoListener infoListener;
    private PLOnPreparedListener preparedListener;
    private boolean looping, playing;
    private int aspectRatio;

    public PLVideoTextureView(Context context) { super(context); }

    public PLVideoTextureView(Context context, AttributeSet attrs) { super(context, attrs); }

    public PLVideoTextureView(Context context, AttributeSet attrs, int defStyleAttr) { super(context, attrs, defStyleAttr); }

    public void setVideoPath(String path) { this.path = path; }

    public String getVideoPath() { return path; }

    public void setAVOptions(AVOptions options) { this.options = options; }

    public void setLooping(boolean looping) { this.looping = looping; }

    public void setDisplayAspectRatio(int ratio) { aspectRatio = ratio; }

    public void setBufferingIndicator(View v) { bufferingIndicator = v; }

    public void setOnInfoListener(PLOnInfoListener l) { infoListener = l; }

    public void setOnPreparedListener(PLOnPreparedListener l) { preparedListener = l; }

    /**
     * Only sets a flag; the real view starts decoding and rendering.
     */
    public void start() { if (path != null && !path.isEmpty()) playing = true; }

    public void pause() { playing = false; }

    public boolean isPlaying() { return playing; }

    public void stopPlayback() { playing = false; path = null; }
}
