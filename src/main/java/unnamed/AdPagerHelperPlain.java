package unnamed;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.widget.LinearLayout;

/** Banner pager of the inset banners: an AdCarousel without rounded corners, reporting raw pager positions. */
public class AdPagerHelperPlain extends BannerView {

    public AdPagerHelperPlain(Context context, ViewPager viewPager, LinearLayout dotContainer, int dotSize,
                              int dotMargin, String[] imageUrls) {
        // The null address is never read, because BannerView does not use that parameter.
        super(context, viewPager, dotContainer, dotSize, dotMargin, imageUrls, null);
    }
}
