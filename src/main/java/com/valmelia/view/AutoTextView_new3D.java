/*
 * A TextSwitcher whose single-line, centred TextViews change with a 3D flip: the new text rotates
 * about the X axis from -90 to 0 degrees and the old one from 0 to 90, both sliding vertically by
 * half the switcher's height over 800 ms. The constructor reads a styled dimension, stores the
 * context and then calls setupAnimations, which sets this class as the view factory and installs
 * the downward pair. Flip3DAnimation works out each frame with a Camera pivoting on the switcher's
 * centre.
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

public class AutoTextView_new3D extends TextSwitcher implements ViewSwitcher.ViewFactory {

	private Flip3DAnimation inFlipAnimation;
	private Flip3DAnimation outFlipAnimation;

	private Flip3DAnimation inFlipAnimationReverse;
	private Flip3DAnimation outFlipAnimationReverse;
	private Context context;
	private float dimension;

	public AutoTextView_new3D(Context context) {
		this(context, null);
	}

	public AutoTextView_new3D(Context context, AttributeSet attrs) {
		super(context, attrs);
		
		// attrs may be null here, in which case the default of 16 is returned; recycle must follow
		// the last read.
		TypedArray arr = context.obtainStyledAttributes(attrs, R.styleable.auto3d);
		this.dimension = arr.getDimension(0, 16);
		arr.recycle();
		
		this.context = context;
		// Must run after context is assigned, because setFactory creates both children through
		// makeView straight away.
		setupAnimations();

	}

	/**
	 * 3D动画
	 */
	private void setupAnimations() {
		this.setFactory(this);
		inFlipAnimation = createFlipAnimation(-90, 0, true, true);
		outFlipAnimation = createFlipAnimation(0, 90, false, true);

		// Same flips mirrored: positive start angle and directionDown false move the text the
		// other way.
		inFlipAnimationReverse = createFlipAnimation(90, 0, true, false);
		outFlipAnimationReverse = createFlipAnimation(0, -90, false, false);

		setInAnimation(inFlipAnimation);
		setOutAnimation(outFlipAnimation);
	}

	private Flip3DAnimation createFlipAnimation(float fromDegrees, float toDegrees, boolean turnIn, boolean directionDown) {
		Flip3DAnimation flipAnimation = new Flip3DAnimation(fromDegrees, toDegrees, turnIn, directionDown);
		flipAnimation.setDuration(800);
		// fillAfter false drops the transform once a view's animation has finished.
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
	 * 实现3D视觉中的转换方法
	 */
	class Flip3DAnimation extends Animation {
		private final float fromDegrees;
		private final float toDegrees;
		private final boolean turnIn;
		private final boolean directionDown;

		private Camera camera;
		private float pivotX;
		private float pivotY;

		public Flip3DAnimation(float fromDegrees, float toDegrees, boolean turnIn, boolean directionDown) {
			this.fromDegrees = fromDegrees;
			this.toDegrees = toDegrees;
			this.turnIn = turnIn;
			this.directionDown = directionDown;
		}

		@Override
		public void initialize(int width, int height, int parentWidth, int parentHeight) {
			super.initialize(width, height, parentWidth, parentHeight);
			camera = new Camera();
			// Pivot is half the switcher's own size in whole pixels, not the width and height
			// handed to initialize.
			pivotY = AutoTextView_new3D.this.getHeight() / 2;
			pivotX = AutoTextView_new3D.this.getWidth() / 2;
		}

		@Override
		protected void applyTransformation(float interpolatedTime, Transformation t) {
			// Linear blend of the angles: for the in animation at interpolatedTime 0.5, -90 + 90 ×
			// 0.5 gives -45 degrees.
			float degrees = fromDegrees + (toDegrees - fromDegrees) * interpolatedTime;
			float centerX = pivotX;
			float centerY = pivotY;
			Camera camera = this.camera;

			int factor = directionDown ? 1 : -1;
			Matrix matrix = t.getMatrix();

			// save and restore keep the shared Camera from carrying one frame's moves into the
			// next.
			camera.save();
			if (turnIn) {
				// factor flips the sign of the slide: with centerY 30, an incoming down flip
				// starts at -30 and reaches 0, and the up variant starts at +30.
				camera.translate(0, factor * centerY * (interpolatedTime - 1.0f), 0);
			} else {
				camera.translate(0, factor * centerY * (interpolatedTime), 0);
			}
			camera.rotateX(degrees);
			camera.getMatrix(matrix);
			camera.restore();
			// Moving the centre to the origin before the camera matrix and back after makes the
			// rotation turn about the view's middle.
			matrix.preTranslate(-centerX, -centerY);
			matrix.postTranslate(centerX, centerY);
		}
	}
}
