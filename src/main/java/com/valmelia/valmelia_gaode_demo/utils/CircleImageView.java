/*
 * ImageView that draws its drawable clipped to an oval with a circular border. onDraw draws the
 * image into an offscreen layer and then applies an oval mask bitmap with DST_IN, so only pixels
 * inside the oval survive. It then strokes a circle in borderColor. The mask is cached across
 * draws, and setUseDefaultStyle(true) switches back to plain ImageView drawing.
 */
package com.valmelia.valmelia_gaode_demo.utils;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.graphics.Xfermode;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.NinePatchDrawable;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.valmelia.valmelia_gaode_demo.R;

public class CircleImageView extends ImageView {

	private Paint paint;

	/**
	 * DST_IN keeps the already drawn image only where the mask is opaque, scaling its alpha by the
	 * mask's alpha.
	 */
	private static final Xfermode XFERMODE = new PorterDuffXfermode(PorterDuff.Mode.DST_IN);

	private Bitmap mask;
	
	private int borderWidth = 10;

	private int borderColor = Color.parseColor("#f2f2f2");

	private boolean useDefaultStyle = false;

	public CircleImageView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	/**
	 * This constructor reads no attributes, so the border keeps the field defaults.
	 */
	public CircleImageView(Context context) {
		super(context);
	}

	public CircleImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		TypedArray a = context.obtainStyledAttributes(attrs,
				R.styleable.CircularImage);
		borderColor = a.getColor(R.styleable.CircularImage_border_color,
				borderColor);
		
		// The default is 2dp rounded to pixels: at density 3.0, 2*3+0.5 = 6.5 truncates to 6.
		int defBorderWidth = (int) (2.0f * context.getResources()
				.getDisplayMetrics().density + 0.5f);
		borderWidth = a.getDimensionPixelOffset(
				R.styleable.CircularImage_border_width, defBorderWidth);
		a.recycle();
	}

	public void setUseDefaultStyle(boolean useDefaultStyle) {
		this.useDefaultStyle = useDefaultStyle;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (useDefaultStyle) {
			super.onDraw(canvas);
		} else {
			Drawable drawable = getDrawable();
			// A null drawable or a nine-patch draws nothing at all in this mode.
			if (null != drawable
					&& !(drawable instanceof NinePatchDrawable)) {
				if (null == paint) {
					paint = new Paint();
					paint.setFilterBitmap(false);
					paint.setAntiAlias(true);
					paint.setXfermode(XFERMODE);
				}

				int width = getWidth(), height = getHeight();
				// The offscreen layer limits the DST_IN pass to the image pixels, so content
				// behind the view is not cut away; restoreToCount then composites the layer back.
				int sc = canvas.saveLayer(0, 0, width, height, null,
						Canvas.MATRIX_SAVE_FLAG | Canvas.CLIP_SAVE_FLAG
								| Canvas.HAS_ALPHA_LAYER_SAVE_FLAG
								| Canvas.FULL_COLOR_LAYER_SAVE_FLAG
								| Canvas.CLIP_TO_LAYER_SAVE_FLAG);
				drawable.setBounds(0, 0, width, height);
				drawable.draw(canvas);

				// The mask is reused on later draws until the view size changes.
				if (null == mask || mask.isRecycled() || mask.getWidth() != width
						|| mask.getHeight() != height) {
					mask = createMaskBitmap(width, height);
				}

				canvas.drawBitmap(mask, 0, 0, paint);
				canvas.restoreToCount(sc);
				
				drawBorder(canvas, width, height);
			}
		}
	}
	
	private void drawBorder(Canvas canvas, int width, int height){
		if(borderWidth != 0){
			Paint borderPaint = new Paint();
			borderPaint.setStyle(Paint.Style.STROKE);
			borderPaint.setAntiAlias(true);
			borderPaint.setColor(borderColor);
			borderPaint.setStrokeWidth(borderWidth);
			// The stroke is centred on the path, so radius (width - borderWidth)/2 puts its outer
			// edge at the view edge: width 100 and border 6 give radius 47, reaching 50.
			canvas.drawCircle(width >> 1, height >> 1, (width - borderWidth) >> 1, borderPaint);
		}
	}

	public Bitmap createMaskBitmap(int width, int height) {
		Bitmap result = Bitmap.createBitmap(width, height,
				Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(result);
		Paint paint = new Paint();
		// The oval is inset by borderWidth - 3 on each side, so its edge lies under the border
		// stroke; the paint colour does not matter because DST_IN uses only alpha.
		canvas.drawOval(new RectF(borderWidth - 3, borderWidth - 3, width - (borderWidth - 3),
				height - (borderWidth - 3)), paint);
		return result;
	}
}
