/*
 * Builds image carousel banners into a vertical LinearLayout, in three variants that differ in how
 * much horizontal margin the pager gets and whether the caption bar is shown. Each method stacks
 * three parts: a RelativeLayout half as tall as w, a ViewPager with an optional page transformer,
 * and a bottom overlay holding a caption TextView and a dot container. It then copies the thumb,
 * title and url strings of the chosen row out of baseUiInfos and hands the pager, dots and thumbs
 * to a pager helper. Item clicks open the matching url through PlayerLauncher, and page selections
 * rewrite the caption from the titles list.
 */
package unnamed;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.TextView;

import com.valmelia.bean.BaseUiInfo;
import com.valmelia.viewpager.transformer.AlphaPageTransformer;
import com.valmelia.viewpager.transformer.RotateDownPageTransformer;
import com.valmelia.viewpager.transformer.RotateUpPageTransformer;
import com.valmelia.viewpager.transformer.RotateYTransformer;
import com.valmelia.viewpager.transformer.ScaleInTransformer;
import com.tencent.smtt.sdk.WebView;

import java.util.ArrayList;
import java.util.List;

/**
 * Banner section builders in three layouts
 */
public class BannerSection {

    /**
     * Full-width banner with caption bar
     */
    public static void addBasicBanner(LinearLayout parentLayout, int lineitemnumber, Context mcontext,
                                      ArrayList<BaseUiInfo> baseUiInfos, int w, int o, int number, int CarouselAnim) {
        // Copied into a final local so the anonymous click listener further down can hand it to
        // PlayerLauncher.
        final Context context = mcontext;

        RelativeLayout bannerlayout = new RelativeLayout(mcontext);
        // The height is half of w using integer division, so w = 1080 gives 540 and w = 1081 also
        // gives 540; the width always fills the parent.
        LayoutParams bannerParams = new LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, w * 1 / 2);
        bannerlayout.setLayoutParams(bannerParams);
        // The container is attached to parentLayout before its children exist, so it lands below
        // whatever sections were added to parentLayout earlier.
        parentLayout.addView(bannerlayout);

        final ViewPager vp_ad = new ViewPager(mcontext);
        LayoutParams pagerParams = new LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        vp_ad.setLayoutParams(pagerParams);

        // Carousel switch animation
        switch (CarouselAnim) {
            // Case 0, and any value outside 1 to 5, sets no transformer, so the pager keeps its
            // default sliding transition.
            case 0:

                break;
            case 1:
                // The true argument tells ViewPager to draw pages from last to first, so earlier
                // pages end up on top of later ones while the transformer moves them.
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

        // Turning off clipping on both the container and the pager lets scaled or rotated pages
        // draw beyond the pager's own bounds instead of being cut at its edge.
        bannerlayout.setClipChildren(false);
        vp_ad.setClipChildren(false);

        bannerlayout.addView(vp_ad);


        // Bottom overlay title bar
        RelativeLayout relativeLayout = new RelativeLayout(mcontext);
        // The caption bar is a fixed 80 pixels tall and pinned to the banner's bottom; because it
        // is added after the pager, it draws over the lower edge of the images.
        RelativeLayout.LayoutParams lp_rl1 = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, 80);
        lp_rl1.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        lp_rl1.addRule(RelativeLayout.CENTER_VERTICAL);
        bannerlayout.addView(relativeLayout, lp_rl1);

        // Carousel title
        final TextView titleView = new TextView(mcontext);
        titleView.setShadowLayer(1, 3, 3, Color.BLACK); // Text shadow
        titleView.setTextColor(Color.WHITE);
        titleView.setMaxLines(1);
        titleView.setPadding(20, 0, 0, 0);
        LayoutParams lp_tv_skinname = new LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        lp_tv_skinname.addRule(
                RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
        lp_tv_skinname.addRule(RelativeLayout.CENTER_VERTICAL);
        // The caption starts o pixels from the bar's left edge, plus the 20 pixels of left padding
        // set above, and keeps 10 pixels clear on its right.
        lp_tv_skinname.setMargins(o, 0, 10, 0);

        relativeLayout.addView(titleView, lp_tv_skinname);

        // Dot indicator container
        RelativeLayout.LayoutParams lp_rl2 = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);

