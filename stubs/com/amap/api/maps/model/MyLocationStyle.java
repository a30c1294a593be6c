// Stand-in for AMap 3dmap's MyLocationStyle (native map renderer can't load here): keeps how the own-position dot would be drawn.
package com.amap.api.maps.model;

public class MyLocationStyle {
    private BitmapDescriptor icon;
    private int strokeColor, fillColor, type;
    private float anchorU, anchorV, strokeWidth;

    public MyLocationStyle myLocationIcon(BitmapDescriptor d) { icon = d; return this; }
    public MyLocationStyle strokeColor(int c) { strokeColor = c; return this; }
    public MyLocationStyle radiusFillColor(int c) { fillColor = c; return this; }
    public MyLocationStyle anchor(float u, float v) { anchorU = u; anchorV = v; return this; }
    public MyLocationStyle strokeWidth(float w) { strokeWidth = w; return this; }
    public MyLocationStyle myLocationType(int t) { type = t; return this; }
}
