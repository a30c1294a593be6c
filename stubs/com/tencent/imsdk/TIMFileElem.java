// Stand-in for Tencent IM SDK (the IM server we lack): file element.
package com.tencent.imsdk;

/**
 * Unlike the SDK, getToFile copies the sender's own file instead of downloading it.
 */
public class TIMFileElem extends TIMElem {
    private final String uuid = uuid();
    private String path = "", fileName = "";

    public TIMFileElem() {
        super(TIMElemType.File);
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getUuid() {
        return uuid;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public void getToFile(String dst, TIMCallBack cb) {
        fetch(path, dst, cb);
    }
}
