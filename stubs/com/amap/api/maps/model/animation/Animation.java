// Stand-in for AMap 3dmap's marker Animation (native map renderer can't load here): duration and interpolator.
package com.amap.api.maps.model.animation;

import android.view.animation.Interpolator;

public abstract class Animation {
    private long duration;
    private Interpolator interpolator;

    public void setDuration(long d) { duration = d; }

    public void setInterpolator(Interpolator i) { interpolator = i; }
}
