// Stand-in for Tencent IM SDK (the IM server we lack): voice element.
package com.tencent.imsdk;

public class TIMSoundElem extends TIMElem {
    private final String uuid = uuid();
    private String path = "";
    private long duration;

    public TIMSoundElem() {
        super(TIMElemType.Sound);
    }

    public void setPath(String path) {
        this.path = path;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public long getDuration() {
        return duration;
    }

    public String getUuid() {
        return uuid;
    }

    public void getSoundToFile(String dst, TIMCallBack cb) {
        fetch(path, dst, cb);
    }
}
