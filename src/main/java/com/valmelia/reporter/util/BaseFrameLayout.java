package com.valmelia.reporter.util;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/** FrameLayout base of the reporter's rounded frames: corner radius 8 dp, paint set up by subclasses. */
public class BaseFrameLayout extends FrameLayout {
    protected float radius;

    public BaseFrameLayout(Context context) {
        super(context);
        initPaint();
    }

    public BaseFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaint();
    }

    public BaseFrameLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initPaint();
    }

    protected void initPaint() {
        // 8 dp in pixels, e.g. 16 at density 2.0. It runs from every constructor, before subclass
        // fields are set, so overrides should call super to keep radius set.
        radius = 8 * getResources().getDisplayMetrics().density;
    }
}
