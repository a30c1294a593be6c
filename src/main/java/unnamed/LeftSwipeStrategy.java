/*
 * Supplies the left-swipe geometry for a swipe menu by passing direction 1 to SwipeStrategy. With
 * this direction, open positions are negative scroll values down to minus the menu width.
 */
package unnamed;

import android.view.View;
import android.widget.OverScroller;

/**
 * 向左滑动策略处理
 * Swipe strategy for direction is from right to left
 */
public class LeftSwipeStrategy extends SwipeStrategy {

    public LeftSwipeStrategy(View view) {
        super(1, view);
    }

    public boolean isFullyOpen(int scrollX) {
        // With width 200, total is -200, so scrollX -250 counts as fully open. A zero-width menu
        // never does.
        final int total = -getMenuView().getWidth() * getDirection();
        return scrollX <= total && total != 0;
    }

    public boolean isPastOpenLimit(int scrollX) {
        return scrollX < -getMenuView().getWidth() * getDirection();
    }

    @Override
    public void startOpenScroll(OverScroller scroller, int startX, int duration) {
        // The scroll starts at |startX| and moves by width minus |startX|, so it always ends at
        // the menu width.
        scroller.startScroll(Math.abs(startX), 0, getMenuView().getWidth() - Math.abs(startX), 0, duration);
    }

    @Override
    public void startCloseScroll(OverScroller scroller, int startX, int duration) {
        scroller.startScroll(-Math.abs(startX), 0, Math.abs(startX), 0, duration);
    }

    @Override
    public Offset computeOffset(int dx, int distance) {
        offset.x = dx;
        offset.distance = distance;
        offset.atOrigin = false;
        // atOrigin is judged on the raw dx, before clamping, so only an exact 0 sets it.
        if (offset.x == 0) {
            offset.atOrigin = true;
        }
        // Clamps x into [-width, 0]. With width 200, dx 50 becomes 0 and dx -300 becomes -200.
        if (offset.x >= 0) {
            offset.x = 0;
        }
        if (offset.x <= -getMenuView().getWidth()) {
            offset.x = -getMenuView().getWidth();
        }
        return offset;
    }

    @Override
    public boolean isFlingOverThreshold(int dx, float thresholdVelocity) {
        // The result depends only on the velocity and the menu width, not on dx.
        return thresholdVelocity > getMenuView().getWidth();
    }

}
