/*
 * Decides for each touch gesture whether the refresh layout may take it over. A move that travels
 * sideways past the touch slop, and further sideways than vertically, is left to the children for
 * the rest of that gesture. All other events go to SwipeRefreshLayout's own interception. Down
 * records the start point and clears the flag; up or cancel clears it again.
 */
package com.valmelia.view;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

/** SwipeRefreshLayout that leaves sideways drags to a ViewPager inside it. */
public class VpSwipeRefreshLayout extends SwipeRefreshLayout {
    /**
     * Scaled distance in pixels a finger must move before it counts as a drag; read once from the
     * platform configuration.
     */
    private final int touchSlop;
    private float startX, startY;
    /**
     * True once the current gesture is judged horizontal, so every later move in it returns false
     * without measuring again.
     */
    private boolean dragging;

    public VpSwipeRefreshLayout(Context context) {
        this(context, null);
    }

    public VpSwipeRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                startX = ev.getX();
                startY = ev.getY();
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                if (dragging) {
                    return false;
                }
                float dx = Math.abs(ev.getX() - startX);
                // Example with a slop of 16: start (100,100), move to (130,110) gives dx 30, above
                // 16 and above dy 10, so the gesture goes to the pager.
                if (dx > touchSlop && dx > Math.abs(ev.getY() - startY)) {
                    dragging = true;
                    return false;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                dragging = false;
                break;
        }
        return super.onInterceptTouchEvent(ev);
    }
}
