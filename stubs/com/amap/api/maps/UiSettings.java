// Stand-in for AMap 3dmap's UiSettings (native map renderer can't load here): keeps the control settings it is given.
package com.amap.api.maps;

public class UiSettings {
    private int logoPosition;
    private boolean scaleControls, zoomControls, myLocationButton;

    /**
     * Only kept here; AMap shows these controls.
     */
    public void setLogoPosition(int p) { logoPosition = p; }
    public void setScaleControlsEnabled(boolean b) { scaleControls = b; }
    public void setZoomControlsEnabled(boolean b) { zoomControls = b; }
    public void setMyLocationButtonEnabled(boolean b) { myLocationButton = b; }
}
