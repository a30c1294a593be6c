// Stand-in for Tencent IM SDK (the IM server we lack): one size of a sent image.
package com.tencent.imsdk;

public class TIMImage {
    private final TIMImageType type;
    private final String uuid = TIMElem.uuid(), src;

    TIMImage(TIMImageType type, String src) {
        this.type = type;
        this.src = src;
    }

    public TIMImageType getType() {
        return type;
    }

    public String getUuid() {
        return uuid;
    }

    public void getImage(String path, TIMCallBack cb) {
        TIMElem.fetch(src, path, cb);
    }
}
