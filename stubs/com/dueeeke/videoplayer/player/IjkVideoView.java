// Stand-in for DKPlayer 2's IjkVideoView (the video decoder and renderer are hosts we lack): a plain FrameLayout that takes the URL and controller and keeps the play state; draws no video.
package com.dueeeke.videoplayer.player;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.dueeeke.videoplayer.util.ProgressManagerImpl;
import com.dueeeke.videoplayer.videocontroller.StandardVideoController;

public class IjkVideoView extends FrameLayout {
    private String url;
    private StandardVideoController controller;
    private IjkPlayer player;
    private ProgressManagerImpl progressManager;
    private boolean inManager, playing;
    private int screenScale;

    public IjkVideoView(Context context) { super(context); }

    public IjkVideoView(Context context, AttributeSet attrs) { super(context, attrs); }

    public IjkVideoView(Context context, AttributeSet attrs, int defStyleAttr) { super(context, attrs, defStyleAttr); }

    public void setUrl(String url) { this.url = url; }

    public String getUrl() { return url; }

    public void setVideoController(StandardVideoController c) {
        if (controller != null) removeView(controller);
        controller = c;
        if (c == null) return;
        if (c.getParent() != null) ((ViewGroup) c.getParent()).removeView(c);
        addView(c, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        c.setMediaPlayer(this);
        c.setPlaying(playing);
    }

    public void setScreenScale(int screenScale) { this.screenScale = screenScale; }

    public void setProgressManager(ProgressManagerImpl pm) { progressManager = pm; }

    public void setCustomMediaPlayer(IjkPlayer p) { player = p; }

    public void addToVideoViewManager() { inManager = true; }

    public void start() {
        if (playing || url == null || url.isEmpty()) return;
        if (inManager) {
            VideoViewManager m = VideoViewManager.instance();
            if (m.getCurrentVideoPlayer() != this) m.releaseVideoPlayer();
            m.setCurrentVideoPlayer(this);
        }
        if (player == null) player = new IjkPlayer(getContext());
        player.initPlayer();
        player.setDataSource(url);
        // Playing turns true at once here, with no prepare step, whereas the library reaches its
        // playing state only after the player has prepared the source.
        setPlaying(true);
    }

    public void pause() { if (playing) setPlaying(false); }

    public boolean isPlaying() { return playing; }

    /**
     * Always false in this stub, which has no full-screen mode, so VideoViewManager.onBackPressed
     * is always false; the library reports whether full screen is on.
     */
    public boolean isFullScreen() { return false; }

    public void stopPlayback() {
        if (player != null) player.release();
        if (VideoViewManager.instance().getCurrentVideoPlayer() == this) VideoViewManager.instance().setCurrentVideoPlayer(null);
        setPlaying(false);
    }

    private void setPlaying(boolean p) {
        playing = p;
        if (controller != null) controller.setPlaying(p);
    }
}
