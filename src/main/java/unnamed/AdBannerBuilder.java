/*
 * Builds image ad banners for a home-style feed from a shouyebean holding a list of items, each
 * with an image address and a target URL. Each static method creates or inflates a container,
 * sizes it from the screen width and a ratio, appends it to the caller's LinearLayout, loads the
 * images of the first one to four items through BitmapUtils, and attaches click listeners that
 * pass the matching item's URL to PlayerLauncher.openUrl. The methods share no state, so each call
 * simply adds one more child to the end of the layout. Item i always feeds slot i+1, and the
 * listeners read the item list again at click time.
 */
package unnamed;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.lidroid.xutils.BitmapUtils;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.valmelia.bean.shouyebean;
import com.valmelia.view.MinRoundImageView;
import com.valmelia.xiushui.R;
import com.tencent.smtt.sdk.WebView;

import java.io.IOException;

import org.apache.http.Header;

import pl.droidsonroids.gif.GifDrawable;
import pl.droidsonroids.gif.GifImageView;

/**
 * Holder of static builders only; every method takes the same eleven-parameter list, so a caller
 * can switch between styles without changing its arguments.
 */
public class AdBannerBuilder {

    /**
     * Shows the first item as one full-width image, either as an animated GIF fetched over HTTP or
     * as a static image from an inflated layout, wrapped in a plain LinearLayout that carries the
     * margins and background.
     */
    public static void addSingleImageBanner(String icon, boolean isFillParent, String type, LinearLayout layout, Context context, shouyebean shouyebeans, int screenWidth, int leftRight, int topBottom, double widthHeight, BitmapUtils bitmapUtils) {
        // The wrapper sits between the caller's layout and the image, so the margins and the
        // placeholder background surround the image instead of being set on the image itself.
        final LinearLayout factlayout = new LinearLayout(context);

        // The height follows the content, and setAdjustViewBounds on the image then lets the
        // loaded picture's aspect ratio decide how tall the banner becomes.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        // With isFillParent the banner runs edge to edge; otherwise it is inset by leftRight on
        // both sides, with no top or bottom margin in either case.
        if (isFillParent) {
            params.setMargins(0, 0, 0, 0);
        } else {

            params.setMargins(leftRight, 0, leftRight, 0);

        }
        // TextUtils.isEmpty is true for null as well as "", so a missing icon gives a transparent
        // wrapper, while any text shows the loading drawable until an image covers it.
        if (TextUtils.isEmpty(icon)) {
            factlayout.setBackgroundColor(Color.TRANSPARENT); //如果不需要后台图片
        } else {
            factlayout.setBackgroundResource(R.drawable.loading_bgs); //如果需要后台图片
        }
        factlayout.setLayoutParams(params);
        // Zero margins on the inner view make it fill the wrapper's width, so only the wrapper's
        // margins count.
        LinearLayout.LayoutParams params1 = new LinearLayout.LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        params1.setMargins(0, 0, 0, 0);

        if ((shouyebeans.getShouyeitembeans().size() >= 1) && (shouyebeans.getShouyeitembeans().get(0).getIMG().endsWith("gif") || shouyebeans.getShouyeitembeans().get(0).getIMG().endsWith("GIF") || shouyebeans.getShouyeitembeans().get(0).getIMG().endsWith("Gif"))) {
            // GifImageView can hold the GifDrawable decoded in onSuccess, which plays the frames
            // of an animated image.
            final GifImageView imageView = new GifImageView(context);
            imageView.setAdjustViewBounds(true);
            imageView.setLayoutParams(params1);
            // The views are attached before any download starts, so the banner holds its place in
            // the layout order at once and shows its background while loading runs.
            factlayout.addView(imageView);
            layout.addView(factlayout);
            if (shouyebeans.getShouyeitembeans().size() >= 1) {
                String gifUrl = shouyebeans.getShouyeitembeans().get(0).getIMG();
                if (gifUrl.endsWith(".gif") || gifUrl.endsWith(".GIF") || gifUrl.endsWith(".Gif") || gifUrl.endsWith(".GIf") || gifUrl.endsWith(".gIF") || gifUrl.endsWith(".GiF") || gifUrl.endsWith(".giF") || gifUrl.endsWith(".gIf")) {
                    // Each GIF banner gets its own client; get returns at once, and the handler's
                    // callbacks come through the looper of the thread that built the handler,
                    // which is the UI thread when banners are built there.
                    AsyncHttpClient client = new AsyncHttpClient();
                    client.get(gifUrl,new AsyncHttpResponseHandler() {

                        @Override
                        public void onSuccess(int statusCode, Header[] headers, byte[] binaryData) {
                            GifDrawable drawable = null;//加载图片
                            try {
                                drawable = new GifDrawable(binaryData); //加载图片
                            } catch (IOException e) {
                                Logger2.log("加载图失败");
                            }
                            imageView.setImageDrawable(drawable); //将加载好的图片显示在gifImageView
                        }

                        // On an HTTP error or a network failure nothing changes: there is no retry
                        // and no fallback image, so the placeholder background stays.
                        @Override
                        public void onFailure(int statusCode, Header[] headers, byte[] binaryData, Throwable error) {

                        }
                    });
                } else {
                    // The dotless-suffix case loads through BitmapUtils into the same
                    // GifImageView, as for any other image address.
                    bitmapUtils.display(imageView, shouyebeans.getShouyeitembeans().get(0).getIMG());
                }
            }
            // The casts on the null arguments are needed because Java picks the openUrl overload
            // from the static parameter types, and a bare null would not say which one to use.
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // This listener reads the list when it is clicked, not when it is built, so it
                    // opens whatever item 0 holds at that moment.
                    PlayerLauncher.openUrl(context, shouyebeans.getShouyeitembeans().get(0).getURL(), (RelativeLayout) null, (WebView) null);
                }
            });

        } else {
            View view = LayoutInflater.from(context).inflate(
                    R.layout.advstyle_1, null);
            LinearLayout layout1 = (LinearLayout) view.findViewById(R.id.layout_1);
            MinRoundImageView imageView = (MinRoundImageView) view.findViewById(R.id.adv_imageview_1);

            imageView.setAdjustViewBounds(true);
            layout1.setLayoutParams(params1);
            factlayout.addView(layout1);
            layout.addView(factlayout);
            // With an empty list no image is requested, but the wrapper has already been added, so
            // an empty banner with only its background still takes up space.
            if (shouyebeans.getShouyeitembeans().size() >= 1) {
                bitmapUtils.display(imageView, shouyebeans.getShouyeitembeans().get(0).getIMG());
            }
            // Unlike the GIF branch, this listener guards the index, so clicking an empty banner
            // does nothing.
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (shouyebeans.getShouyeitembeans().size() > 0) {
                        PlayerLauncher.openUrl(context, shouyebeans.getShouyeitembeans().get(0).getURL(), (RelativeLayout) null, (WebView) null);
                    }
                }
            });
        }
    }

    /**
     * Lays out the first two items side by side in an inflated layout. A positive widthHeight
     * fixes the height as widthHeight times screenWidth, truncated by the int cast: 0.4 × 1080
     * gives 432, and 0.333 × 1080 gives 359.64, which becomes 359. A zero or negative ratio falls
     * back to WRAP_CONTENT.
     */
    public static void addTwoImageBanner(String icon, boolean isFillParent, String type, LinearLayout layout, Context context, shouyebean shouyebeans, int screenWidth, int leftRight, int topBottom, double widthHeight, BitmapUtils bitmapUtils) {
        LinearLayout.LayoutParams params;
        if (widthHeight <= 0) {
            params = new LinearLayout.LayoutParams(
                    LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        } else {
            params = new LinearLayout.LayoutParams(
                    LayoutParams.MATCH_PARENT, (int) (widthHeight * screenWidth));
        }
        if (isFillParent) {
            params.setMargins(0, 0, 0, 0);
        } else {
            params.setMargins(leftRight, 0, leftRight, 0);
        }
        // Only layout_11 is taken from the inflated view and added to the caller's layout, and the
        // two image slots are looked up inside that same hierarchy.
        View view = LayoutInflater.from(context).inflate(
                R.layout.advstyle_11, null);
        LinearLayout factlayout = (LinearLayout) view.findViewById(R.id.layout_11);
        if (TextUtils.isEmpty(icon)) {
            factlayout.setBackgroundColor(Color.TRANSPARENT); //如果不需要后台图片
        } else {
            factlayout.setBackgroundResource(R.drawable.loading_bgs); //如果需要后台图片
        }
        MinRoundImageView imageView = (MinRoundImageView) view.findViewById(R.id.adv_imageview_1);
        MinRoundImageView imageView2 = (MinRoundImageView) view.findViewById(R.id.adv_imageview_2);
        factlayout.setLayoutParams(params);
        // The row is added before the images are requested, so it appears at once with its
        // background.
        layout.addView(factlayout);
        // Loads are nested by count: with one item only the first slot gets an image and the
        // second keeps showing the background; with two or more, items 0 and 1 fill both slots and
        // any further items are left out.
        if (shouyebeans.getShouyeitembeans().size() >= 1) {
            bitmapUtils.display(imageView, shouyebeans.getShouyeitembeans().get(0).getIMG());
            if (shouyebeans.getShouyeitembeans().size() >= 2) {
                bitmapUtils.display(imageView2, shouyebeans.getShouyeitembeans().get(1).getIMG());
            }
        }
        // The size check runs at each click, so a slot with no matching item does nothing when
        // tapped.
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (shouyebeans.getShouyeitembeans().size() > 0) {
                    PlayerLauncher.openUrl(context, shouyebeans.getShouyeitembeans().get(0).getURL(), (RelativeLayout) null, (WebView) null);
                }
            }
        });
        imageView2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The index is fixed per slot. The second slot opens item 1 when it exists, whatever
                // the list looked like when the banner was built.
                if (shouyebeans.getShouyeitembeans().size() > 1) {
                    PlayerLauncher.openUrl(context, shouyebeans.getShouyeitembeans().get(1).getURL(), (RelativeLayout) null, (WebView) null);
                }
            }
        });
    }

    /**
     * Shows the first three items in one row from advstyle_12. The height always comes from the
     * ratio, with no WRAP_CONTENT fallback: widthHeight 0.3 with screenWidth 1080 gives 324, while
     * 0 gives a row 0 pixels tall.
     */
    public static void addThreeImageBanner(String icon, boolean isFillParent, String type, LinearLayout layout, Context context, shouyebean shouyebeans, int screenWidth, int leftRight, int topBottom, double widthHeight, BitmapUtils bitmapUtils) {
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                LayoutParams.MATCH_PARENT, (int) (widthHeight * screenWidth));
        // The side insets are set here whatever isFillParent holds, so this style is always inset
        // by leftRight.
        params.setMargins(leftRight, 0, leftRight, 0);
        View view = LayoutInflater.from(context).inflate(
                R.layout.advstyle_12, null);
        LinearLayout factlayout = (LinearLayout) view.findViewById(R.id.layout_12);
        // The loading background is set whatever icon holds, unlike the one- and two-image
        // builders.
        factlayout.setBackgroundResource(R.drawable.loading_bgs);
        MinRoundImageView imageView = (MinRoundImageView) view.findViewById(R.id.adv_imageview_1);
        MinRoundImageView imageView2 = (MinRoundImageView) view.findViewById(R.id.adv_imageview_2);
        MinRoundImageView imageView3 = (MinRoundImageView) view.findViewById(R.id.adv_imageview_3);
        factlayout.setLayoutParams(params);
        layout.addView(factlayout);
        // Slot k gets item k-1 only when the list has at least k items; with two items the third
        // slot stays on the background.
        if (shouyebeans.getShouyeitembeans().size() >= 1) {
            bitmapUtils.display(imageView, shouyebeans.getShouyeitembeans().get(0).getIMG());
            if (shouyebeans.getShouyeitembeans().size() >= 2) {
                bitmapUtils.display(imageView2, shouyebeans.getShouyeitembeans().get(1).getIMG());
                if (shouyebeans.getShouyeitembeans().size() >= 3) {
                    bitmapUtils.display(imageView3, shouyebeans.getShouyeitembeans().get(2).getIMG());
                }
            }
        }

        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (shouyebeans.getShouyeitembeans().size() > 0) {
                    PlayerLauncher.openUrl(context, shouyebeans.getShouyeitembeans().get(0).getURL(), (RelativeLayout) null, (WebView) null);
                }
            }
        });
        // The guard is size > 1 so that get(1) exists; with one item this slot ignores clicks.
        imageView2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (shouyebeans.getShouyeitembeans().size() > 1) {
                    PlayerLauncher.openUrl(context, shouyebeans.getShouyeitembeans().get(1).getURL(), (RelativeLayout) null, (WebView) null);
                }
            }
        });
        // With fewer than three items at click time this slot does nothing, which matches the slot
        // left without an image at build time.
        imageView3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (shouyebeans.getShouyeitembeans().size() > 2) {
                    PlayerLauncher.openUrl(context, shouyebeans.getShouyeitembeans().get(2).getURL(), (RelativeLayout) null, (WebView) null);
                }

            }
        });


    }

    /**
     * Same binding as the three-image row but inflated from advstyle_21 with container layout_21.
     * Because the slot ids adv_imageview_1 to 3 are the same, the arrangement on screen depends
     * only on the XML.
     */
    public static void addThreeImageGridBanner(String icon, boolean isFillParent, String type, LinearLayout layout, Context context, shouyebean shouyebeans, int screenWidth, int leftRight, int topBottom, double widthHeight, BitmapUtils bitmapUtils) {
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                LayoutParams.MATCH_PARENT, (int) (widthHeight * screenWidth));
        params.setMargins(leftRight, 0, leftRight, 0);
        View view = LayoutInflater.from(context).inflate(
                R.layout.advstyle_21, null);
        LinearLayout factlayout = (LinearLayout) view.findViewById(R.id.layout_21);
        factlayout.setBackgroundResource(R.drawable.loading_bgs);
        MinRoundImageView imageView = (MinRoundImageView) view.findViewById(R.id.adv_imageview_1);
        MinRoundImageView imageView2 = (MinRoundImageView) view.findViewById(R.id.adv_imageview_2);
        MinRoundImageView imageView3 = (MinRoundImageView) view.findViewById(R.id.adv_imageview_3);
        factlayout.setLayoutParams(params);
        layout.addView(factlayout);
        // The same count-gated loading as the other builders: with an empty list the sized
        // container is still added with only its placeholder background.
        if (shouyebeans.getShouyeitembeans().size() >= 1) {
            bitmapUtils.display(imageView, shouyebeans.getShouyeitembeans().get(0).getIMG());
            if (shouyebeans.getShouyeitembeans().size() >= 2) {
                bitmapUtils.display(imageView2, shouyebeans.getShouyeitembeans().get(1).getIMG());
                if (shouyebeans.getShouyeitembeans().size() >= 3) {
                    bitmapUtils.display(imageView3, shouyebeans.getShouyeitembeans().get(2).getIMG());
                }
            }
        }
        // Slot 1 checks that the list is not empty before opening item 0.
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (shouyebeans.getShouyeitembeans().size() > 0) {
                    PlayerLauncher.openUrl(context, shouyebeans.getShouyeitembeans().get(0).getURL(), (RelativeLayout) null, (WebView) null);
                }
            }
        });
        // Each listener's bound is one less than its slot number, so slot 2 needs more than one
        // item in the list.
        imageView2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (shouyebeans.getShouyeitembeans().size() > 1) {
                    PlayerLauncher.openUrl(context, shouyebeans.getShouyeitembeans().get(1).getURL(), (RelativeLayout) null, (WebView) null);
                }
            }
        });
        // Slot 3 opens item 2 only while the list holds three or more items when it is tapped.
        imageView3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (shouyebeans.getShouyeitembeans().size() > 2) {
                    PlayerLauncher.openUrl(context, shouyebeans.getShouyeitembeans().get(2).getURL(), (RelativeLayout) null, (WebView) null);
                }
            }
        });

    }

    /**
     * Maps the first four items onto four slots of advstyle_13, with the height from the ratio and
     * the side insets always applied; with five or more items only the first four are shown.
     */
    public static void addFourImageBanner(String icon, boolean isFillParent, String type, LinearLayout layout, Context context, shouyebean shouyebeans, int screenWidth, int leftRight, int topBottom, double widthHeight, BitmapUtils bitmapUtils) {
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                LayoutParams.MATCH_PARENT, (int) (widthHeight * screenWidth));
        params.setMargins(leftRight, 0, leftRight, 0);

        View view = LayoutInflater.from(context).inflate(
                R.layout.advstyle_13, null);
        LinearLayout factlayout = (LinearLayout) view.findViewById(R.id.layout_13);
        factlayout.setBackgroundResource(R.drawable.loading_bgs);
        MinRoundImageView imageView = (MinRoundImageView) view.findViewById(R.id.adv_imageview_1);
        MinRoundImageView imageView2 = (MinRoundImageView) view.findViewById(R.id.adv_imageview_2);
        MinRoundImageView imageView3 = (MinRoundImageView) view.findViewById(R.id.adv_imageview_3);
        MinRoundImageView imageView4 = (MinRoundImageView) view.findViewById(R.id.adv_imageview_4);
        factlayout.setLayoutParams(params);
        layout.addView(factlayout);
        // Four nested size tests keep every get(k) below the list size; for example, three items
        // fill slots 1 to 3 and leave slot 4 empty.
        if (shouyebeans.getShouyeitembeans().size() >= 1) {
            bitmapUtils.display(imageView, shouyebeans.getShouyeitembeans().get(0).getIMG());
            if (shouyebeans.getShouyeitembeans().size() >= 2) {
                bitmapUtils.display(imageView2, shouyebeans.getShouyeitembeans().get(1).getIMG());
                if (shouyebeans.getShouyeitembeans().size() >= 3) {
                    bitmapUtils.display(imageView3, shouyebeans.getShouyeitembeans().get(2).getIMG());
                    if (shouyebeans.getShouyeitembeans().size() >= 4) {
                        bitmapUtils.display(imageView4, shouyebeans.getShouyeitembeans().get(3).getIMG());
                    }
                }
            }
        }
        // Slot 1 opens item 0's URL when tapped.
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PlayerLauncher.openUrl(context, shouyebeans.getShouyeitembeans().get(0).getURL(), (RelativeLayout) null, (WebView) null);
            }
        });
        // Slots 2 to 4 each check size > k before opening item k, reading the list again at click
        // time.
        imageView2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (shouyebeans.getShouyeitembeans().size() > 1) {
                    PlayerLauncher.openUrl(context, shouyebeans.getShouyeitembeans().get(1).getURL(), (RelativeLayout) null, (WebView) null);
                }
            }
        });
        imageView3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (shouyebeans.getShouyeitembeans().size() > 2) {
                    PlayerLauncher.openUrl(context, shouyebeans.getShouyeitembeans().get(2).getURL(), (RelativeLayout) null, (WebView) null);
                }
            }
        });
        imageView4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (shouyebeans.getShouyeitembeans().size() > 3) {
                    PlayerLauncher.openUrl(context, shouyebeans.getShouyeitembeans().get(3).getURL(), (RelativeLayout) null, (WebView) null);
                }
            }
        });
    }

    /**
     * The same four-slot binding as addFourImageBanner, inflated from advstyle_31 with container
     * layout_31; only the XML differs, so the item-to-slot order is the same.
     */
    public static void addFourImageGridBanner(String icon, boolean isFillParent, String type, LinearLayout layout, Context context, shouyebean shouyebeans, int screenWidth, int leftRight, int topBottom, double widthHeight, BitmapUtils bitmapUtils) {
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                LayoutParams.MATCH_PARENT, (int) (widthHeight * screenWidth));
        params.setMargins(leftRight, 0, leftRight, 0);
        View view = LayoutInflater.from(context).inflate(
                R.layout.advstyle_31, null);
        LinearLayout factlayout = (LinearLayout) view.findViewById(R.id.layout_31);
        factlayout.setBackgroundResource(R.drawable.loading_bgs);
        MinRoundImageView imageView = (MinRoundImageView) view.findViewById(R.id.adv_imageview_1);
        MinRoundImageView imageView2 = (MinRoundImageView) view.findViewById(R.id.adv_imageview_2);
        MinRoundImageView imageView3 = (MinRoundImageView) view.findViewById(R.id.adv_imageview_3);
        MinRoundImageView imageView4 = (MinRoundImageView) view.findViewById(R.id.adv_imageview_4);
        factlayout.setLayoutParams(params);
        layout.addView(factlayout);
        // Loading stops at the first missing index, so with two items slots 3 and 4 keep the
        // placeholder background.
        if (shouyebeans.getShouyeitembeans().size() >= 1) {
            bitmapUtils.display(imageView, shouyebeans.getShouyeitembeans().get(0).getIMG());
            if (shouyebeans.getShouyeitembeans().size() >= 2) {
                bitmapUtils.display(imageView2, shouyebeans.getShouyeitembeans().get(1).getIMG());
                if (shouyebeans.getShouyeitembeans().size() >= 3) {
                    bitmapUtils.display(imageView3, shouyebeans.getShouyeitembeans().get(2).getIMG());
                    if (shouyebeans.getShouyeitembeans().size() >= 4) {
                        bitmapUtils.display(imageView4, shouyebeans.getShouyeitembeans().get(3).getIMG());
                    }
                }
            }
        }
        // Slot 1 opens item 0's URL when tapped.
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PlayerLauncher.openUrl(context, shouyebeans.getShouyeitembeans().get(0).getURL(), (RelativeLayout) null, (WebView) null);
            }
        });
        // The remaining three listeners open items 1, 2 and 3, each only while the list is long
        // enough.
        imageView2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (shouyebeans.getShouyeitembeans().size() > 1) {
                    PlayerLauncher.openUrl(context, shouyebeans.getShouyeitembeans().get(1).getURL(), (RelativeLayout) null, (WebView) null);
                }
            }
        });
        imageView3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (shouyebeans.getShouyeitembeans().size() > 2) {
                    PlayerLauncher.openUrl(context, shouyebeans.getShouyeitembeans().get(2).getURL(), (RelativeLayout) null, (WebView) null);
                }
            }
        });
        imageView4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (shouyebeans.getShouyeitembeans().size() > 3) {
                    PlayerLauncher.openUrl(context, shouyebeans.getShouyeitembeans().get(3).getURL(), (RelativeLayout) null, (WebView) null);
                }
            }
        });
    }

    /**
     * Three-slot row from advstyle_111 that, like the two-image builder, switches to WRAP_CONTENT
     * when widthHeight is zero or negative, so a caller without a ratio gets a row sized by its
     * content.
     */
    public static void addThreeImageCompactBanner(String icon, boolean isFillParent, String type, LinearLayout layout, Context context, shouyebean shouyebeans, int screenWidth, int leftRight, int topBottom, double widthHeight, BitmapUtils bitmapUtils) {
        LinearLayout.LayoutParams params;
        if (widthHeight <= 0) {
            params = new LinearLayout.LayoutParams(
                    LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        } else {
            params = new LinearLayout.LayoutParams(
                    LayoutParams.MATCH_PARENT, (int) (widthHeight * screenWidth));
        }
        // Side insets are always applied here, while the background below follows icon as in the
        // one- and two-image builders.
        params.setMargins(leftRight, 0, leftRight, 0);
        View view = LayoutInflater.from(context).inflate(
                R.layout.advstyle_111, null);
        LinearLayout factlayout = (LinearLayout) view.findViewById(R.id.layout_111);
        // An empty or null icon gives a transparent container, so slots that get no image show
        // what lies behind the banner.
        if (TextUtils.isEmpty(icon)) {
            factlayout.setBackgroundColor(Color.TRANSPARENT); //如果不需要后台图片
        } else {
            factlayout.setBackgroundResource(R.drawable.loading_bgs); //如果需要后台图片
        }

        MinRoundImageView imageView = (MinRoundImageView) view.findViewById(R.id.adv_imageview_1);
        MinRoundImageView imageView2 = (MinRoundImageView) view.findViewById(R.id.adv_imageview_2);
        MinRoundImageView imageView3 = (MinRoundImageView) view.findViewById(R.id.adv_imageview_3);
        factlayout.setLayoutParams(params);
        layout.addView(factlayout);
        // Items 0 to 2 go to slots 1 to 3 in order, each only when the list reaches that index.
        if (shouyebeans.getShouyeitembeans().size() >= 1) {
            bitmapUtils.display(imageView, shouyebeans.getShouyeitembeans().get(0).getIMG());
            if (shouyebeans.getShouyeitembeans().size() >= 2) {
                bitmapUtils.display(imageView2, shouyebeans.getShouyeitembeans().get(1).getIMG());
                if (shouyebeans.getShouyeitembeans().size() >= 3) {
                    bitmapUtils.display(imageView3, shouyebeans.getShouyeitembeans().get(2).getIMG());
                }
            }
        }
        // Slot 1 opens item 0 only when the list is not empty at click time.
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (shouyebeans.getShouyeitembeans().size() > 0) {
                    PlayerLauncher.openUrl(context, shouyebeans.getShouyeitembeans().get(0).getURL(), (RelativeLayout) null, (WebView) null);
                }
            }
        });
        // Slot 2 needs at least two items at click time to open item 1.
        imageView2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (shouyebeans.getShouyeitembeans().size() > 1) {
                    PlayerLauncher.openUrl(context, shouyebeans.getShouyeitembeans().get(1).getURL(), (RelativeLayout) null, (WebView) null);
                }
            }
        });
        // Slot 3 opens item 2 only while the list holds three or more items.
        imageView3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (shouyebeans.getShouyeitembeans().size() > 2) {
                    PlayerLauncher.openUrl(context, shouyebeans.getShouyeitembeans().get(2).getURL(), (RelativeLayout) null, (WebView) null);
                }
            }
        });

    }

    /**
     * Four-slot version from advstyle_1111 that always uses the ratio height and the loading
     * background; widthHeight 0.25 with screenWidth 1080 gives a 270-pixel row.
     */
    public static void addFourImageCompactBanner(String icon, boolean isFillParent, String type, LinearLayout layout, Context context, shouyebean shouyebeans, int screenWidth, int leftRight, int topBottom, double widthHeight, BitmapUtils bitmapUtils) {
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                LayoutParams.MATCH_PARENT, (int) (widthHeight * screenWidth));
        params.setMargins(leftRight, 0, leftRight, 0);

        View view = LayoutInflater.from(context).inflate(
                R.layout.advstyle_1111, null);
        LinearLayout factlayout = (LinearLayout) view.findViewById(R.id.layout_1111);
        factlayout.setBackgroundResource(R.drawable.loading_bgs);
        MinRoundImageView imageView = (MinRoundImageView) view.findViewById(R.id.adv_imageview_1);
        MinRoundImageView imageView2 = (MinRoundImageView) view.findViewById(R.id.adv_imageview_2);
        MinRoundImageView imageView3 = (MinRoundImageView) view.findViewById(R.id.adv_imageview_3);
        MinRoundImageView imageView4 = (MinRoundImageView) view.findViewById(R.id.adv_imageview_4);
        factlayout.setLayoutParams(params);
        layout.addView(factlayout);
        // With four or more items every slot is filled in order; with fewer, the later slots stay
        // on the loading background.
        if (shouyebeans.getShouyeitembeans().size() >= 1) {
            bitmapUtils.display(imageView, shouyebeans.getShouyeitembeans().get(0).getIMG());
            if (shouyebeans.getShouyeitembeans().size() >= 2) {
                bitmapUtils.display(imageView2, shouyebeans.getShouyeitembeans().get(1).getIMG());
                if (shouyebeans.getShouyeitembeans().size() >= 3) {
                    bitmapUtils.display(imageView3, shouyebeans.getShouyeitembeans().get(2).getIMG());
                    if (shouyebeans.getShouyeitembeans().size() >= 4) {
                        bitmapUtils.display(imageView4, shouyebeans.getShouyeitembeans().get(3).getIMG());
                    }
                }
            }
        }
        // Slot 1 opens item 0's URL when tapped.
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PlayerLauncher.openUrl(context, shouyebeans.getShouyeitembeans().get(0).getURL(), (RelativeLayout) null, (WebView) null);
            }
        });
        imageView2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (shouyebeans.getShouyeitembeans().size() > 1) {
                    PlayerLauncher.openUrl(context, shouyebeans.getShouyeitembeans().get(1).getURL(), (RelativeLayout) null, (WebView) null);
                }
            }
        });
        imageView3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (shouyebeans.getShouyeitembeans().size() > 2) {
                    PlayerLauncher.openUrl(context, shouyebeans.getShouyeitembeans().get(2).getURL(), (RelativeLayout) null, (WebView) null);
                }
            }
        });
        // Slot 4 is the last one; a fifth or later item is never shown or opened by this builder.
        imageView4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (shouyebeans.getShouyeitembeans().size() > 3) {
                    PlayerLauncher.openUrl(context, shouyebeans.getShouyeitembeans().get(3).getURL(), (RelativeLayout) null, (WebView) null);
                }
            }
        });
    }


}
