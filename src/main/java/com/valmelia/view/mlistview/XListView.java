/*
 * Tracks vertical finger movement itself to stretch a refresh header at the top or a footer's
 * bottom margin at the bottom, damped by 1.8. On release, a stretch past its threshold switches to
 * refreshing or loading-more and calls the XListViewListener. A Scroller then animates the header
 * or footer back, driven frame by frame in computeScroll, with scrollMode choosing which one. The
 * view registers itself as its own scroll listener to learn totalItemCount and forwards events to
 * the caller's listener. The caller ends each cycle with stopRefresh or stopLoadMore.
 */
package com.valmelia.view.mlistview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.DecelerateInterpolator;
import android.widget.AbsListView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Scroller;
import android.widget.TextView;

import com.valmelia.news.mlistview.XListViewFooter;
import com.valmelia.news.mlistview.XListViewHeader;
import com.valmelia.xiushui.R;

/**
 * ListView with pull-down refresh and pull-up (or tap) load more, like XListView_KSH_news without
 * the CMS sections. The refresh header is list position 0, so data rows start at 1.
 */
public class XListView extends ListView implements AbsListView.OnScrollListener {
    /**
     * Raw Y of the previous event; -1 means no gesture yet, so the next event of any kind seeds
     * it.
     */
    private float lastY = -1;
    private Scroller scroller;
    private OnScrollListener scrollListener;
    private XListViewListener xListViewListener;
    private XListViewHeader header;
    private RelativeLayout headerContent;
    private TextView refreshTimeView;
    /**
     * Measured once on first layout and 0 until then. It is both the pull distance that triggers a
     * refresh and the height the header rests at while refreshing.
     */
    private int headerContentHeight;
    private boolean pullRefreshEnabled = true;
    private boolean pullLoadEnabled;
    private boolean refreshing;
    private boolean loadingMore;
    /**
     * Keeps the footer from being added again on later setAdapter calls.
     */
    private boolean footerAdded;
    private XListViewFooter footer;
    private int scrollMode; // 0 header, 1 footer
    /**
     * Latest count from onScroll, header and footer rows included; the touch code compares the
     * last visible position with it.
     */
    private int totalItemCount;

    public XListView(Context context) {
        super(context);
        initView(context);
    }

