/*
 * Makes a RecyclerView move one full page, equal to its own width or height, at a time. The scroll
 * listener sums scroll deltas into total offsets, and the touch listener stores the offset where
 * each gesture starts. When scrolling goes idle or a fling arrives, the fling listener picks the
 * next page and runs a ValueAnimator that scrolls there with scrollBy. At the end of the animation
 * the page listener is told the page and the snap offsets are stored again. attachToRecyclerView
 * must run first, because resetState and the listeners read recyclerView.
 */
package unnamed;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;

public class RecyclerPager {
    /**
     * Adapter item count, refreshed only when a page animation ends.
     */
    public int itemCount;
    private PageSelectedListener pageChangeListener;
    /**
     * Number of pages added to the last page when onFling receives a velocity of
     * Integer.MAX_VALUE.
     */
    private int flingPages;

    /**
     * When false, resetState keeps the summed offsets instead of zeroing them.
     */
    public boolean snapEnabled = true;

    private RecyclerView recyclerView = null;
    private ValueAnimator scrollAnimator = null;

    private ScrollListener scrollListener = new ScrollListener();
    private FlingListener flingListener = new FlingListener();

    /**
     * Pixel offsets summed from the onScrolled deltas since the last reset; a page index is an
     * offset divided by the view's height or width.
     */
    private int totalScrollY = 0;
    private int totalScrollX = 0;
    /**
     * Offsets at the last page boundary, stored when a gesture starts and when an animation ends;
     * the next page is counted from these.
     */
    private int lastSnapY = 0;
    private int lastSnapX = 0;
    /**
     * A LinearLayoutManager fills these when an animation ends; with any other layout manager they
     * keep their starting values.
     */
    private int lastVisiblePosition = -1;
    private int firstVisiblePosition = -2;
    /**
     * When this is not -1 and the velocity is zero, onFling aims at targetPage - 1 and starts the
     * animation from offset 0.
     */
    private int targetPage = -1;

    private RecyclerPager.Orientation orientation = RecyclerPager.Orientation.HORIZONTAL;

    private RecyclerPager.TouchTracker touchTracker = new RecyclerPager.TouchTracker();
    /**
     * True between gestures, so only the first touch event of a gesture stores the snap offsets.
     */
    private boolean settled = true;

    /**
     * Replaces the view's fling, scroll and touch listeners with this pager's own, then reads the
     * orientation.
     */
    public void attachToRecyclerView(RecyclerView target) {
        if (target == null) {
            throw new IllegalArgumentException("recycleView must be not null");
        } else {
            this.recyclerView = target;
            this.recyclerView.setOnFlingListener(this.flingListener);
            this.recyclerView.setOnScrollListener(this.scrollListener);
            this.recyclerView.setOnTouchListener(this.touchTracker);
            this.resetState();
        }
    }

    /**
     * Takes the orientation from the layout manager, with vertical chosen when both axes scroll,
     * and cancels any running animation. With snapEnabled it also zeroes every offset. Nothing
     * changes when no layout manager is set.
     */
    public void resetState() {
        RecyclerView.LayoutManager layoutManager = this.recyclerView.getLayoutManager();
        if (layoutManager != null) {
            if (layoutManager.canScrollVertically()) {
                this.orientation = RecyclerPager.Orientation.VERTICAL;
            } else if (layoutManager.canScrollHorizontally()) {
                this.orientation = RecyclerPager.Orientation.HORIZONTAL;
            } else {
                this.orientation = RecyclerPager.Orientation.NULL;
            }

            if (this.scrollAnimator != null) {
                this.scrollAnimator.cancel();
            }

            if (this.snapEnabled) {
                this.lastSnapY = 0;
                this.lastSnapX = 0;
                this.totalScrollY = 0;
                this.totalScrollX = 0;
            }
        }

    }

    /**
     * Integer division of the total offset by the page size: width 1080 and totalScrollX 2200 give
     * page 2. The view needs a non-zero size here.
     */
    private int getCurrentPage() {
        return this.orientation == RecyclerPager.Orientation.VERTICAL ? this.totalScrollY / this.recyclerView.getHeight() : this.totalScrollX / this.recyclerView.getWidth();
    }

    /**
     * The same division applied to the snap offset, which gives the page where the current gesture
     * or animation began.
     */
    private int getLastPage() {
        return this.orientation == RecyclerPager.Orientation.VERTICAL ? this.lastSnapY / this.recyclerView.getHeight() : this.lastSnapX / this.recyclerView.getWidth();
    }

