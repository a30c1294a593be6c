// Stand-in for Tencent IM SDK (the IM server we lack): video of a video element.
package com.tencent.imsdk;

public class TIMVideo {
    private final String uuid = TIMElem.uuid();
    String path = "";

    public String getUuid() {
        return uuid;
    }

    public void getVideo(String dst, TIMCallBack cb) {
        TIMElem.fetch(path, dst, cb);
    }
}