    public XListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public XListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context);
    }

    /** Whether an empty first header row goes above the refresh header (data rows then start at 2). */
    protected boolean hasPlaceholder() {
        return false;
    }

    private void initView(Context context) {
        scroller = new Scroller(context, new DecelerateInterpolator());
        // Calls the super method because the override below only stores the caller's listener, so
        // the list reports to this view.
        super.setOnScrollListener(this);
        // Called from the constructor before subclass fields are set, so overrides must return a
        // constant. The placeholder is added first and takes position 0 above the refresh header.
        if (hasPlaceholder()) {
            addHeaderView(new View(context));
        }
        header = new XListViewHeader(context);
        headerContent = (RelativeLayout) header.findViewById(R.id.xlistview_header_content);
        refreshTimeView = (TextView) header.findViewById(R.id.xlistview_header_time);
        addHeaderView(header);
        footer = new XListViewFooter(context);
        // Removes itself after the first global layout, so later changes to the content height are
        // not picked up.
        header.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @SuppressWarnings("deprecation")
            @Override
            public void onGlobalLayout() {
                headerContentHeight = headerContent.getHeight();
                getViewTreeObserver().removeGlobalOnLayoutListener(this);
            }
        });
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        // the footer is the last footer view and is added once
        if (!footerAdded) {
            footerAdded = true;
            addFooterView(footer);
        }
        super.setAdapter(adapter);
    }

    public void setPullRefreshEnable(boolean enable) {
        pullRefreshEnabled = enable;
        // INVISIBLE hides the content but keeps its size. With refresh disabled, pulling still
        // opens the header, but no state change or refresh happens and it springs back.
        headerContent.setVisibility(enable ? View.VISIBLE : View.INVISIBLE);
    }

    /**
     * Enabling clears loadingMore, shows the footer in state 0 and makes a tap start a load;
     * disabling hides it and drops the tap handler.
     */
    public void setPullLoadEnable(boolean enable) {
        pullLoadEnabled = enable;
        if (!pullLoadEnabled) {
            footer.hide();
            footer.setOnClickListener(null);
        } else {
            loadingMore = false;
            footer.show();
            footer.setState(0);
            footer.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    startLoadMore();
                }
            });
        }
    }

    /**
     * Clearing the flag before resetting lets resetHeaderHeight animate all the way to 0 instead
     * of stopping at the content height.
     */
    public void stopRefresh() {
        if (refreshing) {
            refreshing = false;
            resetHeaderHeight();
        }
    }

    public void stopLoadMore() {
        if (loadingMore) {
            loadingMore = false;
            footer.setState(0);
        }
    }

    public void setRefreshTime(String time) {
        refreshTimeView.setText(time);
    }

    public void setXListViewListener(XListViewListener l) {
        xListViewListener = l;
    }

    /**
     * The delta is truncated to int, so a damped move under 1 px (a raw 1.5 px gives 0.83) is
     * lost. setSelection(0) keeps the list pinned at its top while the header grows.
     */
    private void updateHeaderHeight(float delta) {
        header.setVisiableHeight((int) delta + header.getVisiableHeight());
        if (pullRefreshEnabled && !refreshing) {
            header.setState(header.getVisiableHeight() > headerContentHeight ? 1 : 0);
        }
        setSelection(0);
    }

    private void resetHeaderHeight() {
        int height = header.getVisiableHeight();
        // Nothing to animate when closed; while refreshing and no taller than the content, the
        // header stays put. Example: refreshing at 300 with content 150 scrolls by -150 over 400
        // ms; not refreshing, it goes to 0.
        if (height == 0 || (refreshing && height <= headerContentHeight)) {
            return;
        }
        int finalHeight = refreshing && height > headerContentHeight ? headerContentHeight : 0;
        scrollMode = 0;
        scroller.startScroll(0, height, 0, finalHeight - height, 400);
        invalidate();
    }

    /**
     * Uses the same 50 px threshold as the release check in onTouchEvent.
     */
    private void updateFooterHeight(float delta) {
        int height = footer.getBottomMargin() + (int) delta;
        if (pullLoadEnabled && !loadingMore) {
            footer.setState(height > 50 ? 1 : 0);
        }
        footer.setBottomMargin(height);
    }

    /**
     * Only a positive margin is animated, back to 0 over 400 ms.
     */
    private void resetFooterHeight() {
        int bottomMargin = footer.getBottomMargin();
        if (bottomMargin > 0) {
            scrollMode = 1;
            scroller.startScroll(0, bottomMargin, 0, -bottomMargin, 400);
            invalidate();
        }
    }

    private void startLoadMore() {
        // Set before the listener runs, so a stopLoadMore called from inside onLoadMore takes
        // effect.
        loadingMore = true;
        footer.setState(2);
        if (xListViewListener != null) {
            xListViewListener.onLoadMore();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (lastY == -1) {
            lastY = ev.getRawY();
        }
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                lastY = ev.getRawY();
                break;
            case MotionEvent.ACTION_MOVE:
                float deltaY = ev.getRawY() - lastY;
                lastY = ev.getRawY();
                // Header branch: the first row is showing and the header is already open or the
                // finger moves down. A 90 px drag grows it by 50 px.
                if (getFirstVisiblePosition() == 0 && (header.getVisiableHeight() > 0 || deltaY > 0)) {
                    updateHeaderHeight(deltaY / 1.8f);
                } else if (getLastVisiblePosition() == totalItemCount - 1 && (footer.getBottomMargin() > 0 || deltaY < 0)) {
                    updateFooterHeight(-deltaY / 1.8f);
                }
                break;
            // Every action other than down and move, including up, cancel and multi-touch pointer
            // actions whose code carries index bits, ends the gesture here.
            default:
                lastY = -1;
                if (getFirstVisiblePosition() == 0) {
                    // Refresh starts only past the content height; resetHeaderHeight then settles
                    // at the content height, or at 0 otherwise.
                    if (pullRefreshEnabled && header.getVisiableHeight() > headerContentHeight) {
                        refreshing = true;
                        header.setState(2);
                        if (xListViewListener != null) {
                            xListViewListener.onRefresh();
                        }
                    }
                    resetHeaderHeight();
                } else if (getLastVisiblePosition() == totalItemCount - 1) {
                    if (pullLoadEnabled && footer.getBottomMargin() > 50) {
                        startLoadMore();
                    }
                    resetFooterHeight();
                }
                break;
        }
        // Every event still reaches ListView, so normal scrolling and clicks go on alongside the
        // stretching.
        return super.onTouchEvent(ev);
    }

    @Override
    public void computeScroll() {
        if (scroller.computeScrollOffset()) {
            // The Scroller's Y value carries the height or margin; postInvalidate requests the
            // next frame until the animation ends.
            if (scrollMode == 0) {
                header.setVisiableHeight(scroller.getCurrY());
            } else {
                footer.setBottomMargin(scroller.getCurrY());
            }
            postInvalidate();
        }
        super.computeScroll();
    }

    @Override
    public void setOnScrollListener(OnScrollListener l) {
        // Only stores the listener; the real registration stays with this view, which forwards
        // both callbacks.
        scrollListener = l;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        if (scrollListener != null) {
            scrollListener.onScrollStateChanged(view, scrollState);
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        this.totalItemCount = totalItemCount;
        if (scrollListener != null) {
            scrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
        }
    }

    /** Refresh and load-more events. */
    public interface XListViewListener {
        /**
         * Called on a release past the threshold; refreshing stays true until stopRefresh.
         */
        void onRefresh();

        /**
         * Called on a pull past 50 px or a tap on the footer.
         */
        void onLoadMore();
    }
}