    public void setPageChangeListener(PageSelectedListener pageChangeListener) {
        this.pageChangeListener = pageChangeListener;
    }

    class TouchTracker implements View.OnTouchListener {
        private TouchTracker() {
        }

        /**
         * Returns false so that the RecyclerView still receives and handles every touch event.
         */
        public boolean onTouch(View view, MotionEvent motionEvent) {
            if (RecyclerPager.this.settled) {
                RecyclerPager.this.settled = false;
                RecyclerPager.this.lastSnapY = RecyclerPager.this.totalScrollY;
                RecyclerPager.this.lastSnapX = RecyclerPager.this.totalScrollX;
            }

            // UP or CANCEL ends the gesture, so the next touch stores new snap offsets.
            if (motionEvent.getAction() == MotionEvent.ACTION_UP || motionEvent.getAction() == MotionEvent.ACTION_CANCEL) {
                RecyclerPager.this.settled = true;
            }

            return false;
        }
    }

    class ScrollListener extends RecyclerView.OnScrollListener {
        private ScrollListener() {
        }

        /**
         * When scrolling goes idle, a drift of more than half a page from the snap offset becomes
         * a synthetic velocity of 1000 or -1000 in the drift's direction. Otherwise the velocity
         * stays zero and onFling snaps back to the last page. Example: width 1080, lastSnapX 0 and
         * totalScrollX 600; 600 exceeds 540, so velocityX is 1000 and the pager moves to page 1.
         */
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            if (newState == RecyclerView.SCROLL_STATE_IDLE && RecyclerPager.this.orientation != RecyclerPager.Orientation.NULL) {
                int velocityX = 0;
                int velocityY = 0;
                if (RecyclerPager.this.orientation == RecyclerPager.Orientation.VERTICAL) {
                    boolean withinHalfPage = Math.abs(RecyclerPager.this.totalScrollY - RecyclerPager.this.lastSnapY) <= recyclerView.getHeight() / 2;
                    if (!withinHalfPage) {
                        velocityY = RecyclerPager.this.totalScrollY - RecyclerPager.this.lastSnapY >= 0 ? 1000 : -1000;
                    }
                } else {
                    boolean withinHalfPage = Math.abs(RecyclerPager.this.totalScrollX - RecyclerPager.this.lastSnapX) <= recyclerView.getWidth() / 2;
                    if (!withinHalfPage) {
                        velocityX = RecyclerPager.this.totalScrollX - RecyclerPager.this.lastSnapX >= 0 ? 1000 : -1000;
                    }
                }

                RecyclerPager.this.flingListener.onFling(velocityX, velocityY);
            }
        }

