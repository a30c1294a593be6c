package com.valmelia.add.videojoiner.widget.swipemenu;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/** Row layout that holds a swipe menu (see SwipeMenuGroup). */
public class SwipeMenuLayout extends FrameLayout {

    public SwipeMenuLayout(Context context) {
        super(context);
    }

    /**
     * This constructor is the one used when the layout is inflated from XML.
     */
    public SwipeMenuLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
