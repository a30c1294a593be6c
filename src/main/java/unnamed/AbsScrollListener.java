package unnamed;

import android.widget.AbsListView;

/** List scroll listener that also reports when a scroll starts and when the list comes to rest. */
public abstract class AbsScrollListener implements AbsListView.OnScrollListener {
    private int lastState = SCROLL_STATE_IDLE;

    public abstract void onScrollStarted();

    public abstract void onScrollStopped();

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // Stopped fires on every idle report, even when the list was already idle.
        if (scrollState == SCROLL_STATE_IDLE) {
            onScrollStopped();
        } else if (lastState == SCROLL_STATE_IDLE) {
            onScrollStarted();
        }
        lastState = scrollState;
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
    }
}
