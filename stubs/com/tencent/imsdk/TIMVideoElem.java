// Stand-in for Tencent IM SDK (the IM server we lack): video element (video and its snapshot, from the files the sender gave).
package com.tencent.imsdk;

public class TIMVideoElem extends TIMElem {
    private final TIMVideo video = new TIMVideo();
    private final TIMSnapshot snapshot = new TIMSnapshot();

    public TIMVideoElem() {
        super(TIMElemType.Video);
    }

    public void setVideoPath(String path) {
        video.path = path;
    }

    public void setSnapshotPath(String path) {
        snapshot.path = path;
    }

    public TIMVideo getVideoInfo() {
        return video;
    }

    public TIMSnapshot getSnapshotInfo() {
        return snapshot;
    }
}
