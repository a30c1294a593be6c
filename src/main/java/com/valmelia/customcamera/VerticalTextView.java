/*
 * Displays a TextView turned a quarter turn: onMeasure and setFrame swap width and height, and
 * draw rotates and translates the canvas before the normal text drawing. Bottom vertical gravity
 * is changed to top and selects a -90 degree turn; any other gravity gives +90.
 */
package com.valmelia.customcamera;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Region;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

@SuppressLint("AppCompatCustomView")
public class VerticalTextView extends TextView
{
    final boolean rotatedBottomToTop;

    public VerticalTextView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        int gravity = getGravity();
        if (Gravity.isVertical(gravity)
                && (gravity & Gravity.VERTICAL_GRAVITY_MASK) == Gravity.BOTTOM)
        {
            setGravity((gravity & Gravity.HORIZONTAL_GRAVITY_MASK) | Gravity.TOP);
            rotatedBottomToTop = false;
        }
        else
        {
            rotatedBottomToTop = true;
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
    {
        // The specs are passed swapped and the result swapped back, e.g. 40 wide by 100 tall
        // becomes 100 by 40.
        super.onMeasure(heightMeasureSpec, widthMeasureSpec);
        setMeasuredDimension(getMeasuredHeight(), getMeasuredWidth());
    }

    @Override
    protected boolean setFrame(int l, int t, int r, int b)
    {
        // Keeps the top-left corner but gives the frame the width b-t and the height r-l.
        return super.setFrame(l, t, l + (b - t), t + (r - l));
    }

    @Override
    public void draw(Canvas canvas)
    {
        if (rotatedBottomToTop) {
            canvas.translate(getHeight(), 0f);
            canvas.rotate(90f);
        } else {
            canvas.translate(0, getWidth());
            canvas.rotate(-90f);
        }
        canvas.clipRect(0, 0, getWidth(), getHeight(), Region.Op.REPLACE);

        super.draw(canvas);
    }
}
