/*
 * Builds the home page carousel from a shouyebean, much like the BannerSection builders but with
 * the size and caption bar driven by arguments. Height and side margins are fractions of w, the
 * gap between pages comes from shadow, and the caption bar's opacity, visibility and text color
 * come from backgroundopacity, isshowtitle and textcolor. Image, title and url strings are copied
 * from getShouyeitembeans into parallel lists and passed to AdCarousel together with isAutoPlay.
 * The click listener then opens a url through PlayerLauncher, and the page listener updates the
 * caption.
 */
package unnamed;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.TextView;

import com.valmelia.bean.shouyebean;
import com.valmelia.viewpager.transformer.AlphaPageTransformer;
import com.valmelia.viewpager.transformer.RotateDownPageTransformer;
import com.valmelia.viewpager.transformer.RotateUpPageTransformer;
import com.valmelia.viewpager.transformer.RotateYTransformer;
import com.valmelia.viewpager.transformer.ScaleInTransformer;
import com.tencent.smtt.sdk.WebView;

import java.util.ArrayList;
import java.util.List;

/**
 * Home page main banner with configurable dimensions and margins
 */
public class ShouyeBannerSection {

    /**
     * Main home banner with adjustable height, margins, and overlay
     */
    public static void addShouyeBanner(LinearLayout parentLayout, Context mcontext, shouyebean shouyeinfo, int w, int o,
                                       int number, int CarouselAnim, double carouselheight, double margins,
                                       int shadow, boolean isAutoPlay, String isshowtitle,
                                       double backgroundopacity, String textcolor) {
        final Context context = mcontext;
        final RelativeLayout bannerlayout = new RelativeLayout(mcontext);
        // A non-positive height fraction falls back to 0.5, so w = 1080 gives a 540-pixel banner,
        // while 0.4 would give 432.
        if (carouselheight <= 0) {
            carouselheight = 0.5;
        }
        LayoutParams bannerParams = new LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, (int) (w * carouselheight));
        bannerlayout.setPadding(0, 0, 0, 0);
        bannerlayout.setLayoutParams(bannerParams);
        parentLayout.addView(bannerlayout);

        // Negative margins are clamped to 0, which also lets the exact margins == 0 check for
        // caption visibility below treat them as no margin.
        if (margins <= 0) {
            margins = 0;
        }
        final ViewPager vp_ad = new ViewPager(mcontext);
        final LayoutParams pagerParams = new LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        // Each side gets w * margins pixels, truncated: margins = 0.1 on w = 1080 gives 108 pixels
        // left and right.
        pagerParams.setMargins((int) (w * margins), 0, (int) (w * margins), 0);
        vp_ad.setLayoutParams(pagerParams);

        switch (CarouselAnim) {
            case 0:

                break;
            case 1:
                vp_ad.setPageTransformer(true, new ScaleInTransformer());
                break;
            case 2:
                vp_ad.setPageTransformer(true, new RotateYTransformer());
                break;
            case 3:
                vp_ad.setPageTransformer(true, new RotateUpPageTransformer());
                break;
            case 4:
                vp_ad.setPageTransformer(true, new RotateDownPageTransformer());
                break;
            case 5:
                vp_ad.setPageTransformer(true, new AlphaPageTransformer());
                break;
        }
        bannerlayout.setClipChildren(false);

        vp_ad.setClipChildren(false);
        // shadow is used as the pixel gap between adjacent pages.
        vp_ad.setPageMargin(shadow);
        // Four pages per side are retained by default; lowered to two below when there are at
        // least three items.
        vp_ad.setOffscreenPageLimit(4);

        bannerlayout.addView(vp_ad);

