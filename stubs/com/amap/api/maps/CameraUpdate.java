// Stand-in for AMap 3dmap's CameraUpdate (native map renderer can't load here): a change of target and zoom applied to the kept camera.
package com.amap.api.maps;

import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;

public final class CameraUpdate {
    final CameraPosition position;
    final LatLng target;
    final Float zoom;
    final LatLngBounds bounds;
    final int padding;

    CameraUpdate(CameraPosition position, LatLng target, Float zoom, LatLngBounds bounds, int padding) {
        this.position = position; this.target = target; this.zoom = zoom; this.bounds = bounds; this.padding = padding;
    }

    CameraPosition apply(CameraPosition c, int w, int h) {
        if (position != null) return position;
        if (bounds == null) return new CameraPosition(target != null ? target : c.target, zoom != null ? zoom : c.zoom, c.tilt, c.bearing);
        LatLng sw = bounds.southwest, ne = bounds.northeast;
        LatLng center = new LatLng((sw.latitude + ne.latitude) / 2, (sw.longitude + ne.longitude) / 2);
        float z = c.zoom;
        double[] a = AMap.world(sw, 256), b = AMap.world(ne, 256);
        double dx = Math.abs(b[0] - a[0]), dy = Math.abs(b[1] - a[1]);
        if (w > 2 * padding && h > 2 * padding && (dx > 0 || dy > 0)) {
            double fit = Math.min(dx > 0 ? (w - 2 * padding) / dx : Double.MAX_VALUE, dy > 0 ? (h - 2 * padding) / dy : Double.MAX_VALUE);
            z = (float) Math.max(3, Math.min(19, Math.log(fit) / Math.log(2)));
        }
        return new CameraPosition(center, z, c.tilt, c.bearing);
    }
}
