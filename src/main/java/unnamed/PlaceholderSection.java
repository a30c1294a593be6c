/*
 * Adds two kinds of fixed-size filler rows to a vertical LinearLayout: a loading placeholder with
 * a background, and a thin translucent colored line. Both take their height from w times
 * carouselheight when that fraction is positive and use a fallback otherwise, and both drop the
 * side margins of o when isFanshe is true.
 */
package unnamed;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.aip.fp.R;
import com.lidroid.xutils.BitmapUtils;

/**
 * Placeholder banner and separator line widgets
 */
public class PlaceholderSection {

    /**
     * Loading placeholder with background resource or color
     */
    public static void addLoadingPlaceholder(String placeholderimg, String hollowstyle,
                                             boolean isFanshe, LinearLayout parentLayout,
                                             Context mcontext, int w, int o, int number,
                                             double carouselheight, BitmapUtils butils) {
        final RelativeLayout zanwei = new RelativeLayout(mcontext);
        // Only an empty or null string gives a transparent background; every other value,
        // including "1", "2" and strings starting with http, gets the same loading_bg drawable.
        if (TextUtils.isEmpty(placeholderimg)) {
            zanwei.setBackgroundColor(Color.TRANSPARENT);
        } else if (placeholderimg.equals("1")) {
            zanwei.setBackgroundResource(R.drawable.loading_bg);
        } else if (placeholderimg.equals("2")) {
            zanwei.setBackgroundResource(R.drawable.loading_bg);
        } else if (placeholderimg.startsWith("http")) {
            zanwei.setBackgroundResource(R.drawable.loading_bg);
        } else {
            zanwei.setBackgroundResource(R.drawable.loading_bg);
        }

        LinearLayout.LayoutParams zanweiparams;
        // A non-positive carouselheight uses o as the height; otherwise the height is w *
        // carouselheight truncated, so w = 1080 with 0.25 gives 270.
        if (carouselheight <= 0) {
            zanweiparams = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, o);
        } else {
            zanweiparams = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, (int) (w * carouselheight));
        }
        // isFanshe rows span the full width; all others are inset by o pixels on both sides.
        if (isFanshe) {
            zanweiparams.setMargins(0, 0, 0, 0);
        } else {
            zanweiparams.setMargins(o, 0, o, 0);
        }

        zanwei.setLayoutParams(zanweiparams);
        parentLayout.addView(zanwei);
    }

    /**
     * Separator line with color and margins
     */
    public static void addSeparatorLine(String color, String zanweizhong, boolean isFanshe,
                                        LinearLayout parentLayout, Context mcontext, int w, int o,
                                        int number, double carouselheight) {
        /** Placeholder line between banner modules */
        final RelativeLayout zanwei = new RelativeLayout(mcontext);
        LinearLayout.LayoutParams zanweiparams;
        // Without a positive carouselheight the row is 3 pixels tall; the inner TextView below
        // follows the same rule, so it always has the row's height.
        if (carouselheight <= 0) {
            zanweiparams = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, 3);
        } else {
            zanweiparams = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, (int) (w * carouselheight));
        }
        if (isFanshe) {
            zanweiparams.setMargins(0, 0, 0, 0);
        } else {

            //定义偏移量
            zanweiparams.setMargins(o, 0, o, 0);
        }

        TextView text = new TextView(mcontext);
        RelativeLayout.LayoutParams lp_rl1;
        if (carouselheight <= 0) {
            lp_rl1 = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.MATCH_PARENT, 3);
        } else {
            lp_rl1 = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.MATCH_PARENT, (int) (w * carouselheight));
        }
        // Only strings starting with # reach ColorUtils.parseColor; empty, null or any other value
        // falls back to gray.
        if (TextUtils.isEmpty(color)) {
            text.setBackgroundColor(Color.GRAY);// 设置背景颜色
        } else if (color.startsWith("#")) {// 判断第一个字符是否为#，如果是就以指定色彩显示
            text.setBackgroundColor(ColorUtils.parseColor(color));
        } else {
            text.setBackgroundColor(Color.GRAY);
            // 如果第一个字符不是#，就为灰色
        }
        // The 0.3 alpha applies on top of whichever color was chosen, so even a fully opaque #
        // color shows at 30 percent.
        text.setAlpha(0.3f);// 设置透明度
        lp_rl1.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);

        // The line goes into its row first, and the row then joins parentLayout with zanweiparams,
        // so the o margins inset the whole row rather than the line alone.
        zanwei.addView(text, lp_rl1);
        parentLayout.addView(zanwei, zanweiparams);
    }
}
