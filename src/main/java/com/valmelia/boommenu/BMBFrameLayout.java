package com.valmelia.boommenu;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

class BMBFrameLayout extends FrameLayout {
    private boolean layoutPending = false;

    public BMBFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BMBFrameLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void requestLayout() {//避免重复请求布局
        // Only the first request in a layout pass reaches the parent; later ones are dropped until
        // onLayout runs. While gone or detached, no layout pass is expected, so every request passes.
        if (!layoutPending || getVisibility() == GONE || getWindowToken() == null) {
            layoutPending = getVisibility() != GONE && getWindowToken() != null;
            super.requestLayout();
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        // The flag is reset only after layout completes, so requests made during super.onLayout
        // are dropped.
        layoutPending = false;
    }
}
