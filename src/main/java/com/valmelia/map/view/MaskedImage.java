/*
 * Base ImageView that clips its drawable to a shape supplied by a subclass. onDraw draws the
 * drawable into an offscreen layer, paints the subclass's mask over it with DST_IN, which keeps
 * drawable pixels only where the mask is opaque, then merges the layer back. The mask is built on
 * the first draw and cached until the size changes or the bitmap is recycled.
 */
package com.valmelia.map.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Xfermode;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 修改图片显示样式
 * 
 */
public abstract class MaskedImage extends ImageView {

	private Paint maskPaint;
	private Bitmap maskBitmap;
	private static final Xfermode maskXfermode = new PorterDuffXfermode(PorterDuff.Mode.DST_IN);

	public MaskedImage(final Context context) {
		super(context);
	}

	public MaskedImage(final Context context, final AttributeSet attrs) {
		super(context, attrs);
	}

	public MaskedImage(final Context context, final AttributeSet attrs, final int defStyle) {
		super(context, attrs, defStyle);
	}

	public abstract Bitmap createMask();

	@Override
	protected void onSizeChanged(final int w, final int h, final int oldw, final int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		// Clearing the cache makes the next draw call createMask again, so the mask matches the
		// new size.
		if (w != oldw || h != oldh) {
			maskBitmap = null;
		}
	}

	@Override
	protected void onDraw(final Canvas canvas) {
		final Drawable drawable = getDrawable();
		// Without a drawable nothing is drawn here, and because super.onDraw is never called,
		// ImageView's own drawing is bypassed.
		if (drawable != null) {
			try {
				if (maskPaint == null) {
					maskPaint = new Paint();
					maskPaint.setFilterBitmap(false);
					maskPaint.setXfermode(maskXfermode);
				}
				// A separate layer is needed so that DST_IN masks only the drawable and not what
				// is already drawn beneath the view.
				final int sc = canvas.saveLayer(0, 0, getWidth(), getHeight(), null, Canvas.MATRIX_SAVE_FLAG
						| Canvas.CLIP_SAVE_FLAG | Canvas.HAS_ALPHA_LAYER_SAVE_FLAG | Canvas.FULL_COLOR_LAYER_SAVE_FLAG
						| Canvas.CLIP_TO_LAYER_SAVE_FLAG);
				// The bounds cover the whole view, so the drawable is stretched to fill it
				// regardless of scale type.
				drawable.setBounds(0, 0, getWidth(), getHeight());
				drawable.draw(canvas);
				if (maskBitmap == null || maskBitmap.isRecycled()) {
					maskBitmap = createMask();
				}
				canvas.drawBitmap(maskBitmap, 0, 0, maskPaint);
				canvas.restoreToCount(sc);
			} catch (Exception e) {
				// Any exception during the masked draw is swallowed after a message on standard
				// output.
				System.out.println("localStringBuilder=="+"Attempting to draw with recycled bitmap. View ID = " );
			}
		}
	}
}