        // This middle layer spans the bar's full width, which is what lets the dot row inside it
        // align to the right edge.
        RelativeLayout relativeLayout2 = new RelativeLayout(mcontext);

        lp_rl2.addRule(RelativeLayout.CENTER_IN_PARENT);

        relativeLayout.addView(relativeLayout2, lp_rl2);

        // Dot indicators
        // Place carousel indicator dots on the right
        final LinearLayout ll_dot = new LinearLayout(mcontext);
        LayoutParams lp_ll_dot = new LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        // The dot row sits 30 pixels below the top of its container and 30 pixels in from the
        // right edge, with o also applied as a left margin.
        lp_ll_dot.setMargins(o, 30, 30, 0);
        lp_ll_dot.addRule(RelativeLayout.ALIGN_PARENT_RIGHT,
                RelativeLayout.TRUE);
        lp_rl2.addRule(RelativeLayout.CENTER_IN_PARENT);
        relativeLayout2.addView(ll_dot, lp_ll_dot);
        // The array is sized from the row's item count, and titles and urls are filled in the same
        // loop, so index i of all three refers to the same item.
        String[] imageUrls = new String[baseUiInfos.get(lineitemnumber).getCategoryInfo().size()];
        final List<String> titles = new ArrayList<String>();
        final List<String> urls = new ArrayList<String>();
        for (int i = 0; i < baseUiInfos.get(lineitemnumber).getCategoryInfo().size(); i++) {
            // Appending an empty string turns a null field into the text "null" rather than
            // storing a null entry.
            imageUrls[i] = baseUiInfos.get(lineitemnumber).getCategoryInfo().get(i).getThumb() + "";
            titles.add(baseUiInfos.get(lineitemnumber).getCategoryInfo().get(i).getTitle() + "");
            urls.add(baseUiInfos.get(lineitemnumber).getCategoryInfo().get(i).getUrl() + "");
        }

