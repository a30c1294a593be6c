// Stand-in for AMap 3dmap's MarkerOptions (native map renderer can't load here): the marker's position, texts, icons and flags.
package com.amap.api.maps.model;

import java.util.ArrayList;

public final class MarkerOptions {
    LatLng position;
    private String title, snippet;
    BitmapDescriptor icon;
    private ArrayList<BitmapDescriptor> icons;
    private int period = 20;
    private float anchorU = 0.5f, anchorV = 1f;
    private boolean visible = true, infoWindowEnable = true;

    public MarkerOptions position(LatLng p) { position = p; return this; }
    public MarkerOptions title(String t) { title = t; return this; }
    public MarkerOptions snippet(String s) { snippet = s; return this; }
    public MarkerOptions icon(BitmapDescriptor d) { icon = d; return this; }
    public MarkerOptions icons(ArrayList<BitmapDescriptor> d) { icons = d; return this; }
    public MarkerOptions period(int p) { period = p; return this; }
    public MarkerOptions anchor(float u, float v) { anchorU = u; anchorV = v; return this; }
    public MarkerOptions visible(boolean v) { visible = v; return this; }
    public MarkerOptions infoWindowEnable(boolean e) { infoWindowEnable = e; return this; }

    public LatLng getPosition() { return position; }
    public String getTitle() { return title; }
    public String getSnippet() { return snippet; }
    public BitmapDescriptor getIcon() { return icon; }
    public boolean isVisible() { return visible; }
}
