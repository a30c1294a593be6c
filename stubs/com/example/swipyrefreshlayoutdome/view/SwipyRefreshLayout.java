// Stand-in for the SwipyRefreshLayout widget (com.example.swipyrefreshlayoutdome): pull down at the top to refresh (index back to the first page), pull up at the bottom to load (index + 1), written from the app's calls.
package com.example.swipyrefreshlayoutdome.view;

import android.content.Context;
import android.content.res.ColorStateList;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

public class SwipyRefreshLayout extends FrameLayout {
    public interface OnRefreshListener {
        void onRefresh(int direction);

        void onLoad(int direction);
    }

    public int index;
    private int firstIndex;
    private OnRefreshListener listener;
    private SwipyRefreshLayoutDirection direction = SwipyRefreshLayoutDirection.TOP;
    private SwipyRefreshLayoutDirection pulling;
    private final ProgressBar progress;
    private final int touchSlop, triggerDistance;
    private boolean refreshing;
    private float downY;

    public SwipyRefreshLayout(Context context) { this(context, null); }

    public SwipyRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        triggerDistance = (int) (64 * getResources().getDisplayMetrics().density);
        progress = new ProgressBar(context);
        progress.setVisibility(GONE);
    }

    public void setFirstIndex(int firstIndex) { this.firstIndex = index = firstIndex; }

    public void setOnRefreshListener(OnRefreshListener listener) { this.listener = listener; }

    public void setDirection(SwipyRefreshLayoutDirection direction) { this.direction = direction; }

    public void setColorScheme(int... colorResIds) {
        if (colorResIds.length > 0) progress.setIndeterminateTintList(ColorStateList.valueOf(getResources().getColor(colorResIds[0])));
    }

    public boolean isRefreshing() { return refreshing; }

    public void setRefreshing(boolean refreshing) {
        this.refreshing = refreshing;
        if (refreshing) {
            int g = Gravity.CENTER_HORIZONTAL | (pulling == SwipyRefreshLayoutDirection.BOTTOM ? Gravity.BOTTOM : Gravity.TOP);
            if (progress.getParent() == null) addView(progress, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, g));
            else ((LayoutParams) progress.getLayoutParams()).gravity = g;
            progress.bringToFront();
        }
        progress.setVisibility(refreshing ? VISIBLE : GONE);
    }

    private View target() {
        for (int i = 0; i < getChildCount(); i++) if (getChildAt(i) != progress) return getChildAt(i);
        return null;
    }

    private boolean allows(SwipyRefreshLayoutDirection d) { return direction == d || direction == SwipyRefreshLayoutDirection.BOTH; }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        View target = target();
        if (!isEnabled() || refreshing || target == null) return false;
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) { downY = ev.getY(); pulling = null; }
        else if (ev.getActionMasked() == MotionEvent.ACTION_MOVE && pulling == null) {
            float dy = ev.getY() - downY;
            if (dy > touchSlop && allows(SwipyRefreshLayoutDirection.TOP) && !target.canScrollVertically(-1)) pulling = SwipyRefreshLayoutDirection.TOP;
            else if (dy < -touchSlop && allows(SwipyRefreshLayoutDirection.BOTTOM) && !target.canScrollVertically(1)) pulling = SwipyRefreshLayoutDirection.BOTTOM;
        }
        return pulling != null;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) { downY = ev.getY(); pulling = null; return isEnabled() && !refreshing; }
        if (pulling == null && ev.getActionMasked() == MotionEvent.ACTION_MOVE) onInterceptTouchEvent(ev);
        if (pulling == null) return false;
        if (ev.getActionMasked() == MotionEvent.ACTION_UP) {
            SwipyRefreshLayoutDirection d = pulling;
            if (Math.abs(ev.getY() - downY) >= triggerDistance) {
                setRefreshing(true);
                if (d == SwipyRefreshLayoutDirection.TOP) index = firstIndex; else index++;
                if (listener != null) { if (d == SwipyRefreshLayoutDirection.TOP) listener.onRefresh(d.ordinal()); else listener.onLoad(d.ordinal()); }
            }
            pulling = null;
        } else if (ev.getActionMasked() == MotionEvent.ACTION_CANCEL) pulling = null;
        return true;
    }
}