        // Any exception thrown while wiring the carousel is caught and dropped, so the method
        // still returns normally with the banner container already attached to parentLayout.
        try {
            // With no items the helper is never created, leaving the banner with an empty pager
            // and a blank caption.
            if (baseUiInfos.get(lineitemnumber).getCategoryInfo().size() != 0) {

                // The caption is seeded with the first title because no page-selected callback has
                // run yet at this point.
                titleView.setText(titles.get(0) + "");
                final AdPagerHelper sseh_ad = new AdPagerHelper(mcontext,
                        vp_ad, ll_dot, 5,
                        0,
                        imageUrls);
                sseh_ad.start();
                sseh_ad.setOnAdItemClickListener(new AdPagerHelper.OnAdItemClickListener() {

                    @Override
                    public void onItemClick(View view, int position) // Click
                    // on carousel Item
                    {
                        // position is used directly as an index into urls, so it must be the
                        // 0-based item index.
                        PlayerLauncher.open(context,
                                urls.get(position).toString(), (RelativeLayout) null, (WebView) null);
                    }
                });
                sseh_ad.setOnAdPageChangeListener(new AdPagerHelper.OnAdPageChangeListener() // Carousel
                // page
                // change
                // listener
                {

                    @Override
                    public void onPageSelected(int arg0) {

                        // The selected position is treated as 1-based with one extra slot at each
                        // end: 0 maps to the first title, length + 1 to the last, and any other p
                        // to title p - 1. With three items, positions 0 to 4 show titles 0, 0, 1,
                        // 2, 2.
                        int index = arg0;
                        if (arg0 == 0) {
                            index = 1;
                        } else if (arg0 == imageUrls.length + 1) {
                            index = imageUrls.length;
                        }
                        titleView.setText(titles.get(index - 1) + "");

                    }

                    // Scroll progress and scroll state are ignored; only a completed selection
                    // changes the caption.
                    @Override
                    public void onPageScrolled(int arg0, float arg1, int arg2) {

                    }

                    @Override
                    public void onPageScrollStateChanged(int arg0) {

                    }
                });
            }
        } catch (Exception e) {
        }

    }

    /**
     * Inset banner with side margins
     */
    public static void addMarginBanner(LinearLayout parentLayout, int lineitemnumber, Context mcontext,
                                       ArrayList<BaseUiInfo> baseUiInfos, int w, int o, int number, int CarouselAnim) {
        // Copied into a final local so the click listener below can pass it to PlayerLauncher.
        final Context context = mcontext;

        RelativeLayout bannerlayout = new RelativeLayout(mcontext);
        LayoutParams bannerParams = new LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, w * 1 / 2);
        bannerlayout.setPadding(0, 0, 0, 0);
        bannerlayout.setLayoutParams(bannerParams);
        parentLayout.addView(bannerlayout);

        // Side margins around the pager
        final ViewPager vp_ad = new ViewPager(mcontext);
        LayoutParams pagerParams = new LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        // Each side loses w / 14 pixels, truncated, so w = 1080 leaves 77 pixels on both sides in
        // which neighbouring pages stay visible because clipping is turned off below.
        pagerParams.setMargins(w / 14, 0, w / 14, 0);
        vp_ad.setLayoutParams(pagerParams);

        // Page transition animations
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


        // Adjacent pages are separated by 10 pixels of blank space inside the pager.
        vp_ad.setPageMargin(10);
        // Up to four pages on each side of the current one are kept alive; this is lowered to 2
        // further down once the item count is known to be 3 or more.
        vp_ad.setOffscreenPageLimit(4);


        bannerlayout.addView(vp_ad);

        // Bottom overlay title bar
        RelativeLayout relativeLayout = new RelativeLayout(mcontext);
        RelativeLayout.LayoutParams lp_rl1 = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, 80);
        lp_rl1.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);

        lp_rl1.addRule(RelativeLayout.CENTER_VERTICAL);

        bannerlayout.addView(relativeLayout, lp_rl1);
        // The bar, caption and dots are still built and wired, because the helper is handed ll_dot
        // and the page listener keeps writing into titleView; only their display is removed from
        // layout.
        relativeLayout.setVisibility(View.GONE);// Hide the title bar

        // Carousel title
        final TextView titleView = new TextView(mcontext);
        titleView.setShadowLayer(1, 3, 3, Color.BLACK); // Text shadow
        titleView.setTextColor(Color.WHITE);
        titleView.setMaxLines(1);
        titleView.setPadding(20, 0, 0, 0);
        LayoutParams lp_tv_skinname = new LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        lp_tv_skinname.addRule(
                RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
        lp_tv_skinname.addRule(RelativeLayout.CENTER_VERTICAL);
        lp_tv_skinname.setMargins(o, 0, 10, 0);
        relativeLayout.addView(titleView, lp_tv_skinname);

        // Dot indicator layout
        RelativeLayout.LayoutParams lp_rl2 = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        RelativeLayout relativeLayout2 = new RelativeLayout(mcontext);
        lp_rl2.addRule(RelativeLayout.CENTER_IN_PARENT);
        relativeLayout.addView(relativeLayout2, lp_rl2);

        // Dot indicators
        // Place carousel indicator dots on the right
        final LinearLayout ll_dot = new LinearLayout(mcontext);
        LayoutParams lp_ll_dot = new LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        lp_ll_dot.setMargins(o, 30, 30, 0);
        lp_ll_dot.addRule(RelativeLayout.ALIGN_PARENT_RIGHT,
                RelativeLayout.TRUE);
        lp_rl2.addRule(RelativeLayout.CENTER_IN_PARENT);
        relativeLayout2.addView(ll_dot, lp_ll_dot);
        // Sized from the row's item count; titles and urls are filled in the same order, so index
        // i of all three describes one item.
        String[] imageUrls = new String[baseUiInfos.get(lineitemnumber).getCategoryInfo().size()];
        final List<String> titles = new ArrayList<String>();
        final List<String> urls = new ArrayList<String>();

        // Set ViewPager preload count to 2 if there are 3 or more items
        if (imageUrls.length >= 3) {
            // With one or two items the earlier limit of 4 stays in effect.
            vp_ad.setOffscreenPageLimit(2);
        }

        for (int i = 0; i < baseUiInfos.get(lineitemnumber).getCategoryInfo().size(); i++) {
            imageUrls[i] = baseUiInfos.get(lineitemnumber).getCategoryInfo().get(i).getThumb() + "";
            titles.add(baseUiInfos.get(lineitemnumber).getCategoryInfo().get(i).getTitle() + "");
            urls.add(baseUiInfos.get(lineitemnumber).getCategoryInfo().get(i).getUrl() + "");
        }


        // Exceptions raised while filling or wiring the carousel are swallowed, so the banner
        // stays attached to parentLayout even if setup fails partway.
        try {
            if (baseUiInfos.get(lineitemnumber).getCategoryInfo().size() != 0) {
                titleView.setText(titles.get(0) + "");

                // This variant drives the pager through AdPagerHelperPlain rather than
                // AdPagerHelper, passing the same dot container, the same two numeric arguments
                // and the thumb array.
                final AdPagerHelperPlain ah_ad = new AdPagerHelperPlain(
                        mcontext, vp_ad, ll_dot,
                        5,
                        0,
                        imageUrls);
                ah_ad.start();
                ah_ad.setOnAdItemClickListener(new AdPagerHelperPlain.OnAdItemClickListener() {

                    @Override
                    public void onItemClick(View view, int position)
                    // Click on carousel Item
                    {
                        // position is used directly as a 0-based index into urls.
                        PlayerLauncher.open(context,
                                urls.get(position).toString(), (RelativeLayout) null, (WebView) null);
                    }
                });
                ah_ad.setOnAdPageChangeListener(new AdPagerHelperPlain.OnAdPageChangeListener() // Carousel
                // page
                // change
                // listener
                {

                    @Override
                    public void onPageSelected(int arg0) {

                        // Same mapping as in addBasicBanner: 0 and 1 both give the first title,
                        // length + 1 gives the last. With two items, position 3 equals length + 1
                        // and shows title 1.
                        int index = arg0;
                        if (arg0 == 0) {
                            index = 1;
                        } else if (arg0 == imageUrls.length + 1) {
                            index = imageUrls.length;
                        }
                        titleView.setText(titles.get(index - 1) + "");
                    }

                    // Scroll progress and state are not used here.
                    @Override
                    public void onPageScrolled(int arg0, float arg1, int arg2) {

                    }

                    @Override
                    public void onPageScrollStateChanged(int arg0) {


                    }
                });
            }
        } catch (Exception e) {
        }

    }


    /**
     * Banner with wide side margins
     */
    public static void addNarrowBanner(LinearLayout parentLayout, int lineitemnumber, Context mcontext,
                                       ArrayList<BaseUiInfo> baseUiInfos, int w, int o, int number, int CarouselAnim) {
        // Copied into a final local for use inside the anonymous click listener.
        final Context context = mcontext;
        RelativeLayout bannerlayout = new RelativeLayout(mcontext);
        LayoutParams bannerParams = new LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, w * 1 / 2);
        bannerlayout.setPadding(0, 0, 0, 0);
        bannerlayout.setLayoutParams(bannerParams);
        parentLayout.addView(bannerlayout);

        // Side margins around the pager
        final ViewPager vp_ad = new ViewPager(mcontext);
        LayoutParams pagerParams = new LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        // w / 5 on each side leaves the pager three fifths of the width: w = 1080 gives 216-pixel
        // margins and a 648-pixel pager, so more of the neighbouring pages shows than in
        // addMarginBanner.
        pagerParams.setMargins(w / 5, 0, w / 5, 0);
        vp_ad.setLayoutParams(pagerParams);

        // Page transition animations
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


        // No offscreen limit is set here, so the pager keeps ViewPager's default of one page per
        // side unless the item-count check below raises it.
        vp_ad.setPageMargin(10);


        bannerlayout.addView(vp_ad);

        // Bottom overlay title bar
        RelativeLayout relativeLayout = new RelativeLayout(mcontext);
        RelativeLayout.LayoutParams lp_rl1 = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, 80);
        lp_rl1.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);

        lp_rl1.addRule(RelativeLayout.CENTER_VERTICAL);


        bannerlayout.addView(relativeLayout, lp_rl1);
        // Hidden like in addMarginBanner, but still built because titleView and ll_dot are handed
        // to the helper and the page listener.
        relativeLayout.setVisibility(View.GONE);// Hide the title bar
        final TextView titleView = new TextView(mcontext);
        titleView.setShadowLayer(1, 3, 3, Color.BLACK);// 文字加阴影，
        titleView.setTextColor(Color.WHITE);
        titleView.setMaxLines(1);
        titleView.setPadding(20, 0, 0, 0);
        // paddingLeft paddingTop paddingRight paddingBottom
        LayoutParams lp_tv_skinname = new LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        lp_tv_skinname.addRule(
                RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
        lp_tv_skinname.addRule(RelativeLayout.CENTER_VERTICAL);
        lp_tv_skinname.setMargins(o, 0, 10, 0);
        relativeLayout.addView(titleView, lp_tv_skinname);

        // Dot indicator container
        RelativeLayout.LayoutParams lp_rl2 = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        RelativeLayout relativeLayout2 = new RelativeLayout(mcontext);
        lp_rl2.addRule(RelativeLayout.CENTER_IN_PARENT);
        relativeLayout.addView(relativeLayout2, lp_rl2);

        // Dot indicators
        // Place carousel indicator dots on the right
        final LinearLayout ll_dot = new LinearLayout(mcontext);
        LayoutParams lp_ll_dot = new LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        lp_ll_dot.setMargins(o, 30, 30, 0);
        lp_ll_dot.addRule(RelativeLayout.ALIGN_PARENT_RIGHT,
                RelativeLayout.TRUE);
        lp_rl2.addRule(RelativeLayout.CENTER_IN_PARENT);
        relativeLayout2.addView(ll_dot, lp_ll_dot);
        String[] imageUrls = new String[baseUiInfos.get(lineitemnumber).getCategoryInfo().size()];
        final List<String> titles = new ArrayList<String>();
        final List<String> urls = new ArrayList<String>();
        // Three or more items raise the retained pages to two on each side of the current one;
        // with fewer, the default remains.
        if (imageUrls.length >= 3) {
            vp_ad.setOffscreenPageLimit(2);
        }

        for (int i = 0; i < baseUiInfos.get(lineitemnumber).getCategoryInfo().size(); i++) {
            imageUrls[i] = baseUiInfos.get(lineitemnumber).getCategoryInfo().get(i).getThumb() + "";
            titles.add(baseUiInfos.get(lineitemnumber).getCategoryInfo().get(i).getTitle() + "");
            urls.add(baseUiInfos.get(lineitemnumber).getCategoryInfo().get(i).getUrl() + "");
        }


        // Any exception during setup is caught and ignored, leaving the attached banner as it was
        // when the failure happened.
        try {
            if (baseUiInfos.get(lineitemnumber).getCategoryInfo().size() != 0) {
                titleView.setText(titles.get(0) + "");
                // Uses the same AdPagerHelperPlain setup as addMarginBanner, with the dot
                // container, the two numeric arguments and the thumb array.
                final AdPagerHelperPlain ah_ad = new AdPagerHelperPlain(
                        mcontext, vp_ad, ll_dot,
                        5,
                        0,
                        imageUrls);
                ah_ad.start();
                ah_ad.setOnAdItemClickListener(new AdPagerHelperPlain.OnAdItemClickListener() // Carousel
                // item
                // click
                // listener
                {

                    @Override
                    public void onItemClick(View view, int position)
                    // Click on carousel Item
                    {
                        // position indexes urls directly as a 0-based item index.
                        PlayerLauncher.open(context,
                                urls.get(position).toString(), (RelativeLayout) null, (WebView) null);
                    }
                });
                ah_ad.setOnAdPageChangeListener(new AdPagerHelperPlain.OnAdPageChangeListener() // Carousel
                // page
                // change
                // listener
                {

                    @Override
                    public void onPageSelected(int arg0) {

                        // Position 0 and 1 both show the first title, length + 1 the last, and any
                        // other p title p - 1; with four items, position 5 shows title 3.
                        int index = arg0;
                        if (arg0 == 0) {
                            index = 1;
                        } else if (arg0 == imageUrls.length + 1) {
                            index = imageUrls.length;
                        }
                        titleView.setText(titles.get(index - 1) + "");

                    }

                    // Scroll callbacks are left empty; only selection updates the caption.
                    @Override
                    public void onPageScrolled(int arg0, float arg1, int arg2) {
                    }

                    @Override
                    public void onPageScrollStateChanged(int arg0) {
                    }
                });
            }
        } catch (Exception e) {
        }

    }
}
