/*
 * Draws the TextView's text through a three-color horizontal gradient shader that slides across
 * the view, giving a moving shine. onSizeChanged builds the shader once, at the first positive
 * measured width, and onDraw shifts it by a fifth of the width per frame, scheduling the next
 * frame 50 ms later.
 */
package com.valmelia.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.widget.TextView;

import com.baidu.aip.fp.R;

@SuppressLint("AppCompatCustomView")
public class ShiningFontView extends TextView {
	private Paint paint;	
	private LinearGradient gradient;
	private Matrix matrix;
	private int offset;
	private int width;

	public ShiningFontView(Context context) {
		super(context);
	}

	public ShiningFontView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ShiningFontView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		// Only the first positive width is used; later size changes keep the gradient built for
		// it.
		if (width == 0) {
			width = getMeasuredWidth();
			if (width > 0) {
				paint = getPaint();
				gradient = new LinearGradient(0, 0, width, 0, new int[]{
								getResources().getColor(R.color.lin_gray), 
								0xffffffff, 
								0xff888888}, null, Shader.TileMode.CLAMP);
				paint.setShader(gradient);
				matrix = new Matrix();
			}
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (matrix != null) {
			// Example: with width 100 the offset steps 20, 40 … 200, then 220 exceeds 200 and
			// resets to -100, so the shine re-enters from the left.
			offset += width / 5;
			if(offset > 2 * width){
				offset = -width;
			}
			matrix.setTranslate(offset, 0);
			gradient.setLocalMatrix(matrix);
			// Keeps animating for as long as the view keeps being drawn.
			postInvalidateDelayed(50);
		}
	}
}
