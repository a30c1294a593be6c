/*
 * Draws the tab row for a ViewPager and keeps it in step with paging. setViewPager builds one
 * TextView per page title and attaches the internal page listener, which stores the current
 * position and scroll fraction, scrolls the row, recolours tabs on selection, and forwards every
 * event to delegateListener. onDraw uses the stored position and fraction to slide the underline
 * between neighbouring tabs, so paging moves the line smoothly.
 */
package com.valmelia.fragment;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import unnamed.ColorUtils;
import unnamed.UserPrefs;

/**
 * Scrollable row of tabs for a ViewPager, one per page title. The current tab is drawn in the
 * theme colour with a line under it, and the row scrolls to keep it in view.
 */
public class CategoryTabStrip extends HorizontalScrollView {
    protected final LinearLayout tabsContainer;
    protected final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Null until setViewPager; a tab click calls setCurrentItem on it.
     */
    protected ViewPager pager;
    /**
     * Optional outside listener; each page event is forwarded to it after the strip has handled
     * it.
     */
    protected ViewPager.OnPageChangeListener delegateListener;
    protected int indicatorColor;
    protected int currentPosition;
    /**
     * Fraction from 0 to 1 of the way from currentPosition to the next page, used by onDraw.
     */
    protected float currentOffset;
    private final int indicatorHeight, tabPadding;

    public CategoryTabStrip(Context context) {
        this(context, null);
    }

    public CategoryTabStrip(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Fill-viewport with weight-1 tabs makes a short row spread over the full width; a long
        // row scrolls.
        setFillViewport(true);
        setHorizontalScrollBarEnabled(false);
        // HorizontalScrollView is a ViewGroup and skips onDraw by default; without this the
        // underline would never be drawn.
        setWillNotDraw(false);
        // Sizes are in dp: at density 3 the line is 6 px high and each tab has 36 px of padding
        // per side.
        float density = getResources().getDisplayMetrics().density;
        indicatorHeight = (int) (2 * density);
        tabPadding = (int) (12 * density);
        indicatorColor = ColorUtils.parseColorWithFallback(UserPrefs.getMainColor(context));
        tabsContainer = new LinearLayout(context);
        tabsContainer.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        addView(tabsContainer);
    }

    private final ViewPager.OnPageChangeListener pageListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            currentPosition = position;
            currentOffset = positionOffset;
            View tab = tabsContainer.getChildAt(position);
            if (tab != null) {
                // Centres the point between this tab and the next: tab left 200, width 100, offset
                // 0.5 in a 400 px strip gives 200 + 50 - 150 = 100. Scroll values are clamped by
                // the scroll view.
                scrollTo(tab.getLeft() + (int) (positionOffset * tab.getWidth()) - (getWidth() - tab.getWidth()) / 2, 0);
            }
            invalidate();
            if (delegateListener != null) {
                delegateListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
            }
        }

        @Override
        public void onPageSelected(int position) {
            // Colours change only on selection, not during a drag, while the underline moves
            // continuously.
            updateTabColors(position);
            if (delegateListener != null) {
                delegateListener.onPageSelected(position);
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {
            if (delegateListener != null) {
                delegateListener.onPageScrollStateChanged(state);
            }
        }
    };

    /**
     * The pager must not be null. The previous pager's listener is removed first, so only the
     * newest pager drives the strip.
     */
    public void setViewPager(ViewPager pager) {
        if (this.pager != null) {
            this.pager.removeOnPageChangeListener(pageListener);
        }
        this.pager = pager;
        pager.addOnPageChangeListener(pageListener);
        tabsContainer.removeAllViews();
        // A pager with no adapter gets no tabs; onDraw then finds no tab and draws nothing.
        int count = pager.getAdapter() == null ? 0 : pager.getAdapter().getCount();
        for (int i = 0; i < count; i++) {
            final int position = i;
            TextView tab = new TextView(getContext());
            tab.setText(pager.getAdapter().getPageTitle(i));
            tab.setGravity(Gravity.CENTER);
            tab.setTextSize(15);
            tab.setSingleLine();
            tab.setPadding(tabPadding, 0, tabPadding, 0);
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    CategoryTabStrip.this.pager.setCurrentItem(position);
                }
            });
            tabsContainer.addView(tab, new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT, 1));
        }
        // The underline and colours start at the pager's current page; currentOffset keeps its
        // last value.
        currentPosition = pager.getCurrentItem();
        updateTabColors(currentPosition);
    }

    protected void updateTabColors(int selected) {
        // Every child is a TextView added by setViewPager; an index past the last tab leaves all
        // tabs grey.
        for (int i = 0; i < tabsContainer.getChildCount(); i++) {
            ((TextView) tabsContainer.getChildAt(i)).setTextColor(i == selected ? indicatorColor : Color.DKGRAY);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        View tab = tabsContainer.getChildAt(currentPosition);
        if (tab == null) {
            return;
        }
        float left = tab.getLeft(), right = tab.getRight();
        View next = tabsContainer.getChildAt(currentPosition + 1);
        // Interpolates both edges toward the next tab: tab 0..100, next 100..260 and offset 0.25
        // give an underline from 25 to 140 before padding.
        if (next != null && currentOffset > 0) {
            left += currentOffset * (next.getLeft() - left);
            right += currentOffset * (next.getRight() - right);
        }
        paint.setColor(indicatorColor);
        // Inset by tabPadding on each side so the line spans the text area, and sits on the bottom
        // edge.
        canvas.drawRect(left + tabPadding, getHeight() - indicatorHeight, right - tabPadding, getHeight(), paint);
    }
}
