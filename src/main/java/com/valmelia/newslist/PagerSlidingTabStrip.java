package com.valmelia.newslist;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

import com.valmelia.fragment.CategoryTabStrip;

/** The news channel tabs: a CategoryTabStrip whose page events also go to a listener. */
public class PagerSlidingTabStrip extends CategoryTabStrip {

    public PagerSlidingTabStrip(Context context) {
        super(context);
    }

    public PagerSlidingTabStrip(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        delegateListener = listener;
    }

    /** Colours the indicator and the tab at position, the selected one. */
    public void setIndicatorColorAt(int position, int color) {
        // indicatorColor is a single field, so the new colour stays in effect until it is set
        // again.
        indicatorColor = color;
        updateTabColors(position);
        invalidate();
    }
}
