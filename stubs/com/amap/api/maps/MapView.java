// Stand-in for AMap 3dmap's MapView (its native map renderer can't load here): a plain view that holds the AMap with its markers and camera, draws no tiles, and passes taps to the map.
package com.amap.api.maps;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.FrameLayout;

public class MapView extends FrameLayout {
    private final AMap map = new AMap(this);
    private final GestureDetector longPress = new GestureDetector(getContext(), new GestureDetector.SimpleOnGestureListener() {
        @Override
        public void onLongPress(MotionEvent e) { map.longPress(e.getX(), e.getY()); }
    });

    public MapView(Context context) { super(context); }

    public MapView(Context context, AttributeSet attrs) { super(context, attrs); }

    public AMap getMap() { return map; }

    /**
     * Empty, unlike AMap's MapView, which builds and runs its map through these calls.
     */
    public void onCreate(Bundle savedInstanceState) {}

    public void onResume() {}

    public void onPause() {}

    public void onSaveInstanceState(Bundle outState) {}

    public void onDestroy() { map.setMyLocationEnabled(false); map.clear(); }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        longPress.onTouchEvent(e);
        map.touch(e);
        if (e.getActionMasked() == MotionEvent.ACTION_UP) performClick();
        return true;
    }

    @Override
    public boolean performClick() { return super.performClick(); }
}
