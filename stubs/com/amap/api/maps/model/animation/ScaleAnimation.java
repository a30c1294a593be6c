// Stand-in for AMap 3dmap's marker ScaleAnimation (native map renderer can't load here): a scale from/to, not played.
package com.amap.api.maps.model.animation;

public class ScaleAnimation extends Animation {
    private final float fromX, toX, fromY, toY;

    public ScaleAnimation(float fromX, float toX, float fromY, float toY) { this.fromX = fromX; this.toX = toX; this.fromY = fromY; this.toY = toY; }
}
