package unnamed;

import com.valmelia.view.ObservableScrollView;

/** Scroll changes of an ObservableScrollView. */
public interface ScrollViewListener {
    /**
     * Called on each scroll change with the new and previous offsets.
     */
    void onScrollChanged(ObservableScrollView scrollView, int x, int y, int oldx, int oldy);
}
