/*
 * Base for one side of a swipe menu. It holds that side's direction and menu view, and leaves
 * opening, closing, computing the offset and checking a fling to subclasses.
 */
package unnamed;

import android.view.View;
import android.widget.OverScroller;

/** How a swipe menu on one side (direction 1 left, -1 right) opens, closes and clamps its offset. */
public abstract class SwipeStrategy {
    private final int direction;
    private final View menuView;
    /**
     * A single Offset instance per strategy, which subclasses reach through this protected field.
     */
    protected Offset offset = new Offset();

    public SwipeStrategy(int direction, View menuView) {
        this.direction = direction;
        this.menuView = menuView;
    }

    public int getDirection() {
        return direction;
    }

    public View getMenuView() {
        return menuView;
    }

    public abstract void startOpenScroll(OverScroller scroller, int startX, int duration);

    public abstract void startCloseScroll(OverScroller scroller, int startX, int duration);

    public abstract Offset computeOffset(int dx, int distance);

    public abstract boolean isFlingOverThreshold(int dx, float thresholdVelocity);

    /**
     * A mutable holder for an offset result: the x position, the distance, and whether the
     * position is at the origin.
     */
    public static final class Offset {
        public int x;
        public int distance;
        public boolean atOrigin;
    }
}
