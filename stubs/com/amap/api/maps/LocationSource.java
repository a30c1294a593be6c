// Stand-in for AMap 3dmap's LocationSource (native map renderer can't load here): the map activates it when the location layer is on.
package com.amap.api.maps;

import android.location.Location;

public interface LocationSource {
    interface OnLocationChangedListener { void onLocationChanged(Location location); }

    void activate(OnLocationChangedListener listener);

    void deactivate();
}
