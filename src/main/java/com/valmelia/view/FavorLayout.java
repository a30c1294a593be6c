/*
 * A RelativeLayout that records where the last touch went down and, on addFloatingHeart, adds a
 * heart ImageView there and runs a set of property animations: a quick pop-in with fade, a tilt,
 * then a rise with fade-out and growth, after which the heart is removed. Hearts sit at the last
 * recorded touch point, so a touch-down normally comes before each call; before any touch the
 * point is (0, 0). The create*Animator helpers build the individual animators the set combines.
 */
package com.valmelia.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.TimeInterpolator;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.valmelia.xiushui.R;

import java.util.Random;

public class FavorLayout extends RelativeLayout {
	/**
	 * Last ACTION_DOWN position in this layout's coordinates, read by addFloatingHeart.
	 */
	private int touchX;
	private int touchY;
	/**
	 * Heart size from the drawable's intrinsic size, used both for the child's layout size and to
	 * place it relative to the touch.
	 */
	private int itemHeight;

	private Drawable loveDrawable;
	private Drawable loveDrawable2;
	private Drawable loveDrawable3;
	private Drawable[] drawables;

	private int measuredWidth;
	private int measuredHeight;
	private int itemWidth;
	private LayoutParams itemLayoutParams;

	/**
	 * Tilt angles in degrees for a new heart.
	 */
	float[] rotationAngles = {-30F, -20F, 0F, 20F, 30F};

	private Interpolator linearInterpolator = new LinearInterpolator();//线性
	private Interpolator accelerateInterpolator = new AccelerateInterpolator();//加速
	private Interpolator decelerateInterpolator = new DecelerateInterpolator();//减速
	private Interpolator accelerateDecelerateInterpolator = new AccelerateDecelerateInterpolator();//先加速后减速

	private Interpolator[] interpolators;

	private Random random = new Random();

	public FavorLayout(Context context) {
		super(context);
		initResources();

	}

	public FavorLayout(Context context, AttributeSet attrs) {
		super(context, attrs);

		setBackgroundColor(getResources().getColor(R.color.transparency));

		initResources();

	}

	/**
	 * 初始化资源
	 */

	private void initResources() {
		// Three slots picked at random for each heart.
		drawables = new Drawable[3];

		loveDrawable3 = getResources().getDrawable(R.drawable.shortvideo_love_3);
		loveDrawable = getResources().getDrawable(R.drawable.shortvideo_love_3);
		loveDrawable2 = getResources().getDrawable(R.drawable.shortvideo_love_3);

		drawables[0] = loveDrawable;
		drawables[1] = loveDrawable2;
		drawables[2] = loveDrawable3;


		itemHeight = loveDrawable.getIntrinsicHeight() * 1;
		itemWidth = loveDrawable.getIntrinsicWidth() * 1;
		itemLayoutParams = new LayoutParams(itemHeight, itemWidth);

		interpolators=new Interpolator[4];
		interpolators[0] = linearInterpolator;
		interpolators[1] = accelerateInterpolator;
		interpolators[2] = decelerateInterpolator;
		interpolators[3] = accelerateDecelerateInterpolator;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		// Refreshed on every measure pass.
		measuredWidth = getMeasuredWidth();
		measuredHeight = getMeasuredHeight();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Only the down position is kept; the event still goes on to the default handling, whose
		// result decides whether later events of the gesture reach this method.
		if (MotionEvent.ACTION_DOWN == event.getAction()) {
			touchX = (int) event.getX();
			touchY = (int) event.getY();
			Log.i("坐标位置是：", "dx:" + touchX + "dy:" + touchY);
		}
		return super.onTouchEvent(event);
	}

