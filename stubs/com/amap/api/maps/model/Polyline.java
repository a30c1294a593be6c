// Stand-in for AMap 3dmap's Polyline (native map renderer can't load here): a line kept on the AMap.
package com.amap.api.maps.model;

import com.amap.api.maps.AMap;

public final class Polyline {
    private final AMap map;
    private final PolylineOptions options;

    public Polyline(AMap map, PolylineOptions options) { this.map = map; this.options = options; }

    public PolylineOptions getOptions() { return options; }

    public void remove() { map.removeOverlay(this); }
}
