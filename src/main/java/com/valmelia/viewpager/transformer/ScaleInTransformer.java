/*
 * Scales each page from 1 at the centre down to MIN_SCALE one page away and beyond, about a
 * mid-height pivot that slides from the right edge to the left across positions -1..1.
 */
package com.valmelia.viewpager.transformer;

import android.support.v4.view.ViewPager;
import android.view.View;

/** Pages shrink to 85% as they leave the centre. */
public class ScaleInTransformer implements ViewPager.PageTransformer {
    private static final float MIN_SCALE = 0.85f;

    @Override
    public void transformPage(View view, float position) {
        view.setPivotY(view.getHeight() / 2f);
        float scale;
        if (position < -1) {
            scale = MIN_SCALE;
            view.setPivotX(view.getWidth());
        } else if (position <= 1) {
            // Position ±0.5 gives 0.85 + 0.15*0.5 = 0.925; at 0.5 on a 400 px page the pivot sits
            // at x 100.
            scale = MIN_SCALE + (1 - MIN_SCALE) * (1 - Math.abs(position));
            view.setPivotX(view.getWidth() * 0.5f * (1 - position));
        } else {
            scale = MIN_SCALE;
            view.setPivotX(0);
        }
        view.setScaleX(scale);
        view.setScaleY(scale);
    }
}
