/*
 * Converts 4 dp to whole pixels and sets that radius on all four corners of MyImageView: 8 px at
 * density 2, 6 px at 1.5.
 */
package com.valmelia.view;

import android.content.Context;
import android.util.AttributeSet;

/** ImageView with slightly rounded corners (4 dp). */
public class MinRoundImageView extends MyImageView {

    public MinRoundImageView(Context context) {
        this(context, null);
    }

    public MinRoundImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        int r = (int) (4 * context.getResources().getDisplayMetrics().density);
        setCornerRadius(r, r, r, r);
    }
}
