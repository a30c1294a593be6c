/*
 * A TextSwitcher that makes its own single-line TextViews and swaps them with a 3D flip about the
 * horizontal axis: incoming text turns from -90 to 0 degrees while outgoing text turns from 0 to
 * 90, each also sliding vertically by half the switcher's height. The constructor calls
 * setupAnimations, which registers this class as view factory and installs the downward pair;
 * resetAnimations puts that pair back. FlipAnimation computes each frame with a Camera centred on
 * the switcher.
 */
package com.valmelia.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Camera;
import android.graphics.Color;
import android.graphics.Matrix;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.TextSwitcher;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import com.valmelia.xiushui.R;

/** 3D视觉转换TextView */
public class AutoTextView extends TextSwitcher implements ViewSwitcher.ViewFactory {

	private FlipAnimation inFlipAnimation;
	private FlipAnimation outFlipAnimation;

	/**
	 * Mirror of the pair above, with negated angles and directionDown false so the text moves the
	 * opposite way.
	 */
	private FlipAnimation inFlipAnimationReverse;
	private FlipAnimation outFlipAnimationReverse;
	private Context context;
	private float dimension;

	/**
	 * Independent counters with no effect on drawing: num steps by 1 from 0 (0, 1, 2...), num2 by
	 * 2 from 1 (odd values), num3 by 2 from 2 (even values).
	 */
	private int num = 0;
	public void incrementNum() {num++;}
	public int getNum() {return num;}
	
	private int num2 = 1;
	public void incrementNum2() {num2 = num2 + 2;}
	public int getNum2() {return num2;}
	
	private int num3 = 2;
	public void incrementNum3() {num3 = num3 + 2;}
	public int getNum3() {return num3;}

	public AutoTextView(Context context) {
		this(context, null);
	}

	public AutoTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		
		// With the one-argument constructor attrs is null, so the default of 16 is read; after
		// recycle nothing may be read from arr.
		TypedArray arr = context.obtainStyledAttributes(attrs, R.styleable.auto3d);
		this.dimension = arr.getDimension(0, 16);
		arr.recycle();
		
		this.context = context;
		// context must be set first: setFactory inside setupAnimations builds both child views at
		// once through makeView, which uses this field.
		setupAnimations();

	}

	/**
	 * 3D动画
	 */
	private void setupAnimations() {
		this.setFactory(this);
		inFlipAnimation = createFlipAnimation(-90, 0, true, true);
		outFlipAnimation = createFlipAnimation(0, 90, false, true);

		inFlipAnimationReverse = createFlipAnimation(90, 0, true, false);
		outFlipAnimationReverse = createFlipAnimation(0, -90, false, false);

		setInAnimation(inFlipAnimation);
		setOutAnimation(outFlipAnimation);
	}

	private FlipAnimation createFlipAnimation(float fromDegrees, float toDegrees, boolean turnIn, boolean directionDown) {
		FlipAnimation flipAnimation = new FlipAnimation(fromDegrees, toDegrees, turnIn, directionDown);
		// Each switch takes 800 ms on an accelerating curve; fillAfter false leaves no transform
		// on a view once its animation ends.
		flipAnimation.setDuration(800);
		flipAnimation.setFillAfter(false);
		flipAnimation.setInterpolator(new AccelerateInterpolator());
		return flipAnimation;
	}

	/**
	 * 设置TextView的相关属性
	 */
	@Override
	public View makeView() {
		TextView t = new TextView(context);
		t.setGravity(Gravity.CENTER);
		t.setTextSize(15);
		t.setTextColor(Color.BLACK);
		t.setMaxLines(1);
		t.setPadding(10, 0, 10, 0);
		t.setEllipsize(TextUtils.TruncateAt.END);
		return t;
	}

	/**
	 * 恢复默认的进入/退出动画
	 */
	public void resetAnimations() {
		// Reference comparison, so the stored instances are reinstalled only when something else
		// replaced them.
		if (getInAnimation() != inFlipAnimation) {
			setInAnimation(inFlipAnimation);
		}
		if (getOutAnimation() != outFlipAnimation) {
			setOutAnimation(outFlipAnimation);
		}
	}

	/**
	 * 实现3D视觉中的转换方法
	 */
	class FlipAnimation extends Animation {
		private final float fromDegrees;
		private final float toDegrees;
		private final boolean turnIn;
		private final boolean directionDown;

		private Camera camera;
		private float pivotX;
		private float pivotY;

		public FlipAnimation(float fromDegrees, float toDegrees, boolean turnIn, boolean directionDown) {
			this.fromDegrees = fromDegrees;
			this.toDegrees = toDegrees;
			this.turnIn = turnIn;
			this.directionDown = directionDown;
		}

		@Override
		public void initialize(int width, int height, int parentWidth, int parentHeight) {
			super.initialize(width, height, parentWidth, parentHeight);
			camera = new Camera();
			// The pivot comes from the whole switcher rather than the sizes passed in, halved with
			// integer division: a 41 px tall switcher gives pivotY 20.
			pivotY = AutoTextView.this.getHeight() / 2;
			pivotX = AutoTextView.this.getWidth() / 2;
		}

		@Override
		protected void applyTransformation(float interpolatedTime, Transformation t) {
			float degrees = fromDegrees + (toDegrees - fromDegrees) * interpolatedTime;
			float centerX = pivotX;
			float centerY = pivotY;
			Camera camera = this.camera;

			int factor = directionDown ? 1 : -1;
			Matrix matrix = t.getMatrix();

			// The Camera is reused for every frame, so save and restore stop one frame's translate
			// and rotate from piling onto the next.
			camera.save();
			if (turnIn) {
				// Incoming views start offset by centerY and end at 0; outgoing ones start at 0
				// and end offset by centerY. With centerY 20 and directionDown true, the in view
				// is at -20 when interpolatedTime is 0 and at -10 when it is 0.5.
				camera.translate(0, factor * centerY * (interpolatedTime - 1.0f), 0);
			} else {
				camera.translate(0, factor * centerY * (interpolatedTime), 0);
			}
			camera.rotateX(degrees);
			camera.getMatrix(matrix);
			camera.restore();
			// The camera matrix rotates about the origin; shifting by the centre before and back
			// after makes the flip turn about the middle of the view.
			matrix.preTranslate(-centerX, -centerY);
			matrix.postTranslate(centerX, centerY);
		}
	}
}
