/*
 * Builds drawables in code: a tinted copy of a resource drawable, a two-state normal/pressed
 * selector, and solid rounded shapes made by the nested ShapeBuilder. createSelectorDrawable
 * builds two shapes with ShapeBuilder and passes them to createStateListDrawable. ShapeBuilder
 * keeps its settings in fields and applies them to its single GradientDrawable only when build()
 * is called.
 */
package unnamed;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Build;
import android.support.annotation.ColorInt;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.support.v4.graphics.drawable.DrawableCompat;

public class DrawableUtils {


    /**
     * 修改drawable 的颜色
     * @param context
     * @param resId
     * @param color
     * @return
     */
    public static Drawable createTintedDrawable(Context context, @NonNull int resId, int color) {
        // The copy is tinted, not the drawable from resources, so other users of the same resource
        // keep their color.
        final Drawable mutate = copyDrawable(ContextCompat.getDrawable(context, resId));
        DrawableCompat.setTint(mutate, color);
        return mutate;
    }

    /**
     * 复制drawable 并且设置成可更改
     * @param drawable
     * @return
     */
    @NonNull
    private static Drawable copyDrawable(@NonNull Drawable drawable) {
        // newDrawable gives a fresh instance from the shared constant state, and mutate() gives it
        // its own state so later tinting does not spread to other instances. A drawable without a
        // constant state is wrapped as it is.
        final Drawable.ConstantState constantState = drawable.getConstantState();
        return DrawableCompat.wrap(constantState != null ? constantState.newDrawable() : drawable).mutate();

    }


    /**
     * Returns null when defaultDrawable is null. A null pressedDrawable reuses the default, so
     * pressing shows no change.
     */
    public static StateListDrawable createStateListDrawable(Drawable defaultDrawable, Drawable pressedDrawable) {
        if (defaultDrawable == null) return null;
        Drawable drawablePressed = pressedDrawable != null ? pressedDrawable :  defaultDrawable;

        int[][] states = new int[2][];
        // A negative attribute means the state must be absent. Both sets require state_enabled, so
        // a disabled view matches neither set and the list draws nothing for it.
        states[0] = new int[]{android.R.attr.state_enabled, -android.R.attr.state_pressed}; //正常状态
        states[1] = new int[]{android.R.attr.state_enabled, android.R.attr.state_pressed}; //按下状态

        StateListDrawable stateListDrawable = new StateListDrawable();
        // States are matched in insertion order and the first match wins; the two sets differ on
        // state_pressed, so the order does not change the result here.
        stateListDrawable.addState(states[0], defaultDrawable);
        stateListDrawable.addState(states[1], drawablePressed);
        return stateListDrawable;
    }

    /**
     * 同时创建按下和正常状态的背景
     * @param defaultColor
     * @param pressedColor
     * @param strokeWidth
     * @return
     */
    public static  StateListDrawable createSelectorDrawable(int defaultColor, int pressedColor,float strokeWidth) {
        Drawable drawableDefault;
        Drawable drawablePressed;

        // strokeWidth serves as the corner radius on every release. Before Lollipop it also
        // becomes a stroke of the fill color, so build() has a stroke color to read on that
        // branch.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            drawableDefault = new ShapeBuilder(GradientDrawable.RECTANGLE)
                    .setSolidColor(defaultColor)
                    .setCornerRadius(strokeWidth)
                    .build();
            drawablePressed = new ShapeBuilder(GradientDrawable.RECTANGLE)
                    .setSolidColor(pressedColor)
                    .setCornerRadius(strokeWidth)
                    .build();
        } else {
            drawableDefault = new ShapeBuilder(GradientDrawable.RECTANGLE)
                    .setSolidColor(defaultColor)
                    .setCornerRadius(strokeWidth)
                    .setStroke((int)strokeWidth,defaultColor)
                    .build();
            drawablePressed = new ShapeBuilder(GradientDrawable.RECTANGLE)
                    .setSolidColor(pressedColor)
                    .setCornerRadius(strokeWidth)
                    .setStroke((int)strokeWidth,pressedColor)
                    .build();
        }

        return createStateListDrawable(drawableDefault,drawablePressed);
    }



    /**
     * Each builder owns one GradientDrawable. build() applies the stored settings to it and
     * returns that same instance, so calling build() twice hands out one shared object.
     */
    public static class ShapeBuilder {

        private int strokeWidth;
        private ColorStateList strokeColor;
        private ColorStateList solidColor;
        private float cornerRadius;
        private float[] cornerRadii;
        private float dashWidth;
        private float dashGap;
        GradientDrawable drawable;

        /**
         * Any shape other than rectangle, oval or line, such as a ring, falls back to rectangle.
         * strokeWidth starts at -1, and dash width and gap start at 0.
         */
        public ShapeBuilder(int shape) {
            strokeWidth = -1;
            dashWidth = 0;
            dashGap = 0;
            cornerRadius = 0;
            cornerRadii = null;

            if (shape != GradientDrawable.RECTANGLE && shape != GradientDrawable.OVAL && shape != GradientDrawable.LINE) {
                shape = GradientDrawable.RECTANGLE;
            }
            this.drawable = new GradientDrawable();
            drawable.setShape(shape);
        }

        /**
         * 设置背景色
         *
         * @param color
         * @return
         */
        public ShapeBuilder setSolidColor(@ColorInt int color) {
            this.solidColor = ColorStateList.valueOf(color);
            return this;
        }

        /**
         * 设置边框  若不需要边框 不调用此方法时
         * strokeWidth 默认是-1
         *
         * @param strokeWidth
         * @param strokeColor
         * @return
         */
        public ShapeBuilder setStroke(int strokeWidth, @ColorInt int strokeColor) {
            this.strokeWidth = strokeWidth;
            this.strokeColor = ColorStateList.valueOf(strokeColor);
            return this;
        }

        /**
         * 设置圆角
         *
         * @param cornerRadius
         * @return
         */
        public ShapeBuilder setCornerRadius(float cornerRadius) {
            // A negative radius is clamped to 0, and setting a single radius clears any per-corner
            // radii.
            this.cornerRadius = cornerRadius < 0 ? 0 : cornerRadius;
            this.cornerRadii = null;
            return this;
        }

        public Drawable build() {
            // Per-corner radii take precedence over the single radius. A radius of 0 leaves the
            // drawable's corners as they are.
            if (cornerRadii != null) {
                drawable.setCornerRadii(cornerRadii);
            } else if (cornerRadius > 0) {
                drawable.setCornerRadius(cornerRadius);
            }

            // Before Lollipop only the default color of each ColorStateList is used. On that
            // branch both setSolidColor and setStroke must have been called, or the
            // getDefaultColor calls meet null.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                drawable.setColor(solidColor);
                drawable.setStroke(strokeWidth, strokeColor, dashWidth, dashGap);
            } else {
                drawable.setColor(solidColor.getDefaultColor());
                drawable.setStroke(strokeWidth, strokeColor.getDefaultColor(), dashWidth, dashGap);
            }
            return drawable;
        }
    }
}