        /**
         * Keeps the running offsets in step with every scroll, including the animator's own
         * scrollBy calls.
         */
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {

            RecyclerPager.this.totalScrollY = RecyclerPager.this.totalScrollY + dy;
            RecyclerPager.this.totalScrollX = RecyclerPager.this.totalScrollX + dx;
        }
    }

    class FlingListener extends RecyclerView.OnFlingListener {
        private FlingListener() {
        }

        /**
         * Returns true whenever the orientation is known, which consumes the RecyclerView's fling
         * so its default fling never runs. Integer.MAX_VALUE is checked first, before the sign of
         * the velocity moves one page.
         */
        public boolean onFling(int velocityX, int velocityY) {
            boolean fling = false;
            if (RecyclerPager.this.orientation != RecyclerPager.Orientation.NULL) {
                int lastPage = RecyclerPager.this.getLastPage();
                final int nextPos;
                int off;
                int nextPage;
                if (RecyclerPager.this.orientation == RecyclerPager.Orientation.VERTICAL) {
                    off = RecyclerPager.this.totalScrollY;
                    nextPage = lastPage;
                    if (velocityY == Integer.MAX_VALUE) {
                        nextPage += RecyclerPager.this.flingPages;
                    } else if (velocityY < 0) {
                        --nextPage;
                    } else if (velocityY > 0) {
                        ++nextPage;
                    } else if (RecyclerPager.this.targetPage != -1) {
                        nextPage = RecyclerPager.this.targetPage - 1;
                        off = 0;
                    }

                    // Example: lastPage 1, positive velocity and height 800 give nextPage 2 and
                    // nextPos 1600.
                    nextPos = nextPage * RecyclerPager.this.recyclerView.getHeight();
                } else {
                    off = RecyclerPager.this.totalScrollX;
                    nextPage = lastPage;
                    if (velocityX == Integer.MAX_VALUE) {
                        nextPage += RecyclerPager.this.flingPages;
                    } else if (velocityX < 0) {
                        --nextPage;
                    } else if (velocityX > 0) {
                        ++nextPage;
                    } else if (RecyclerPager.this.targetPage != -1) {
                        nextPage = RecyclerPager.this.targetPage - 1;
                        off = 0;
                    }

                    nextPos = nextPage * RecyclerPager.this.recyclerView.getWidth();
                }

                // The animator is built only once. Its listeners read the pager's fields on every
                // frame, so later flings only set a new target.
                if (RecyclerPager.this.scrollAnimator == null) {
                    RecyclerPager.this.scrollAnimator = ValueAnimator.ofInt(new int[]{off, nextPos});
                    RecyclerPager.this.scrollAnimator.setDuration(300L);
                    RecyclerPager.this.scrollAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                        public void onAnimationUpdate(ValueAnimator animation) {
                            // Scrolls by the gap between the animated value and the tracked
                            // offset. onScrolled then adds the applied delta back, so each frame
                            // moves only the remaining distance.
                            int target = ((Integer) animation.getAnimatedValue()).intValue();
                            if (RecyclerPager.this.orientation == RecyclerPager.Orientation.VERTICAL) {
                                int delta = target - RecyclerPager.this.totalScrollY;
                                if (delta != 0) {
                                    RecyclerPager.this.recyclerView.scrollBy(0, delta);
                                }
                            } else {
                                int delta = target - RecyclerPager.this.totalScrollX;
                                RecyclerPager.this.recyclerView.scrollBy(delta, 0);
                            }

                        }
                    });
                    RecyclerPager.this.scrollAnimator.addListener(new AnimatorListenerAdapter() {
                        // This also runs when a running animation is cancelled, so an interrupted
                        // animation still reports a page and updates the snap offsets.
                        public void onAnimationEnd(Animator animation) {
                            if (RecyclerPager.this.pageChangeListener != null) {
                                RecyclerPager.this.pageChangeListener.onPageSelected(RecyclerPager.this.getCurrentPage());
                            }
                            RecyclerPager.this.lastSnapY = RecyclerPager.this.totalScrollY;
                            RecyclerPager.this.lastSnapX = RecyclerPager.this.totalScrollX;
                            RecyclerView.LayoutManager layoutManager = RecyclerPager.this.recyclerView.getLayoutManager();
                            if (layoutManager instanceof LinearLayoutManager) {
                                LinearLayoutManager linearLayoutManager = (LinearLayoutManager) layoutManager;
                                RecyclerPager.this.lastVisiblePosition = linearLayoutManager.findLastVisibleItemPosition();
                                RecyclerPager.this.firstVisiblePosition = linearLayoutManager.findFirstVisibleItemPosition();
                            }
                            RecyclerPager.this.itemCount = RecyclerPager.this.recyclerView.getAdapter().getItemCount();
                            // Offsets are zeroed whenever the first item is visible.
                            if (RecyclerPager.this.firstVisiblePosition == 0) {
                                RecyclerPager.this.resetState();
                            }
                            // The snap offsets are stored again after any reset, so they match the
                            // totals that were just zeroed.
                            RecyclerPager.this.recyclerView.stopScroll();
                            RecyclerPager.this.lastSnapY = RecyclerPager.this.totalScrollY;
                            RecyclerPager.this.lastSnapX = RecyclerPager.this.totalScrollX;
                        }
                    });
                } else {
                    // Cancelling a running animator calls onAnimationEnd before the new range is
                    // set.
                    RecyclerPager.this.scrollAnimator.cancel();
                    RecyclerPager.this.scrollAnimator.setIntValues(new int[]{off, nextPos});
                }

                RecyclerPager.this.scrollAnimator.start();
                fling = true;
            }

            return fling;
        }
    }

    /**
     * Receives the page index, computed from the total offset, after each page animation ends.
     */
    public interface PageSelectedListener {
        void onPageSelected(int page);
    }

    /**
     * NULL means the layout manager scrolls on neither axis; idle snapping and flings are then
     * ignored.
     */
    enum Orientation {
        HORIZONTAL,
        VERTICAL,
        NULL
    }
}
