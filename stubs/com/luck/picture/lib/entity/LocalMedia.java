// Stand-in for PictureSelector (com.luck.picture, old API): one picked file, written from the app's calls.
package com.luck.picture.lib.entity;

import java.io.Serializable;

public class LocalMedia implements Serializable {
    private String path, cutPath;

    public LocalMedia() {}

    public LocalMedia(String path) { this.path = path; }

    public String getPath() { return path; }

    public String getCutPath() { return cutPath; }

    public void setCutPath(String cutPath) { this.cutPath = cutPath; }
}
