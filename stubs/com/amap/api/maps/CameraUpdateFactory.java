// Stand-in for AMap 3dmap's CameraUpdateFactory (native map renderer can't load here): makes the camera changes the app asks for.
package com.amap.api.maps;

import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;

public class CameraUpdateFactory {
    public static CameraUpdate zoomTo(float zoom) { return new CameraUpdate(null, null, zoom, null, 0); }

    public static CameraUpdate changeLatLng(LatLng target) { return new CameraUpdate(null, target, null, null, 0); }

    public static CameraUpdate newCameraPosition(CameraPosition p) { return new CameraUpdate(p, null, null, null, 0); }

    public static CameraUpdate newLatLngBounds(LatLngBounds bounds, int padding) { return new CameraUpdate(null, null, null, bounds, padding); }
}
