/*
 * Static helpers append the home page's sections to a caller's LinearLayout, building every view
 * in code from a list of shouyebean sections, each holding shouyeitembean items. Each add method
 * sizes its views in pixels, often from the shared topMargin and sideMargin fields. Images load
 * through BitmapUtils or displayImage, and clicks send an item's URL to openUrl or PlayerLauncher.
 * The paged grid gives ShortcutGridAdapter pages to GridPagerAdapter, and IndicatorPageListener
 * keeps its dots in step with the pager; the banner hands image URLs to AdCarousel and tracks
 * clicks. Most methods index section i directly, so the caller must pass a valid index whose item
 * list holds at least as many items as the layout reads.
 */
package unnamed;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralbenia.analytics.data.message.CountEvent;
import com.lidroid.xutils.BitmapUtils;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.valmelia.bean.shouyebean;
import com.valmelia.bean.shouyeitembean;
import com.valmelia.fragment.MyGridView;
import com.valmelia.util.MyListView;
import com.valmelia.view.AutoTextView;
import com.valmelia.view.MyImageView;
import com.valmelia.view.WrapContentHeightViewPager;
import com.valmelia.viewpager.transformer.AlphaPageTransformer;
import com.valmelia.viewpager.transformer.RotateDownPageTransformer;
import com.valmelia.viewpager.transformer.RotateUpPageTransformer;
import com.valmelia.viewpager.transformer.RotateYTransformer;
import com.valmelia.viewpager.transformer.ScaleInTransformer;
import com.valmelia.xiushui.R;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

import org.apache.http.Header;

import pl.droidsonroids.gif.GifDrawable;
import pl.droidsonroids.gif.GifImageView;

/**
 * Builds the sections of the home page layout.
 */

public class HomeLayoutBuilder {

    /**
     * Margins in pixels that are shared by the builders here. They are static and writable, so a
     * change affects each row built afterwards but not rows already added.
     */
    public static int topMargin = 25;
    public static int sideMargin = 25;

    /**
     * Adds a header row to viewLayout: a 10 px wide bar image that stretches to the row's height,
     * then the title text 40 px to its right. The row wraps its content and is inset by sideMargin
     * on both sides and by topMargin above.
     */
    public static void addSectionTitle(LinearLayout viewLayout, String title, Context context) {
        LinearLayout layoutParentLeftTitle = new LinearLayout(context);
        LinearLayout.LayoutParams layoutParamsParent = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        layoutParamsParent.setMargins(sideMargin, topMargin, sideMargin, 0);
        layoutParentLeftTitle.setLayoutParams(layoutParamsParent);
        layoutParentLeftTitle.setGravity(Gravity.CENTER_VERTICAL);
        layoutParentLeftTitle.setOrientation(LinearLayout.HORIZONTAL);

        viewLayout.addView(layoutParentLeftTitle);

        ImageView image = new ImageView(context);
        image.setBackgroundColor(9780293);
        image.setBackgroundResource(R.drawable.shouyeimage_bg);
        image.setPadding(0, 0, 0, 0);
        LinearLayout.LayoutParams layoutParamss = new LinearLayout.LayoutParams(10, LayoutParams.MATCH_PARENT);
        layoutParamss.setMargins(2, 8, 0, 8);
        layoutParentLeftTitle.addView(image, layoutParamss);

        TextView tvLeftTitle = new TextView(context);
        tvLeftTitle.setTextColor(0xff333333);
        tvLeftTitle.setTextSize(16);
        tvLeftTitle.setText(title);
        LinearLayout.LayoutParams layoutParamsLeftTitle = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        layoutParamsLeftTitle.setMargins(40, 0, 0, 0);
        layoutParentLeftTitle.addView(tvLeftTitle, layoutParamsLeftTitle);
    }

