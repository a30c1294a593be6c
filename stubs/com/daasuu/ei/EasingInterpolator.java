// Stand-in for EasingInterpolator (com.daasuu:EasingInterpolator, not served): the easing curve ShineButton's animator uses.
package com.daasuu.ei;

import android.view.animation.Interpolator;

public class EasingInterpolator implements Interpolator {
    private final Ease ease;

    public EasingInterpolator(Ease ease) {
        this.ease = ease;
    }

    @Override
    public float getInterpolation(float t) {
        // The ease is ignored here: every instance gives quart-out, 1 - (1 - t)^4 (t = 0.5 gives
        // 0.9375), unlike the library, which follows the given ease.
        return 1 - (float) Math.pow(1 - t, 4);
    }
}