	public void addFloatingHeart() {
		final ImageView imageView = new ImageView(getContext());
		// nextInt(3) picks index 0, 1 or 2.
		imageView.setImageDrawable(drawables[random.nextInt(3)]);
		imageView.setLayoutParams(itemLayoutParams);
		addView(imageView);
		Log.v("FavorLayout", "add后子view数:" + getChildCount());
		AnimatorSet animatorSet = new AnimatorSet();
		// Timeline from start: 0–100 ms scale 2 to 0.9 and alpha 0 to 1; 150–200 ms scale 0.9 to
		// 1; 0–400 ms the heart is held with its bottom centre on the touch; 400–1200 ms it rises
		// to -600, fading out by 700 ms and growing to 3× by 1100 ms. Touch (300, 500) with a 60
		// px heart gives translationX 270 and translationY 440 before the rise.
		animatorSet.play(createPropertyAnimator(imageView, "scaleX", 2f, 0.9F, 100, 0))
				.with(createPropertyAnimator(imageView, "scaleY", 2f, 0.9F, 100, 0))
				.with(createRotationAnimator(imageView, 0, 0, rotationAngles[new Random().nextInt(4)]))
				.with(createAlphaAnimator(imageView, 0F, 1F, 100, 0))
				.with(createPropertyAnimator(imageView, "scaleX", 0.9f, 1F, 50, 150))
				.with(createPropertyAnimator(imageView, "scaleY", 0.9f, 1F, 50, 150))
				.with(createTranslationXAnimator(imageView, (touchX - itemWidth / 2), (touchX - itemWidth / 2), 400, 0))
				.with(createTranslationYAnimator(imageView, (touchY - itemHeight), (touchY - itemHeight), 400, 0))
				.with(createTranslationYAnimator(imageView, (touchY - itemHeight), -600F, 800, 400))
				.with(createAlphaAnimator(imageView, 1F, 0F, 300, 400))
				.with(createPropertyAnimator(imageView, "scaleX", 1f, 3F, 700, 400))
				.with(createPropertyAnimator(imageView, "scaleY", 1f, 3F, 700, 400));
		animatorSet.start();
		// Added just after start, still well before the set ends about 1.2 s later, so the heart
		// is taken out once all animators finish and finished hearts do not pile up as children.
		animatorSet.addListener(new AnimatorListenerAdapter() {
			@Override
			public void onAnimationEnd(Animator animation) {
				super.onAnimationEnd(animation);
				removeViewInLayout(imageView);
			}
		});
	}


	/**
	 * 属性动画  大小变化
	 */

	public ObjectAnimator createPropertyAnimator(View targets, String propertyName, float from, float to, long duration, long delay) {
		// ObjectAnimator finds the setter from the property name, so "scaleX" drives setScaleX on
		// the view; the delay runs before the duration starts.
		ObjectAnimator animator = ObjectAnimator.ofFloat(targets, propertyName, from, to);
		animator.setInterpolator(new LinearInterpolator());
		animator.setStartDelay(delay);
		animator.setDuration(duration);
		return animator;
	}

	public ObjectAnimator createTranslationXAnimator(View targets, float from, float to, long duration, long delay) {
		ObjectAnimator animator = ObjectAnimator.ofFloat(targets, "translationX", from, to);
		animator.setInterpolator(new LinearInterpolator());
		animator.setStartDelay(delay);
		animator.setDuration(duration);
		return animator;
	}


	public ObjectAnimator createTranslationYAnimator(View targets, float from, float to, long duration, long delay) {
		ObjectAnimator animator = ObjectAnimator.ofFloat(targets, "translationY", from, to);
		animator.setInterpolator(new LinearInterpolator());
		animator.setStartDelay(delay);
		animator.setDuration(duration);
		return animator;
	}


	public ObjectAnimator createAlphaAnimator(View targets, float from, float to, long duration, long delay) {
		ObjectAnimator animator = ObjectAnimator.ofFloat(targets, "alpha", from, to);
		animator.setInterpolator(new LinearInterpolator());
		animator.setStartDelay(delay);
		animator.setDuration(duration);
		return animator;
	}


	public ObjectAnimator createRotationAnimator(View target, long duration, long delay, float... values) {
		// With a single value ObjectAnimator starts from the current rotation; a duration of 0
		// makes the tilt apply at once.
		ObjectAnimator animator = ObjectAnimator.ofFloat(target, "rotation", values);
		animator.setDuration(duration);
		animator.setStartDelay(delay);
		animator.setInterpolator(new TimeInterpolator() {
			@Override
			public float getInterpolation(float input) {
				// Linear
				return input;
			}
		});
		return animator;
	}
}
