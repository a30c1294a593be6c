// Stand-in for Tencent IM SDK (the IM server we lack): first frame of a sent video.
package com.tencent.imsdk;

public class TIMSnapshot {
    private final String uuid = TIMElem.uuid();
    String path = "";

    public String getUuid() {
        return uuid;
    }

    public void getImage(String dst, TIMCallBack cb) {
        TIMElem.fetch(path, dst, cb);
    }
}
