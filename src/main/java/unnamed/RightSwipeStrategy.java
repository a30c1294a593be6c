/*
 * Supplies the right-swipe geometry for a swipe menu by passing direction -1 to SwipeStrategy.
 * With this direction, open positions are positive scroll values up to the menu width.
 */
package unnamed;

import android.view.View;
import android.widget.OverScroller;

/**
 * 向右滑动策略处理
 * Swipe strategy for direction is from left to right
 */
public class RightSwipeStrategy extends SwipeStrategy {

    public RightSwipeStrategy(View view) {
        super(-1, view);
    }

    public boolean isFullyOpen(int scrollX) {
        // With direction -1, total equals the width. With width 200, scrollX 200 or more is fully
        // open, and a zero-width menu never is.
        final int total = -getMenuView().getWidth() * getDirection();
        return scrollX >= total && total != 0;
    }

    public boolean isPastOpenLimit(int scrollX) {
        return scrollX > -getMenuView().getWidth() * getDirection();
    }

    @Override
    public void startOpenScroll(OverScroller scroller, int startX, int duration) {
        // The scroll starts at |startX| and runs by width minus |startX|, ending at the menu
        // width.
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
        // atOrigin is set from the unclamped dx, so only an exact 0 counts.
        if (offset.x == 0) {
            offset.atOrigin = true;
        }
        // Clamps x into [0, width]. With width 200, dx -40 becomes 0 and dx 260 becomes 200.
        if (offset.x < 0) {
            offset.x = 0;
        }
        if (offset.x > getMenuView().getWidth()) {
            offset.x = getMenuView().getWidth();
        }
        return offset;
    }

    /**
     * The velocity is compared with dx minus the menu width. With width 200 and dx 500, any
     * velocity below 300 passes.
     */
    @Override
    public boolean isFlingOverThreshold(int dx, float thresholdVelocity) {
        // 开始判断 左/右 滑动
        // Left to right
        return thresholdVelocity < dx - getMenuView().getWidth();
    }

}