        // 实例化carousel下面的任务栏
        RelativeLayout relativeLayout = new RelativeLayout(mcontext);
        RelativeLayout.LayoutParams lp_rl1 = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, 80);
        lp_rl1.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);

        lp_rl1.addRule(RelativeLayout.CENTER_VERTICAL);

        bannerlayout.addView(relativeLayout, lp_rl1);
        // A positive opacity paints the bar black and scales its alpha into the 0 to 255 range, so
        // 0.5 gives (int) 127.5 = 127; zero or negative leaves the bar with no background.
        if (!(backgroundopacity <= 0)) {
            relativeLayout.setBackgroundColor(Color.BLACK);
            relativeLayout.getBackground().setAlpha((int) (backgroundopacity * 255));
        }
        // isshowtitle must be non-null because equals is called on it. "1" forces the bar on, "2"
        // forces it off, and any other value shows it only for the plain slide (CarouselAnim 0)
        // with zero side margins.
        if (isshowtitle.equals("1")) {
            relativeLayout.setVisibility(View.VISIBLE);
        } else if (isshowtitle.equals("2")) {
            relativeLayout.setVisibility(View.GONE);
        } else {
            if (CarouselAnim == 0 && margins == 0) {
                relativeLayout.setVisibility(View.VISIBLE);
            } else {
                relativeLayout.setVisibility(View.GONE);
            }
        }

        final TextView titleView = new TextView(mcontext);
        // An empty or null color keeps white text with a black shadow; a custom color is applied
        // without the shadow, and any exception while parsing or applying it falls back to the
        // white, shadowed style.
        if (TextUtils.isEmpty(textcolor)) {
            titleView.setShadowLayer(1, 3, 3, Color.BLACK);// 文字加阴影，
            titleView.setTextColor(Color.WHITE);
        } else {
            try {


                titleView.setTextColor(ColorUtils.parseColor(textcolor));
            } catch (Exception e) {
                titleView.setShadowLayer(1, 3, 3, Color.BLACK);// 文字加阴影，
                titleView.setTextColor(Color.WHITE);
            }
        }

        titleView.setMaxLines(1);
        titleView.setPadding(20, 0, 0, 0);
        // paddingLeft paddingTop paddingRight paddingBottom
        LayoutParams lp_tv_skinname = new LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        lp_tv_skinname.addRule(
                RelativeLayout.ALIGN_PARENT_LEFT,
                RelativeLayout.TRUE);
        lp_tv_skinname.addRule(RelativeLayout.CENTER_VERTICAL);
        // The caption starts o pixels in from the bar's left edge, plus the 20 pixels of padding,
        // with 10 pixels kept free on its right.
        lp_tv_skinname.setMargins(o, 0, 10, 0);
        relativeLayout.addView(titleView, lp_tv_skinname);

        // Dot indicator container
        RelativeLayout.LayoutParams lp_rl2 = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);

        RelativeLayout relativeLayout2 = new RelativeLayout(mcontext);

        lp_rl2.addRule(RelativeLayout.CENTER_IN_PARENT);

        relativeLayout.addView(relativeLayout2, lp_rl2);

        // carousel标题右面放个小圆点 表示播放进度
        final LinearLayout ll_dot = new LinearLayout(mcontext);
        LayoutParams lp_ll_dot = new LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        // The dot row sits 30 pixels from the top and right of its container, with o as its left
        // margin.
        lp_ll_dot.setMargins(o, 30, 30, 0);
        lp_ll_dot.addRule(RelativeLayout.ALIGN_PARENT_RIGHT,
                RelativeLayout.TRUE);
        lp_rl2.addRule(RelativeLayout.CENTER_IN_PARENT);
        relativeLayout2.addView(ll_dot, lp_ll_dot);
        // Sized from the item count; titles and urls are filled in the same loop, so index i
        // refers to the same item in all three.
        String[] imageUrls = new String[shouyeinfo.getShouyeitembeans().size()];
        final List<String> titles = new ArrayList<String>();
        final List<String> urls = new ArrayList<String>();
        if (imageUrls.length >= 3) {
            vp_ad.setOffscreenPageLimit(2);
        }

        for (int i = 0; i < shouyeinfo.getShouyeitembeans().size(); i++) {
            // Concatenating an empty string stores a null field as the text "null" instead of a
            // null entry.
            imageUrls[i] = shouyeinfo.getShouyeitembeans().get(i).getIMG() + "";
            titles.add(shouyeinfo.getShouyeitembeans().get(i).getTITLE() + "");
            urls.add(shouyeinfo.getShouyeitembeans().get(i).getURL() + "");
        }


        // Exceptions thrown while wiring the carousel are caught and ignored, leaving the banner
        // attached to parentLayout as it was at the failure.
        try {
            if (shouyeinfo.getShouyeitembeans().size() != 0) {

                titleView.setText(titles.get(0) + "");
                // AdCarousel receives isAutoPlay along with the pager, the dot row, the two
                // numeric arguments and the thumb array.
                final AdCarousel sseh_ad = new AdCarousel(mcontext, vp_ad,
                        ll_dot, 5,
                        0,
                        imageUrls, isAutoPlay);
                sseh_ad.start();
                sseh_ad.setOnAdItemClickListener(new AdCarousel.OnAdItemClickListener() // Home
                        // page
                        // Carousel
                        // item
                        // click
                        // listener
                {

                    @Override
                    public void onItemClick(View view, int position)
                    // Click on carousel Item
                    {

                        // position must be the 0-based item index into urls.
                        String url = urls.get(position);
                        PlayerLauncher.open(context, url.toString(), (RelativeLayout) null, (WebView) null);

                    }
                });
                sseh_ad.setOnAdPageChangeListener(new AdCarousel.OnAdPageChangeListener() // Home
                        // page
                        // Carousel
                        // page
                        // change
                        // listener
                {

                    @Override
                    public void onPageSelected2(int arg0) {

                        // Position 0 and 1 both show the first title, length + 1 shows the last,
                        // and any other p shows title p - 1; with three items, position 4 shows
                        // title 2.
                        int index = arg0;
                        if (arg0 == 0) {
                            index = 1;
                        } else if (arg0 == imageUrls.length + 1) {
                            index = imageUrls.length;
                        }
                        titleView.setText(titles.get(index - 1) + "");
                    }

                    // Scroll progress and scroll state are not used; only selection updates the
                    // caption.
                    @Override
                    public void onPageScrolled2(int arg0, float arg1, int arg2) {


                    }

                    @Override
                    public void onPageScrollStateChanged2(int arg0) {


                    }

                });
            }
        } catch (Exception e) {
        }

    }
}
