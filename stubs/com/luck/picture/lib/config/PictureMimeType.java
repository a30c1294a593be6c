// Stand-in for PictureSelector (com.luck.picture, old API): media kinds, written from the app's calls.
package com.luck.picture.lib.config;

public final class PictureMimeType {
    public static int ofImage() { return 1; }
}