    /**
     * Adds a full-width light grey strip, 20 px tall with topMargin above it, as a gap between
     * sections.
     */
    public static void addSpacer(LinearLayout parentLayout, final int i, final Context context) {
        RelativeLayout closeTips = new RelativeLayout(context);
        closeTips.setBackgroundColor(0xffeaeaea);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 20);
        lp.setMargins(0, topMargin, 0, 0);
        closeTips.setLayoutParams(lp);
        parentLayout.addView(closeTips);
    }

    /**
     * Builds a swipeable grid of shortcuts for section i. Items with a non-null title become maps
     * of image, title and url, and these are cut into pages of eight cells in four columns, so
     * each full page is two rows. Each page is a MyGridView placed in a
     * WrapContentHeightViewPager. When there are more than eight items, a row of dots below the
     * pager tracks the current page. Tapping a cell opens its url through openUrl.
     */
    public static void addPagedGridSection(LinearLayout parentLayout, ArrayList<shouyebean> shouyeList, final int i, final int j, final Context context) {
        ArrayList<shouyeitembean> arrayList = new ArrayList<shouyeitembean>();

        List<View> views = new ArrayList<View>();
        // Page index shared with IndicatorPageListener, which overwrites it on every page
        // selection.
        AtomicInteger currentPage = new AtomicInteger(0);

        LinearLayout vwParentShortcut = new LinearLayout(context);
        vwParentShortcut.setBackgroundColor(Color.TRANSPARENT);
        LayoutParams vwParentShortcutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        vwParentShortcut.setGravity(Gravity.CENTER);
        vwParentShortcut.setOrientation(LinearLayout.VERTICAL);
        vwParentShortcut.setLayoutParams(vwParentShortcutParams);

        parentLayout.addView(vwParentShortcut);

        // Holds the page dots. It is attached below the pager only when there is more than one
        // page.
        LinearLayout vwGravity = new LinearLayout(context);
        vwGravity.setBackgroundColor(Color.TRANSPARENT);
        LayoutParams vwGravityParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        // sideMargin / 3 is integer division, so with the default 25 the dot row sits 8 px below
        // the pager.
        vwGravityParams.setMargins(sideMargin, sideMargin / 3, sideMargin, 0);
        vwGravity.setOrientation(LinearLayout.HORIZONTAL);
        vwGravity.setLayoutParams(vwGravityParams);

        LinearLayout vwPager = new LinearLayout(context);
        vwPager.setBackgroundColor(0xffffffff);
        LayoutParams vwPagerParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        vwPagerParams.setMargins(0, 0, 0, 0);
        vwPager.setOrientation(LinearLayout.VERTICAL);
        vwPager.setLayoutParams(vwPagerParams);

        WrapContentHeightViewPager pager = new WrapContentHeightViewPager(context);
        vwPager.addView(pager);

        ArrayList<Map<String, String>> gridList = new ArrayList<Map<String,String>>();
        Logger2.log("导航栏数量:"+shouyeList.get(i).getShouyeitembeans().size());

        if (shouyeList.get(i) != null) {
            for (int k = 0; k < shouyeList.get(i).getShouyeitembeans().size(); k++) {
                // TextUtils.isEmpty is true for both null and "", and the inner check keeps the ""
                // case. Together the two branches keep every item whose title is non-null and drop
                // only the null titles.
                if (TextUtils.isEmpty(shouyeList.get(i).getShouyeitembeans().get(k).getTITLE())) {
                    if (shouyeList.get(i).getShouyeitembeans().get(k).getTITLE() != null) {
                        arrayList.add( shouyeList.get(i).getShouyeitembeans().get(k));
                    }
                } else {
                    arrayList.add( shouyeList.get(i).getShouyeitembeans().get(k));
                }
            }
            for (int k = 0; k < arrayList.size();k++) {
                Map<String, String> map = new HashMap<String, String>();
                // Null fields become empty strings, so every map value is non-null and the later
                // url and title reads never meet null.
                map.put("image", arrayList.get(k).getIMG() == null ? "" : arrayList.get(k).getIMG());
                map.put("title", arrayList.get(k).getTITLE() == null ? "" : arrayList.get(k).getTITLE());
                map.put("url", arrayList.get(k).getURL() == null ? "" : arrayList.get(k).getURL());
                gridList.add(map);
            }
        }

        System.out.println("getGridView" + gridList.size());

        // Split the items into pages of eight grid cells
        boolean an = true;
        // result is the end index of the page being built and grows by 8 each pass. Example with
        // 20 items: result 8 and 16 are below 20, so the else branch makes pages of items 0-7 and
        // 8-15. Result 24 then reaches 20, and 24 - 20 = 4 is at most 8, so the last page takes
        // items 16-19 and the loop stops with 3 pages. With 16 items the second pass hits 16
        // exactly and builds the last full page here.
        int result = 0;
        while (an) {
            result = result + 8;
            System.out.println("result" + result);
            // An empty list also enters here: result is 8 and the copy loop runs from 0 to 0, so
            // one empty page is made.
            if (gridList.size() == 0 || result >= gridList.size()) {
                if ((result - gridList.size() <= 8)) {
                    List<Map<String, String>> nList = new ArrayList<Map<String, String>>();
                    for (int k = result - 8; k < gridList.size(); k++) {
                        nList.add(gridList.get(k));
                    }
                    MyGridView tmpGV = new MyGridView(context);
                    tmpGV.setPadding(25, 0, 25, 0);
                    tmpGV.setSelector(R.drawable.x1);
                    tmpGV.setNumColumns(4);
                    // Each page gets its own BitmapUtils, which is handed to its adapter.
                    BitmapUtils mbitmapUtils = new BitmapUtils(context);
                    tmpGV.setAdapter(new ShortcutGridAdapter(nList, context, mbitmapUtils));
                    result = gridList.size() - 1;
                    views.add(tmpGV);
                    // Clearing an ends the loop once the final page, which may be partial, has
                    // been added.
                    an = false;
                } else {
                    result = result - 8;
                    an = false;
                }
            } else {
                System.out.println("result+kkkkkkkkkk" + result);
                // A full page of exactly eight items, from result - 8 up to result - 1.
                MyGridView tmpGV = new MyGridView(context);
                tmpGV.setPadding(25, 0, 25, 0);
                tmpGV.setSelector(R.drawable.x1);
                tmpGV.setNumColumns(4);

                List<Map<String, String>> nList = new ArrayList<Map<String, String>>();
                for (int k = result - 8; k < result; k++) {
                    nList.add(gridList.get(k));
                }
                BitmapUtils mbitmapUtils = new BitmapUtils(context);
                tmpGV.setAdapter(new ShortcutGridAdapter(nList, context, mbitmapUtils));
                views.add(tmpGV);
            }
        }

        ImageView[] tips = null;
        // Dots are made only when there is more than one page, one dot per page. The first dot
        // starts focused to match the pager's starting page 0. With eight or fewer items, tips
        // stays null.
        if (gridList != null && gridList.size() > 8) {
            System.out.println("initCirclePoint()");

            tips = new ImageView[views.size()];
            for (int k = 0; k < views.size(); k++) {
                ImageView imgView = new ImageView(context);
                LayoutParams layoutParams = new LayoutParams(12, 12);
                layoutParams.setMargins(5, 0, 5, 0);
                imgView.setLayoutParams(layoutParams);
                tips[ k] = imgView;
                if (k == 0) {
                    tips[k].setBackgroundResource(R.drawable.point_focused);
                } else {
                    tips[k].setBackgroundResource(R.drawable.point_unfocused);
                }
                vwGravity.addView(tips[k]);
            }
        }

        GridPagerAdapter mPagerAdapter = new GridPagerAdapter(views);
        pager.setOffscreenPageLimit(views.size() / 8);
        pager.setAdapter(mPagerAdapter);
        // The listener indexes tips by page number, so tips needs one entry per page whenever the
        // page can change.
        IndicatorPageListener ipListener = new IndicatorPageListener(tips, currentPage);
        pager.setOnPageChangeListener(ipListener);
        pager.setLayoutParams(new LayoutParams(
                LayoutParams.MATCH_PARENT,
                LayoutParams.WRAP_CONTENT));

        for (int k = 0; k < views.size(); k++) {
            // The cast holds because views only receives the MyGridView pages built above.
            GridView gView = (GridView) views.get(k);
            gView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // getItemAtPosition returns the adapter's map for the tapped cell. Its url was
                    // set to "" when missing, so toString is never called on null.
                    openUrl("" + ((String) ((Map) parent.getItemAtPosition(position)).get("url")).toString(), context);
                }
            });
        }

        vwParentShortcut.addView(vwPager);
        // gridList is never null at this point, so this matches the dot condition above: the dot
        // row appears only for more than eight items.
        if (gridList == null || gridList.size() > 8) {
            vwParentShortcut.addView(vwGravity);
        }

    }

    /**
     * Adds one row of equal-width cells, one per item of section i. j is used as the image's
     * side padding.
     */
    public static void addFourItemRow(LinearLayout viewLayout, ArrayList<shouyebean> shouyeList, final int i, final int j, final Context mContext) {
    	// The row is white and full width, inset by sideMargin at the sides and topMargin above.
    	// One column is added for each item of section i, so the number of columns follows the
    	// list size.
    	LinearLayout countainerLayoutPartners = new LinearLayout(mContext);
    	countainerLayoutPartners.setBackgroundColor(0xffffffff);
    	LayoutParams layoutParamsPartners = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
    	layoutParamsPartners.setMargins(sideMargin, topMargin, sideMargin, 0);
    	countainerLayoutPartners.setOrientation(LinearLayout.HORIZONTAL);
    	countainerLayoutPartners.setLayoutParams(layoutParamsPartners);
    	for (int k = 0; k < shouyeList.get(i).getShouyeitembeans().size(); k++) {
    		final LinearLayout photoLayout = new LinearLayout(mContext);
    	
    		// Items without a URL get no click listener, so tapping them does nothing. The URL is
    		// stored as the view's tag and read back on click.
    		if (!TextUtils.isEmpty(shouyeList.get(i).getShouyeitembeans().get(k).getURL())) {
    			photoLayout.setTag("" + shouyeList.get(i).getShouyeitembeans().get(k).getURL());
    			photoLayout.setOnClickListener(new View.OnClickListener() {
    				@Override
    				public void onClick(View v) {
    					openUrl("" + photoLayout.getTag(), mContext);
    				}
    			});
    		}
    		photoLayout.setOrientation(LinearLayout.VERTICAL);

    		// Width 0 with weight 1 splits the row into equal columns.
    		LayoutParams layoutParamsPLL = new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1);
    		photoLayout.setLayoutParams(layoutParamsPLL);
    		photoLayout.setGravity(Gravity.CENTER);

    		ImageView ivDrawable = new ImageView(mContext);
    		LayoutParams layoutParamsIv = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
    		ivDrawable.setAdjustViewBounds(true);
    		ivDrawable.setLayoutParams(layoutParamsIv);
    		// With adjustViewBounds, the image's height follows its aspect ratio at the column
    		// width minus 2 × j.
    		ivDrawable.setPadding(j, 10, j, 10);
    		BitmapUtils mbitmapUtils = new BitmapUtils(mContext);
    		// displayImage chooses between a GIF download and BitmapUtils by the URL's ending.
    		displayImage(shouyeList.get(i).getShouyeitembeans().get(k).getIMG(), ivDrawable, mbitmapUtils);

    		photoLayout.addView(ivDrawable);
    		TextView tv = new TextView(mContext);
    		LayoutParams layoutParamsTv = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
    		tv.setLayoutParams(layoutParamsTv);
    		tv.setText(shouyeList.get(i).getShouyeitembeans().get(k).getTITLE());
    		tv.setTextSize(15);
    		tv.setTextColor(0xff000000);
    		// A single line keeps each column's caption to one text line, so the columns stay
    		// level.
    		tv.setSingleLine();
    		photoLayout.addView(tv);

    		countainerLayoutPartners.addView(photoLayout);
    	}
    	viewLayout.addView(countainerLayoutPartners);
    }

    // Row of two or three clickable images
    public static void addGifRow(final LinearLayout parentLayout, final ArrayList<shouyebean> shouyeList, final int i, final int size, final Context context) {
        // The row is inset by sideMargin - 10 on each side, and each image adds 10 px margins. The
        // outer edges of the images therefore line up at sideMargin, which is 25 by default.
        LinearLayout partnersLayout = new LinearLayout(context);
        LayoutParams partnersLayoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        partnersLayoutParams.setMargins(sideMargin - 10, sideMargin, sideMargin - 10, 0);
        partnersLayout.setLayoutParams(partnersLayoutParams);
        partnersLayout.setOrientation(LinearLayout.HORIZONTAL);


        // Only 2 and 3 are handled; any other size adds an empty row. The section must hold at
        // least size items, since items 0 to size - 1 are read.
        if (size == 2) {
            GifImageView ivDrawable1 = new GifImageView(context);
            GifImageView ivDrawable2 = new GifImageView(context);
            ivDrawable1.setAdjustViewBounds(true);
            ivDrawable2.setAdjustViewBounds(true);
            // A single LayoutParams object, with width 0 and weight 1, is shared by the images so
            // each gets an equal share of the row.
            LayoutParams iv1LayoutParams = new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1);
            iv1LayoutParams.setMargins(10, 0, 10, 0);
            ivDrawable1.setLayoutParams(iv1LayoutParams);
            ivDrawable2.setLayoutParams(iv1LayoutParams);
            partnersLayout.addView(ivDrawable1);
            partnersLayout.addView(ivDrawable2);
            ivDrawable1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // The listener reads the section list when it is clicked, not when it is
                    // built. The "" + prefix turns a null URL into the text "null".
                    openUrl("" + shouyeList.get(i).getShouyeitembeans().get(0).getURL(), context);

                }
            });

            ivDrawable2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    openUrl("" + shouyeList.get(i).getShouyeitembeans().get(1).getURL(), context);
                }
            });
            // Each image gets its own BitmapUtils, which displayImage uses only for URLs that are
            // not GIFs.
            BitmapUtils mbitmapUtils1 = new BitmapUtils(context);
            displayImage(shouyeList.get(i).getShouyeitembeans().get(0).getIMG(), ivDrawable1, mbitmapUtils1);

            BitmapUtils mbitmapUtils2 = new BitmapUtils(context);
            displayImage(shouyeList.get(i).getShouyeitembeans().get(1).getIMG(), ivDrawable2, mbitmapUtils2);
        } else if (size == 3) {
            GifImageView ivDrawable1 = new GifImageView(context);
            GifImageView ivDrawable2 = new GifImageView(context);
            GifImageView ivDrawable3 = new GifImageView(context);
            ivDrawable1.setAdjustViewBounds(true);
            ivDrawable2.setAdjustViewBounds(true);
            ivDrawable3.setAdjustViewBounds(true);
            LayoutParams iv1LayoutParams = new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1);
            iv1LayoutParams.setMargins(10, 0, 10, 0);
            ivDrawable1.setLayoutParams(iv1LayoutParams);
            ivDrawable2.setLayoutParams(iv1LayoutParams);
            ivDrawable3.setLayoutParams(iv1LayoutParams);
            partnersLayout.addView(ivDrawable1);
            partnersLayout.addView(ivDrawable2);
            partnersLayout.addView(ivDrawable3);
            ivDrawable1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    openUrl("" + shouyeList.get(i).getShouyeitembeans().get(0).getURL(), context);

                }
            });

            ivDrawable2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    openUrl("" + shouyeList.get(i).getShouyeitembeans().get(1).getURL(), context);
                }
            });
            ivDrawable3.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    openUrl("" + shouyeList.get(i).getShouyeitembeans().get(2).getURL(), context);
                }
            });
            BitmapUtils mbitmapUtils1 = new BitmapUtils(context);
            displayImage(shouyeList.get(i).getShouyeitembeans().get(0).getIMG(), ivDrawable1, mbitmapUtils1);

            BitmapUtils mbitmapUtils2 = new BitmapUtils(context);
            displayImage(shouyeList.get(i).getShouyeitembeans().get(1).getIMG(), ivDrawable2, mbitmapUtils2);

            BitmapUtils mbitmapUtils3 = new BitmapUtils(context);
            displayImage(shouyeList.get(i).getShouyeitembeans().get(2).getIMG(), ivDrawable3, mbitmapUtils3);
        }
        parentLayout.addView(partnersLayout);
    }


    /**
     * Grid of the items that have a title.
     */
    public static void addGridView(final LinearLayout parentLayout, final ArrayList<shouyebean> shouyeList, final int i, final int numColumns, final Context context) {

        // Only items with a non-empty title enter shouyeLists. Grid positions map straight to this
        // filtered list, which is why the click handler indexes shouyeLists instead of the
        // section's full list.
        final List<shouyeitembean> shouyeLists = new ArrayList<shouyeitembean>();
        if (shouyeList.get(i).getShouyeitembeans() != null && shouyeList.get(i).getShouyeitembeans().size() > 0) {
            for (int k = 0; k < shouyeList.get(i).getShouyeitembeans().size(); k++) {
                if (!TextUtils.isEmpty(shouyeList.get(i).getShouyeitembeans().get(k).getTITLE())) {
                    shouyeLists.add(shouyeList.get(i).getShouyeitembeans().get(k));
                }
            }
        }

        final MyGridView myGridView = new MyGridView(context);
        myGridView.setNumColumns(numColumns);
        // The section index doubles as the view id.
        myGridView.setId(i);
        // A transparent colour as the selector means a pressed cell shows no highlight.
        myGridView.setSelector(com.valmelia.libs.R.color.transparent);
        myGridView.setFocusable(false);
        myGridView.setFocusableInTouchMode(false);
        myGridView.setAdapter(new TitledGridAdapter(context, shouyeLists));
        LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        layoutParams.setMargins(0, 0, 0, 0);
        myGridView.setLayoutParams(layoutParams);
        myGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
                openUrl("" + shouyeLists.get(arg2).getURL(), context);
            }
        });
        parentLayout.addView(myGridView);
    }

    /**
     * Adapter for one page of the paged grid, where each item is a map with image, title and url
     * keys. getView inflates a fresh item view on every call and does not reuse the recycled view;
     * the suppressed lint warning refers to this.
     */
    @SuppressLint("ViewHolder")
    static class ShortcutGridAdapter extends BaseAdapter {

        BitmapUtils bitmapUtils;
        Context context;
        List<Map<String, String>> items;

        private ShortcutGridAdapter(List<Map<String, String>> items, Context context, BitmapUtils bitmapUtils) {
            this.items = items;
            this.context = context;
            this.bitmapUtils = bitmapUtils;
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int arg0) {
            return items.get(arg0);
        }

        @Override
        public long getItemId(int arg0) {
            // The position serves as the id.
            return arg0;
        }

        @Override
        public View getView(int arg0, View arg1, ViewGroup arg2) {
            arg1 = LayoutInflater.from(context).inflate(R.layout.grid_view_item, null);
            ImageView viewLinear = (ImageView) arg1.findViewById(R.id.getViewLinear);
            TextView gridViewText1 = (TextView) arg1.findViewById(R.id.gridview_text1);
            // The title key must be present, because toString on a missing key would throw.
            gridViewText1.setText(items.get(arg0).get("title").toString());
            // Maps built by addPagedGridSection always hold a string for image, so they reach
            // bitmapUtils.display. The placeholder applies only to maps without an image key.
            if (items.get(arg0).get("image") == null) {
                viewLinear.setImageResource(R.drawable.empty_photo);
            } else {
                bitmapUtils.display(viewLinear, items.get(arg0).get("image").toString());
            }
            return arg1;
        }
    }

    /**
     * Serves prebuilt page views. Each page view is its own key object, so isViewFromObject
     * compares by identity. A destroyed page is removed from the pager but stays in the list, so
     * it can be added again when the pager asks for it.
     */
    static final class GridPagerAdapter extends PagerAdapter {

        private List<View> views = null;

        public GridPagerAdapter(List<View> views) {
            this.views = views;
        }

        @Override
        public void destroyItem(View v, int arg1, Object arg2) {
            ((ViewPager) v).removeView(views.get(arg1));
        }

        @Override
        public int getCount() {
            return views.size();
        }

        @Override
        public Object instantiateItem(View v, int arg1) {
            ViewPager vptemp = (ViewPager) v;
            vptemp.addView(views.get(arg1), 0);
            // Returns the view itself as the key that isViewFromObject later compares against.
            return views.get(arg1);
        }

        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            return arg0 == arg1;
        }
    }

    /**
     * Moves the focused dot to the selected page and records that page in the shared
     * AtomicInteger. The scroll callbacks do nothing.
     */
    static final class IndicatorPageListener implements
            ViewPager.OnPageChangeListener {

        private ImageView[] dots;
        private AtomicInteger currentPage;

        public IndicatorPageListener(ImageView[] imgPoints,
                                     AtomicInteger currentPage) {
            this.currentPage = currentPage;
            this.dots = imgPoints;
        }

        @Override
        public void onPageScrollStateChanged(int state) {
        }

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {
        }

        @Override
        public void onPageSelected(int arg0) {
            currentPage.getAndSet(arg0);
            // Each pass focuses the selected dot again and unfocuses dot i when it differs, so
            // after the loop only dots[arg0] is focused. Example with 3 dots and page 2: dots 0
            // and 1 become unfocused and dot 2 focused. dots must not be null and needs an entry
            // for every page.
            for (int i = 0; i < dots.length; i++) {
                dots[arg0].setBackgroundResource(R.drawable.point_focused);
                if (arg0 != i) {
                    dots[i].setBackgroundResource(R.drawable.point_unfocused);
                }
            }
        }
    }

    /**
     * List of the section's items.
     */
    public static void addListView(final LinearLayout parentLayout, final ArrayList<shouyebean> shouyeList, final int i, final Context context, int pd) {
        // Shows every item of section i, unfiltered, in a white MyListView with a 1 px divider
        // taken from the qianhui colour. pd is passed to NewsListAdapter2 as it stands.
        MyListView lv = new MyListView(context);
        lv.setId(i);
        // 设置分割线
        lv.setDivider(context.getResources().getDrawable(R.color.qianhui));
        // 设置分割线线高
        lv.setDividerHeight(1);
        lv.setFocusable(false);
        lv.setFocusableInTouchMode(false);
        lv.setBackgroundColor(0xffffffff);
        lv.setAdapter(new NewsListAdapter2(shouyeList.get(i).getShouyeitembeans(), context, pd));
        LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        layoutParams.setMargins(0, 0, 0, 0);
        lv.setLayoutParams(layoutParams);
        parentLayout.addView(lv);
    }

    /**
     * Single full-width image that opens the first item's link.
     */
    public static void addSingleGif(final LinearLayout parentLayout, final ArrayList<shouyebean> shouyeList, final int i, final Context context) {
        // Section i must hold at least one item, because only item 0 is shown and opened.
        GifImageView image = new GifImageView(context);
        image.setId(i);
        image.setAdjustViewBounds(true);
        // The image spans the width minus sideMargin on each side, and adjustViewBounds lets its
        // height follow the picture.
        LayoutParams imageLayoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        imageLayoutParams.setMargins(sideMargin, topMargin, sideMargin, 0);
        image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openUrl("" + shouyeList.get(i).getShouyeitembeans().get(0).getURL(), context);
            }
        });

        BitmapUtils mbitmapUtils1 = new BitmapUtils(context);

        displayImage(shouyeList.get(i).getShouyeitembeans().get(0).getIMG(), image, mbitmapUtils1);
        image.setLayoutParams(imageLayoutParams);
        parentLayout.addView(image);
    }

    /**
     * Adds the banner for section asj in one of two forms chosen by animationEffect. height and
     * bannerMargin are fractions of width that become pixels by multiplication. showTitle is a
     * code string, titleColor a colour string and titleOpacity an alpha from 0 to 1. server only
     * adds a folder to the tracked event name.
     */
    public static void addBanner(String server, LinearLayout linearLayoutContents, Context context, final shouyebean asj, int width, int sidemargin, int itemTopHeight, int animationEffect, double height, double bannerMargin, int pageMargin, boolean isOpen, String showTitle, double titleOpacity, String titleColor, int position) {
        // A null or empty server gives no prefix; any other value gets a trailing slash, so "a"
        // becomes "a/".
        String serverDir = TextUtils.isEmpty(server) ? "" : server + "/";
        // 11: horizontally scrolling gallery; otherwise an auto-playing carousel
        if (animationEffect == 11) {
            BitmapUtils mbitmapUtils = new BitmapUtils(context);

            HorizontalScrollView horizontalScrollView = new HorizontalScrollView(context);
            horizontalScrollView.setOverScrollMode(View.OVER_SCROLL_ALWAYS);
            horizontalScrollView.setHorizontalScrollBarEnabled(false);
            // A non-positive height ratio falls back to 0.5, so with width 1080 the strip is 540
            // px tall.
            if (height <= 0) {
                height = 0.5;
            }
            LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, (int) (width * height));
            layoutParams.setMargins(0, itemTopHeight, 0, 0);
            horizontalScrollView.setLayoutParams(layoutParams);
            LinearLayout linearLayout = new LinearLayout(context);
            LayoutParams layoutParams2 = new LayoutParams(LayoutParams.MATCH_PARENT, (int) (width * height));

            linearLayout.setLayoutParams(layoutParams2);
            linearLayout.setOrientation(LinearLayout.HORIZONTAL);
            linearLayout.setPadding(sidemargin, 0, sidemargin, 0);
            if (asj.getShouyeitembeans().size() > 0) {
                for (int k = 0; k < asj.getShouyeitembeans().size(); k++) {
                    View view = LayoutInflater.from(context).inflate(R.layout.item_galley_slider, null);

                    RelativeLayout relativeLayoutParent = (RelativeLayout) view.findViewById(R.id.layout_item_gally_slider);

                    MyImageView itemLeftImg = (MyImageView) view.findViewById(R.id.img_item_gally_slider);
                    TextView itemLeftText = (TextView) view.findViewById(R.id.text_item_gally_slider);
                    itemLeftText.setShadowLayer(1.0f, 3.0f, 3.0f, Color.BLACK);
                    itemLeftText.setTextColor(Color.WHITE);
                    itemLeftImg.setCornerRadius(10, 10, 10, 10);
                    // showTitle "2" hides the caption. showTitle must be non-null, since equals is
                    // called on it.
                    if (showTitle.equals("2")) {
                        itemLeftText.setVisibility(View.GONE);
                    }
                    if (height <= 0) {
                        height = 0.5;
                    }
                    // Each card is two fifths of the width and as tall as the strip. With width
                    // 1080 and height 0.5, a card is 432 × 540 px.
                    LayoutParams layoutParamss = new LayoutParams(width * 2 / 5, (int) (width * height));
                    layoutParamss.setMargins(10, 20, 10, 20);
                    relativeLayoutParent.setLayoutParams(layoutParamss);

                    // index is a final copy of k that the click listener can capture.
                    final int index = k;
                    relativeLayoutParent.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Logger2.log("这一块似乎并米有走");
                            // The item's URL goes straight to PlayerLauncher rather than through
                            // openUrl, so no label is passed.
                            PlayerLauncher.open(context, asj.getShouyeitembeans().get(index).getURL(), null, null);
                        }
                    });
                    linearLayout.addView(view);
                    mbitmapUtils.display(itemLeftImg, asj.getShouyeitembeans().get(k).getIMG());
                    itemLeftText.setText(asj.getShouyeitembeans().get(k).getTITLE());
                }
            }
            horizontalScrollView.addView(linearLayout);
            linearLayoutContents.addView(horizontalScrollView);
        } else {
            RelativeLayout relativeLayout4 = new RelativeLayout(context);
            if (height <= 0) {
                height = 0.5;
            }
            RelativeLayout.LayoutParams iRlLP4 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                    (int) (width * height));
            relativeLayout4.setLayoutParams(iRlLP4);
            // Only a plain banner at position 0 sits flush with the top; every other banner is
            // pushed down by itemTopHeight.
            if (animationEffect == 0 && position == 0) {
                relativeLayout4.setPadding(0, 0, 0, 0);
            } else {
                relativeLayout4.setPadding(0, itemTopHeight, 0, 0);
            }
            linearLayoutContents.addView(relativeLayout4);
            //创建ViewPager
            ViewPager viewPager = new ViewPager(context);
            RelativeLayout.LayoutParams layoutParams4 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
            // A negative margin clamps to 0. The side inset is width × bannerMargin, for example
            // 1080 × 0.1 = 108 px on each side.
            if (bannerMargin <= 0) {
                bannerMargin = 0;
            }
            layoutParams4.setMargins((int) (width * bannerMargin), 0, (int) (width * bannerMargin), 0);
            viewPager.setLayoutParams(layoutParams4);
            // Effects 1 to 5 pick a page transformer; 0 and any other value keep the pager's
            // default slide.
            if (animationEffect == 0) {

            } else if (animationEffect == 1) {
                viewPager.setPageTransformer(true, new ScaleInTransformer());

            } else if (animationEffect == 2) {
                viewPager.setPageTransformer(true, new RotateYTransformer());

            } else if (animationEffect == 3) {
                viewPager.setPageTransformer(true, new RotateUpPageTransformer());

            } else if (animationEffect == 4) {
                viewPager.setPageTransformer(true, new RotateDownPageTransformer());

            } else if (animationEffect == 5) {
                viewPager.setPageTransformer(true, new AlphaPageTransformer());


            }
            // Turning off child clipping on both the container and the pager lets neighbouring
            // pages draw into the side margins.
            relativeLayout4.setClipChildren(false);
            viewPager.setClipChildren(false);
            viewPager.setPageMargin(pageMargin);

            // This limit is lowered to 2 further down when there are three or more items.
            viewPager.setOffscreenPageLimit(4);
            relativeLayout4.addView(viewPager);
            RelativeLayout relativeLayout5 = new RelativeLayout(context);
            // An 80 px strip along the bottom holds the title and the controls container.
            RelativeLayout.LayoutParams relativeLayout5LayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, 80);
            relativeLayout5LayoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, -1);
            relativeLayout5LayoutParams.addRule(RelativeLayout.CENTER_VERTICAL, -1);
            relativeLayout4.addView(relativeLayout5, relativeLayout5LayoutParams);
            TextView title = new TextView(context);
            // With a positive opacity the strip gets a black background at alpha 255 ×
            // titleOpacity, so 0.5 gives 127. Otherwise the text gets a drop shadow instead.
            if (titleOpacity <= 0) {
                title.setShadowLayer(1.0f, 3.0f, 3.0f, Color.BLACK);
            } else {
                relativeLayout5.setBackgroundColor(Color.BLACK);
                relativeLayout5.getBackground().setAlpha((int) (255 * titleOpacity));
            }
            // "1" always shows the strip and "2" always hides it. Any other value shows it only
            // for a plain banner with no side margin.
            if (showTitle.equals("1")) {
                relativeLayout5.setVisibility(View.VISIBLE);
            } else if (showTitle.equals("2")) {
                relativeLayout5.setVisibility(View.GONE);
            } else {
                if (animationEffect == 0 && bannerMargin == 0) {
                    relativeLayout5.setVisibility(View.VISIBLE);
                } else {
                    relativeLayout5.setVisibility(View.GONE);
                }
            }
            // A missing colour, or one that ColorUtils fails to parse, falls back to white text
            // with a shadow.
            if (TextUtils.isEmpty(titleColor)) {
                title.setShadowLayer(1.0f, 3.0f, 3.0f, Color.BLACK);
                title.setTextColor(Color.WHITE);
            } else {
                try {
                    title.setTextColor(ColorUtils.parseColor(titleColor));
                } catch (Exception e) {
                    title.setShadowLayer(1.0f, 3.0f, 3.0f, Color.BLACK);
                    title.setTextColor(Color.WHITE);
                }
            }
            title.setMaxLines(1);
            title.setPadding(40, 0, 40, 0);
            RelativeLayout.LayoutParams titleLL = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            titleLL.addRule(RelativeLayout.ALIGN_PARENT_LEFT, -1);
            titleLL.addRule(RelativeLayout.CENTER_VERTICAL, -1);
            titleLL.setMargins(sidemargin, 0, 0, 0);
            relativeLayout5.addView(title, titleLL);
            RelativeLayout.LayoutParams controlsLL = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
            RelativeLayout controls = new RelativeLayout(context);

            controlsLL.addRule(RelativeLayout.CENTER_IN_PARENT, -1);
            relativeLayout5.addView(controls, controlsLL);

            // frameLayout sits at the right of the strip inside controls and is handed to
            // AdCarousel.
            LinearLayout frameLayout = new LinearLayout(context);

            RelativeLayout.LayoutParams frameLayoutParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            frameLayoutParams.setMargins(sidemargin, 30, 60, 0);

            frameLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, -1);
            controlsLL.addRule(RelativeLayout.CENTER_IN_PARENT, -1);
            controls.addView(frameLayout, frameLayoutParams);
            //存放标题和链接
            String[] temp = new String[asj.getShouyeitembeans().size()];
            final List<String> titles = new ArrayList<String>();
            final List<String> urls = new ArrayList<String>();
            if (temp.length >= 3) viewPager.setOffscreenPageLimit(2);
            for (int k = 0; k < asj.getShouyeitembeans().size(); k++) {
                temp[k] = "" + asj.getShouyeitembeans().get(k).getIMG();
                titles.add("" + asj.getShouyeitembeans().get(k).getTITLE());
                urls.add("" + asj.getShouyeitembeans().get(k).getURL());
            }
            // Any exception thrown while setting up the carousel is caught and dropped, so the
            // method still returns normally.
            try {
                if (asj.getShouyeitembeans().size() != 0) {
                    title.setText("" + titles.get(0));
                    // The carousel is built and started only when the section has items, after the
                    // first title has been shown.
                    AdCarousel adPager = new AdCarousel(context, viewPager, frameLayout, 5, 0, temp, isOpen);
                    adPager.start();

                    adPager.setOnAdItemClickListener(new AdCarousel.OnAdItemClickListener() {
                        @Override
                        public void onItemClick(View v, int pos) {
                            // The named event is sent only when AppConfig.checkAppKey passes. The
                            // count events, built from the title cut to 30 characters, are always
                            // sent before the URL opens.
                            if (AppConfig.checkAppKey()) {
                                EventTracker.trackEvent("新闻/" + serverDir + "轮播图/" + titles.get(pos), urls.get(pos));
                            }
                            CountEvent countEvent = AnalyticsEvents.createCountEvent(StringUtils2.truncateText(titles.get(pos), 30), null, null, null);
                            CountEvent countEventWithInfo = AnalyticsEvents.createCountEventWithInfo(StringUtils2.truncateText(titles.get(pos), 30), null, null, null, null, null);
                            AnalyticsEvents.trackCountEvent(context, StatEvent.SLIDELIST.getCode() + "", countEvent, countEventWithInfo);
                            PlayerLauncher.open(context, urls.get(pos), null, null);
                        }
                    });

                    adPager.setOnAdPageChangeListener(new AdCarousel.OnAdPageChangeListener() {
                        @Override
                        public void onPageScrolled2(int arg0, float arg1, int arg2) {
                        }

                        @Override
                        public void onPageSelected2(int arg0) {
                            // Maps the carousel page to a title: page 0 is treated as 1 and page
                            // length + 1 as length, then 1 is subtracted. With 3 images, pages 0
                            // and 1 both show title 0, pages 2 and 3 show titles 1 and 2, and page
                            // 4 shows title 2.
                            int madest = arg0;
                            if (arg0 == 0) {
                                madest = 1;
                            }

                            if (arg0 == (temp.length+1)) {
                                madest = temp.length;
                            }
                            title.setText("" + titles.get(madest - 1));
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

    /**
     * Adds a white headline bar: a leading label chosen by showhot, then an AutoTextView that
     * cycles through the titles of asj and opens the shown item's URL on tap. imgicon is the label
     * text for "text" and an image URL for "icon"; imgiconscale only ever enlarges the icon. asj
     * must hold at least one item.
     */
    public static void addHeaderBar(final float imgiconscale, String showhot, String imgicon, final LinearLayout linearLayoutContents, final Context context, final shouyebean asj, int width, int sidemargin, int ptop, int pbottom, final BitmapUtils bitmapUtils) {
        //热点下的头条新闻
        LinearLayout titleBar = new LinearLayout(context);
        LayoutParams flipperLayoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        flipperLayoutParams.setMargins(sidemargin, sidemargin, sidemargin, 0);
        titleBar.setBackgroundColor(0xffffffff);
        titleBar.setLayoutParams(flipperLayoutParams);
        titleBar.setGravity(Gravity.CENTER_VERTICAL);
        titleBar.setOrientation(LinearLayout.HORIZONTAL);
        linearLayoutContents.addView(titleBar);

        String temp = UserPrefs.getMainColor(context);
        Log.e("yanse", temp);
        // The user's main colour string is parsed with a fallback. It tints the bar and, for one
        // app key, the label text.
        int yanse = ColorUtils.parseColorWithFallback(temp);
        Log.e("yanse", yanse + "");
        // showhot must be non-null. "text" shows imgicon as text, "icon" loads imgicon as an
        // image, and any other value draws the tinted bar with a fixed label.
        if (showhot.equals("text")) {
            TextView tvLeftTitle = new TextView(context);
            if ("19asdc".equals(AppConfig.appKey)) {
                tvLeftTitle.setTextColor(yanse);
            } else {
                tvLeftTitle.setTextColor(Color.RED);
            }
            tvLeftTitle.setTextSize(16);
            tvLeftTitle.setText(imgicon);
            LinearLayout.LayoutParams layoutParamsLeftTitle = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            layoutParamsLeftTitle.setMargins(0, 0, 0, 0);
            titleBar.addView(tvLeftTitle, layoutParamsLeftTitle);
        } else if (showhot.equals("icon")) {
            ImageView part1Image = new ImageView(context);
            part1Image.setPadding(0, 3, 0, 3);

            bitmapUtils.display(part1Image, imgicon);
            int leftIconSize = 40;
            // Scales below 1 are ignored. The icon area is twice leftIconSize wide and 80 px tall,
            // so scale 1.5 gives 60 and a 120 × 80 px area; otherwise it is 80 × 80.
            if (imgiconscale >= 1) {
                leftIconSize = (int) (leftIconSize * imgiconscale);
            }
            LinearLayout.LayoutParams greenBarLL = new LinearLayout.LayoutParams(leftIconSize * 2, 80, 0);
            greenBarLL.setMargins(0, 0, 0, 0);
            titleBar.addView(part1Image, greenBarLL);
        } else {
            ImageView image = new ImageView(context);
            image.setBackgroundColor(9780293);
            image.setBackgroundResource(R.drawable.shouyeimage_bg);
            image.setPadding(0, 3, 0, 3);
            // The cast needs shouyeimage_bg to inflate to a GradientDrawable; setColor then tints
            // the bar with the main colour.
            GradientDrawable myGrad = (GradientDrawable) image.getBackground();
            myGrad.setColor(yanse);
            LinearLayout.LayoutParams layoutParamss = new LinearLayout.LayoutParams(10, LayoutParams.MATCH_PARENT);
            layoutParamss.setMargins(2, 8, 0, 8);
            titleBar.addView(image, layoutParamss);

            TextView tvLeftTitle = new TextView(context);
            if ("19asdc".equals(AppConfig.appKey)) {
                tvLeftTitle.setTextColor(yanse);
            } else {
                tvLeftTitle.setTextColor(Color.RED);
            }
            tvLeftTitle.setTextSize(16);
            tvLeftTitle.setText("热点");
            LinearLayout.LayoutParams layoutParamsLeftTitle = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            layoutParamsLeftTitle.setMargins(40, 0, 0, 0);
            titleBar.addView(tvLeftTitle, layoutParamsLeftTitle);
        }

        final AutoTextView marqueetext = new AutoTextView(context);

        // Without a first title, no marquee is added and no ticker is created.
        if (!TextUtils.isEmpty(asj.getShouyeitembeans().get(0).getTITLE())) {
            marqueetext.setText(asj.getShouyeitembeans().get(0).getTITLE());

            LayoutParams marqueetextLayoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
            marqueetextLayoutParams.setMargins(sidemargin, 0, 0, 0);
            marqueetext.setLayoutParams(marqueetextLayoutParams);
            titleBar.addView(marqueetext);
            final Handler handler = new Handler();
            // Every 4 s the headline moves to the next item, wrapping with the modulo. The
            // runnable is removed when the view is detached and posted again when it is attached.
            final Runnable ticker = new Runnable() {
                @Override
                public void run() {
                    // The next run is scheduled before the text changes, so the cycle keeps going
                    // while the list is non-empty. Example with 3 items: once the count reaches 4,
                    // the text shows item 4 % 3 = 1.
                    if (asj.getShouyeitembeans().size() > 0 && marqueetext != null && context != null) {
                        handler.postDelayed(this, 4000);
                        marqueetext.incrementNum();
                        int num = marqueetext.getNum() % asj.getShouyeitembeans().size();
                        String com = asj.getShouyeitembeans().get(num).getTITLE();
                        marqueetext.setText(com);
                    }
                }
            };
            HomeRowBuilder.bindTicker(marqueetext, handler, ticker);
            marqueetext.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Uses the same count modulo the size as the ticker, so a tap opens the item
                    // whose title is on screen.
                    int num = marqueetext.getNum() % asj.getShouyeitembeans().size();
                    String url = asj.getShouyeitembeans().get(num).getURL();
                    PlayerLauncher.open(context, url, null, null);
                }
            });
        }
    }

    /**
     * A null url goes to BitmapUtils. Any casing of a ".gif" ending is downloaded raw and decoded as an
     * animated GIF. Other URLs go to BitmapUtils. On a failed download the view is left unchanged.
     */
    public static void displayImage(String url, final ImageView imageView, BitmapUtils mbitmapUtils) {
        if (url != null && (url.endsWith(".gif") || url.endsWith(".GIF") || url.endsWith(".Gif") || url.endsWith(".GIf") || url.endsWith(".gIF") || url.endsWith(".GiF") || url.endsWith(".giF") || url.endsWith(".gIf"))) {
            // A new client is made on each call. The raw bytes are fetched because GifDrawable
            // decodes from a byte array.
            AsyncHttpClient asyncHttpClient = new AsyncHttpClient();
            asyncHttpClient.get(url, new AsyncHttpResponseHandler() {

                @Override
                public void onFailure(int statusCode, Header[] headers,
                                      byte[] responseBody, Throwable error) {
                }

                @Override
                public void onSuccess(int statusCode, Header[] headers,
                                      byte[] responseBody) {
                    GifDrawable gifDrawable = null;
                    try {
                        gifDrawable = new GifDrawable(responseBody);
                    } catch (IOException e) {
                        Logger2.log("加载图失败");
                    }
                    // If decoding throws, gifDrawable stays null and setImageDrawable(null) clears
                    // the view.
                    imageView.setImageDrawable(gifDrawable);
                }
            });
        } else {
            mbitmapUtils.display(imageView, url);
        }
    }

    public static void openUrl(String url, Context context) {
        // Every home-page click routed here reaches PlayerLauncher.openWithLabel with null in the
        // third slot and the same fixed label in the fourth.
        PlayerLauncher.openWithLabel(context, url, null, "首页");
    }
}
