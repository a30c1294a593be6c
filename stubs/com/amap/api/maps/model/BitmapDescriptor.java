// Stand-in for AMap 3dmap's BitmapDescriptor (native map renderer can't load here): a marker image, by resource id or as a bitmap.
package com.amap.api.maps.model;

import android.graphics.Bitmap;

public final class BitmapDescriptor {
    private final int resId;
    private final Bitmap bitmap;

    BitmapDescriptor(int resId, Bitmap bitmap) { this.resId = resId; this.bitmap = bitmap; }

    public int getResId() { return resId; }

    public Bitmap getBitmap() { return bitmap; }
}
