// Stand-in for DKPlayer 2's VideoViewManager (player host we lack): remembers the one playing IjkVideoView so a new start or a release stops it.
package com.dueeeke.videoplayer.player;

public class VideoViewManager {
    private static final VideoViewManager instance = new VideoViewManager();
    private IjkVideoView current;

    public static VideoViewManager instance() { return instance; }

    public IjkVideoView getCurrentVideoPlayer() { return current; }

    void setCurrentVideoPlayer(IjkVideoView v) { current = v; }

    public void releaseVideoPlayer() {
        IjkVideoView v = current;
        current = null;
        if (v != null) v.stopPlayback();
    }

    public boolean onBackPressed() { return current != null && current.isFullScreen(); }
}
