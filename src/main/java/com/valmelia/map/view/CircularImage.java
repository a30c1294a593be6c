/*
 * Circular avatar view that gives MaskedImage an opaque, anti-aliased black oval filling the
 * view's bounds, so the image shows only inside the inscribed ellipse, which is a circle when
 * width equals height.
 */
package com.valmelia.map.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;

/**
 * 圆形头像样式View
 * 
 */
public class CircularImage extends MaskedImage {

	public CircularImage(final Context context) {
		super(context);
	}

	public CircularImage(final Context context, final AttributeSet attrs) {
		super(context, attrs);
	}

	public CircularImage(final Context context, final AttributeSet attrs, final int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	public Bitmap createMask() {
		// Sized to the view when called; with zero width or height createBitmap throws, and
		// MaskedImage.onDraw catches that.
		final Bitmap mask = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
		final Canvas canvas = new Canvas(mask);
		final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setColor(0xff000000);

		final float width = getWidth();
		final float height = getHeight();

		canvas.drawOval(new RectF(0, 0, width, height), paint);

		return mask;
	}

}
