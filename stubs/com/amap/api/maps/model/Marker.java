// Stand-in for AMap 3dmap's Marker (native map renderer can't load here): a marker kept on the AMap, with its options, icon and animation.
package com.amap.api.maps.model;

import com.amap.api.maps.AMap;
import com.amap.api.maps.model.animation.Animation;

public final class Marker {
    private final AMap map;
    private final MarkerOptions options;
    private boolean clickable = true;
    private Animation animation;

    public Marker(AMap map, MarkerOptions options) { this.map = map; this.options = options; }

    public MarkerOptions getOptions() { return options; }

    public LatLng getPosition() { return options.position; }

    public void setPosition(LatLng p) { options.position = p; }

    public void setIcon(BitmapDescriptor d) { options.icon = d; }

    public void setClickable(boolean c) { clickable = c; }

    public boolean isClickable() { return clickable; }

    public void setAnimation(Animation a) { animation = a; }

    /**
     * Unlike AMap, plays nothing; true when an animation is set.
     */
    public boolean startAnimation() { return animation != null; }

    public void remove() { map.removeOverlay(this); }
}
