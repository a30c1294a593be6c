package unnamed;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.LinearLayout;

import com.lidroid.xutils.BitmapUtils;

/**
 * Banner pager of the home, column, find and shop screens: AdPagerHelperPlain under the listener
 * names these screens use. cache is the carousel's image loader, which a screen may drop.
 */
public class AdPagerHelper extends AdPagerHelperPlain {
    public BitmapUtils cache;

    public AdPagerHelper(Context context, ViewPager viewPager, LinearLayout dotContainer, int dotSize,
                         int dotMargin, String[] imageUrls) {
        super(context, viewPager, dotContainer, dotSize, dotMargin, imageUrls);
        // cache refers to the same loader as bitmapUtils, so setting cache to null leaves
        // bitmapUtils as it is.
        cache = bitmapUtils;
    }

    public void init() {
        start();
    }

    /** A click reports the 0-based image index; either method may be overridden. */
    public interface AdItemClickListener extends OnAdItemClickListener {
        @Override
        default void onItemClick(View view, int position) {
            // Forwards to onAdItemClick, so an implementer overrides either method; overriding
            // neither ignores clicks.
            onAdItemClick(view, position);
        }

        default void onAdItemClick(View view, int position) {
        }
    }

    public interface AdPageChangeListener extends OnAdPageChangeListener {
    }
}
