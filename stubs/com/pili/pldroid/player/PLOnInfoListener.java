// Stand-in for the Qiniu player's PLOnInfoListener (decoder host we lack): player info callback.
package com.pili.pldroid.player;

public interface PLOnInfoListener {
    int MEDIA_INFO_VIDEO_RENDERING_START = 3;

    void onInfo(int what, int extra);
}
