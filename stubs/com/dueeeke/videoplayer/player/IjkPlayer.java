// Stand-in for DKPlayer 2's IjkPlayer (the ijk decoder is a host we lack): makes the IjkMediaPlayer, lets setOptions configure it, and hands it the URL.
package com.dueeeke.videoplayer.player;

import android.content.Context;

import tv.danmaku.ijk.media.player.IjkMediaPlayer;

public class IjkPlayer {
    protected IjkMediaPlayer mMediaPlayer;

    public IjkPlayer(Context context) {}

    public void initPlayer() {
        mMediaPlayer = new IjkMediaPlayer();
        setOptions();
    }

    public void setOptions() {}

    public void setDataSource(String path) { mMediaPlayer.setDataSource(path); }

    /**
     * This only drops the reference; DKPlayer's IjkPlayer releases the IjkMediaPlayer.
     */
    public void release() { mMediaPlayer = null; }
}
