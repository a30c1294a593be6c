/*
 * An AdCarousel with its rounded-corners flag set to false, whose constructor drops ipAddress. It
 * adapts a page-change listener of its own interface onto AdCarousel's listener, forwarding each
 * of the three callbacks unchanged.
 */
package unnamed;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.widget.LinearLayout;

/** The news list's top banner: an AdCarousel without rounded corners. */
public class BannerView extends AdCarousel {

    public BannerView(Context context, ViewPager viewPager, LinearLayout dotContainer, int dotSize,
                      int dotMargin, String[] imageUrls, String ipAddress) {
        super(context, viewPager, dotContainer, dotSize, dotMargin, imageUrls, false);
    }

    /**
     * Same three callbacks and arguments as AdCarousel's listener, under names without the "2"
     * suffix.
     */
    public interface OnAdPageChangeListener {
        void onPageSelected(int index);
        void onPageScrolled(int index, float offset, int offsetPixels);
        void onPageScrollStateChanged(int state);
    }

    /**
     * The anonymous wrapper is what AdCarousel receives; a null listener would throw on the first
     * callback, since each method calls it without a check.
     */
    public void setOnAdPageChangeListener(final OnAdPageChangeListener listener) {
        super.setOnAdPageChangeListener(new AdCarousel.OnAdPageChangeListener() {
            @Override
            public void onPageSelected2(int index) {
                listener.onPageSelected(index);
            }

            @Override
            public void onPageScrolled2(int index, float arg1, int arg2) {
                // arg1 and arg2 arrive as the offset fraction and offset in pixels.
                listener.onPageScrolled(index, arg1, arg2);
            }

            @Override
            public void onPageScrollStateChanged2(int state) {
                listener.onPageScrollStateChanged(state);
            }
        });
    }
}
