// Stand-in for AMap 3dmap's AMap (its native map renderer can't load here): keeps the camera, markers, polylines and settings it is given, starts the location source, and hands taps from MapView to the listeners.
package com.amap.api.maps;

import android.location.Location;
import android.os.Handler;
import android.os.Looper;
import android.view.MotionEvent;

import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.MyLocationStyle;
import com.amap.api.maps.model.Polyline;
import com.amap.api.maps.model.PolylineOptions;

import java.util.ArrayList;
import java.util.List;

public class AMap {
    public static final int LOCATION_TYPE_LOCATE = 1;

    public interface OnCameraChangeListener { void onCameraChange(CameraPosition p); void onCameraChangeFinish(CameraPosition p); }
    public interface OnMapClickListener { void onMapClick(LatLng latLng); }
    public interface OnMapLongClickListener { void onMapLongClick(LatLng latLng); }
    public interface OnMapTouchListener { void onTouch(MotionEvent event); }
    public interface OnMarkerClickListener { boolean onMarkerClick(Marker marker); }
    public interface CancelableCallback { void onFinish(); void onCancel(); }

    private final MapView view;
    private final UiSettings uiSettings = new UiSettings();
    private CameraPosition camera = new CameraPosition(new LatLng(39.90923, 116.397428), 10, 0, 0);
    private final List<Marker> markers = new ArrayList<>();
    private final List<Polyline> polylines = new ArrayList<>();
    private OnCameraChangeListener cameraListener;
    private OnMapClickListener clickListener;
    private OnMapLongClickListener longClickListener;
    private OnMapTouchListener touchListener;
    private OnMarkerClickListener markerListener;
    private LocationSource locationSource;
    private MyLocationStyle myLocationStyle;
    private int myLocationType;
    private boolean myLocationEnabled, activated;
    private Location myLocation;

    AMap(MapView view) { this.view = view; }

    public UiSettings getUiSettings() { return uiSettings; }

    public CameraPosition getCameraPosition() { return camera; }

    /**
     * Returns every added marker, whether on screen or not, whereas AMap gives only the markers
     * inside the visible map area.
     */
    public List<Marker> getMapScreenMarkers() { return new ArrayList<>(markers); }

    public void setOnCameraChangeListener(OnCameraChangeListener l) { cameraListener = l; }
    public void setOnMapClickListener(OnMapClickListener l) { clickListener = l; }
    public void setOnMapLongClickListener(OnMapLongClickListener l) { longClickListener = l; }
    public void setOnMapTouchListener(OnMapTouchListener l) { touchListener = l; }
    public void setOnMarkerClickListener(OnMarkerClickListener l) { markerListener = l; }
    public void setMyLocationStyle(MyLocationStyle style) { myLocationStyle = style; }
    public void setMyLocationType(int type) { myLocationType = type; }

    public void setLocationSource(LocationSource source) {
        if (activated && locationSource != null) locationSource.deactivate();
        activated = false;
        locationSource = source;
        updateLocation();
    }

    public void setMyLocationEnabled(boolean enabled) { myLocationEnabled = enabled; updateLocation(); }

    private void updateLocation() {
        if (locationSource == null) return;
        if (myLocationEnabled && !activated) { activated = true; locationSource.activate(location -> myLocation = location); }
        else if (!myLocationEnabled && activated) { activated = false; locationSource.deactivate(); }
    }

    public Marker addMarker(MarkerOptions options) { Marker m = new Marker(this, options); markers.add(m); view.invalidate(); return m; }

    public Polyline addPolyline(PolylineOptions options) { Polyline p = new Polyline(this, options); polylines.add(p); view.invalidate(); return p; }

    public void removeOverlay(Object overlay) { markers.remove(overlay); polylines.remove(overlay); view.invalidate(); }

    public void clear() { markers.clear(); polylines.clear(); view.invalidate(); }

    public void moveCamera(CameraUpdate update) {
        camera = update.apply(camera, view.getWidth(), view.getHeight());
        view.invalidate();
        if (cameraListener != null) { cameraListener.onCameraChange(camera); cameraListener.onCameraChangeFinish(camera); }
    }

    public void animateCamera(CameraUpdate update) { animateCamera(update, 250, null); }

    /**
     * The camera jumps to its new place at once, and onFinish follows durationMs later; AMap moves
     * the camera gradually over that time. This stub never calls onCancel.
     */
    public void animateCamera(CameraUpdate update, long durationMs, final CancelableCallback callback) {
        moveCamera(update);
        if (callback != null) new Handler(Looper.getMainLooper()).postDelayed(callback::onFinish, durationMs);
    }

    void touch(MotionEvent e) {
        if (touchListener != null) touchListener.onTouch(e);
        if (e.getActionMasked() != MotionEvent.ACTION_UP) return;
        float slop = 24 * view.getResources().getDisplayMetrics().density;
        Marker hit = null;
        for (Marker m : markers) {
            if (!m.isClickable() || !m.getOptions().isVisible() || m.getPosition() == null) continue;
            double[] p = toScreen(m.getPosition());
            double d = Math.hypot(p[0] - e.getX(), p[1] - e.getY());
            // A tap counts as hitting the marker whose position point lies nearest, within 24 dp,
            // whereas AMap tests the drawn icon around its anchor. The listener's boolean result
            // is ignored here.
            if (d <= slop) { slop = (float) d; hit = m; }
        }
        if (hit != null) { if (markerListener != null) markerListener.onMarkerClick(hit); }
        else if (clickListener != null) clickListener.onMapClick(fromScreen(e.getX(), e.getY()));
    }

    void longPress(float x, float y) { if (longClickListener != null) longClickListener.onMapLongClick(fromScreen(x, y)); }

    private static double scale(float zoom) { return 256 * Math.pow(2, zoom); }

    static double[] world(LatLng p, double scale) {
        double s = Math.sin(Math.toRadians(Math.max(-85, Math.min(85, p.latitude))));
        return new double[]{(p.longitude + 180) / 360 * scale, (0.5 - Math.log((1 + s) / (1 - s)) / (4 * Math.PI)) * scale};
    }

    private double[] toScreen(LatLng p) {
        double sc = scale(camera.zoom);
        double[] w = world(p, sc), c = world(camera.target, sc);
        return new double[]{view.getWidth() / 2.0 + w[0] - c[0], view.getHeight() / 2.0 + w[1] - c[1]};
    }

    private LatLng fromScreen(float x, float y) {
        double sc = scale(camera.zoom);
        double[] c = world(camera.target, sc);
        double wx = c[0] + x - view.getWidth() / 2.0, wy = c[1] + y - view.getHeight() / 2.0;
        return new LatLng(Math.toDegrees(Math.atan(Math.sinh(Math.PI - 2 * Math.PI * wy / sc))), wx / sc * 360 - 180);
    }
}
