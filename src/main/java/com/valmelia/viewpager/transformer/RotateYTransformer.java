/*
 * Turns each page in 3D about a vertical axis at mid-height, angle position times MAX_ROTATE and
 * held at ±MAX_ROTATE off screen. The axis slides from the right edge to the left across -1..1.
 */
package com.valmelia.viewpager.transformer;

import android.support.v4.view.ViewPager;
import android.view.View;

/** Pages turn around their vertical axis, up to 35 degrees. */
public class RotateYTransformer implements ViewPager.PageTransformer {
    private static final float MAX_ROTATE = 35f;

    @Override
    public void transformPage(View view, float position) {
        view.setPivotY(view.getHeight() / 2f);
        if (position < -1) {
            view.setRotationY(-MAX_ROTATE);
            view.setPivotX(view.getWidth());
        } else if (position <= 1) {
            // Position 0.2 on a 500 px page gives 7 degrees about x 200.
            view.setRotationY(position * MAX_ROTATE);
            view.setPivotX(view.getWidth() * 0.5f * (1 - position));
        } else {
            view.setRotationY(MAX_ROTATE);
            view.setPivotX(0);
        }
    }
}
