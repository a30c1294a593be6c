/*
 * Builds paged image-and-title grids from one category entry and appends them to a LinearLayout
 * supplied by the caller. Each public builder copies the item list of layoutList.get(layoutId)
 * into maps keyed "image", "title" and "url", and slices that list into fixed-size pages. It gives
 * each page its own MyGridView backed by one of the three BaseAdapter classes below, and hands the
 * list of pages to a WrapContentHeightViewPager through PagedViewAdapter. When the items fill more
 * than one page, a row of dot ImageViews is built and CirclePointPageListener moves the focused
 * dot as pages change. Tapping a cell passes that cell's "url" value to PlayerLauncher.open. The
 * builders differ mainly in column count, page size, cell adapter and whether type 0 trims the
 * item list.
 */
package unnamed;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lidroid.xutils.BitmapUtils;
import com.valmelia.bean.BaseUiInfo;
import com.valmelia.bean.BaseUiItemInfo;
import com.valmelia.fragment.MyGridView;
import com.valmelia.view.WrapContentHeightViewPager;
import com.valmelia.xiushui.R;
import com.tencent.smtt.sdk.WebView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

public class GridPagerBuilder {

    /**
     * Builds a three-column grid with 80 cells per page, using ThreeColumnGridAdapter for the
     * cells. layoutId must be a valid index into layoutList, because get is called on it before
     * any check. A null entry at that index produces no items. The new views are attached to
     * linearLayout during the call, so calling it twice stacks two separate pagers.
     */
    public static void addThreeColumnPagedGrid(LinearLayout linearLayout, int layoutId,final Context context, ArrayList<BaseUiInfo> layoutList, int size, int pageHighMin , int pageHigh,int type , BitmapUtils bitmapUtils) {

        //列表数据
        ArrayList<BaseUiItemInfo> baseUiItemInfo = new ArrayList<BaseUiItemInfo>();
        // 每一页的GridView
        List<View> mViews = new ArrayList<View>();
        // Shared with CirclePointPageListener, which stores each newly selected page position into
        // it.
        AtomicInteger selectedIndex = new AtomicInteger(0);

        // Outer vertical wrapper. It holds the white pager block and, when there are several
        // pages, the dot row beneath it. It is attached to linearLayout first and filled
        // afterwards.
        LinearLayout pageContaincer = new LinearLayout(context);
        pageContaincer.setBackgroundColor(Color.TRANSPARENT);
        LinearLayout.LayoutParams paramsContainer = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        pageContaincer.setGravity(Gravity.CENTER);
        pageContaincer.setOrientation(LinearLayout.VERTICAL);
        pageContaincer.setLayoutParams(paramsContainer);
        linearLayout.addView(pageContaincer);

        // 分页的圆点
        LinearLayout pointParent = new LinearLayout(context);
        pointParent.setBackgroundColor(Color.TRANSPARENT);
        // Dot row margins, in pixels: pageHighMin on the left and right and a third of pageHigh on
        // top. For example, pageHigh 30 gives a 10 pixel gap between the grid and the dots.
        LinearLayout.LayoutParams paramsSV = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        //设置外边距
        paramsSV.setMargins(pageHighMin, pageHigh/3, pageHighMin, 0);
        pointParent.setOrientation(LinearLayout.HORIZONTAL);
        pointParent.setLayoutParams(paramsSV);

        // White block whose only child is the ViewPager; this block, not the pager itself, is what
        // pageContaincer receives.
        LinearLayout layoutApplication = new LinearLayout(context);
        layoutApplication.setBackgroundColor(Color.WHITE);
        LinearLayout.LayoutParams paramsTe = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        //设置外边距
        paramsTe.setMargins(0, 0, 0, 0);
        layoutApplication.setOrientation(LinearLayout.VERTICAL);
        layoutApplication.setLayoutParams(paramsTe);
        // Declared final so the anonymous click listeners below could capture it; the pager is
        // configured further down, after the pages exist.
        final WrapContentHeightViewPager viewPager = new WrapContentHeightViewPager(context);
        layoutApplication.addView(viewPager);


        //list是要填充GridView的数据源
        List<Map<String, String>> list1 = new ArrayList<Map<String, String>>();

        // Copies every category item of the chosen entry, then turns each one into a map. The keys
        // image, title and url are the same ones the adapters and the click handler read back, so
        // renaming a key here breaks those readers too.
        if(layoutList.get(layoutId) != null){
            for (int j = 0; j <layoutList.get(layoutId).getCategoryInfo().size(); j++) {
                baseUiItemInfo.add(layoutList.get(layoutId).getCategoryInfo().get(j));
            }
            for (int i = 0; i <baseUiItemInfo.size(); i++) {
                //临时Map
                Map<String, String> listItem = new HashMap<String, String>();
                listItem.put("image", baseUiItemInfo.get(i).getThumb());
                listItem.put("title", baseUiItemInfo.get(i).getTitle());
                listItem.put("url", baseUiItemInfo.get(i).getUrl());
                list1.add(listItem);
            }
        }
        // Debug output to standard out with the number of cells to be paged.
        System.out.println("getGridView" + list1.size());
        //构建分页
        //---begin 生成分页
        boolean temp = true;
        // kk3 is the index of the next item not yet placed on a page; result2, computed each pass,
        // is the exclusive end of the candidate page.
        int kk3 = 0;

        // Paging loop. Trace with 170 items: pass 1 gives result2 80 < 170, so items 0 to 79 form
        // page 1. Pass 2 gives 160 < 170, so items 80 to 159 form page 2. Pass 3 gives 240, which
        // is not below 170, and 240 - 170 = 70 <= 80, so the last 10 items form page 3 and the
        // loop stops.
        while (temp) {
            int result2 = kk3 + 80;
            System.out.println("result" + result2);
            // The full-page branch is taken only when more than 80 items remain from kk3. Exactly
            // 80 left, as with a list of 80, falls through to the final-page branch instead,
            // giving a single page of 80.
            if (list1.size() != 0 && result2 < list1.size()) {
                System.out.println("result+kkkkkkkkkk" + result2);
                MyGridView pageView = new MyGridView(context);
                // Every page gets 25 pixel left and right padding, the x1 drawable as its press
                // selector, and three columns.
                pageView.setPadding(25,0,25,0);
                pageView.setSelector(R.drawable.x1);
                pageView.setNumColumns(3);
                List<Map<String, String>> minList = new ArrayList<Map<String, String>>();

                // Advances kk3 itself, so the next pass starts right after this page.
                for (; kk3 < result2; kk3++) {
                    minList.add(list1.get(kk3));
                }
                // Each page has its own sublist, so cell positions inside a page start again at 0.
                pageView.setAdapter(new ThreeColumnGridAdapter(context, minList,bitmapUtils));
                mViews.add(pageView);

            } else if ((result2 - list1.size()) <= 80){

                // Final page: collects whatever remains, from 1 up to 80 items. With an empty
                // list, result2 - 0 = 80 passes the check above, so one page with no cells is
                // still created and the pager always has at least one page.
                List<Map<String, String>> minList2 = new ArrayList<Map<String, String>>();
                while (kk3 < list1.size()) {
                    minList2.add(list1.get(kk3));
                    kk3++;
                }

                MyGridView pageView = new MyGridView(context);
                pageView.setPadding(25,0,25,0);
                pageView.setSelector(R.drawable.x1);
                pageView.setNumColumns(3);
                pageView.setAdapter(new ThreeColumnGridAdapter(context, minList2,bitmapUtils));
                kk3 = list1.size() - 1;
                mViews.add(pageView);
                temp = false;
            } else {
                temp = false;
            }

        }

        //---end 生成分页

        // -----begin 初始化圆点-----
        ImageView[] pointViews = null;
        // Dots are built only when the items overflow one page. There is one 12 by 12 pixel
        // ImageView per page, with 5 pixel side margins. The first dot starts focused to match the
        // pager's initial page 0. Otherwise pointViews stays null and is handed to the listener as
        // null.
        if (list1!=null && list1.size()>80) {
            System.out.println("initCirclePoint()");
            pointViews = new ImageView[mViews.size()];
            for (int i = 0; i < mViews.size(); i++) {
                ImageView point = new ImageView(context);
                LinearLayout.LayoutParams pointParams = new LinearLayout.LayoutParams(12, 12);
                pointParams.setMargins(5, 0, 5, 0);
                point.setLayoutParams(pointParams);
                pointViews[i] = point;
                if (i == 0) {
                    pointViews[i].setBackgroundResource(R.drawable.point_focused);
                } else {
                    pointViews[i].setBackgroundResource(R.drawable.point_unfocused);
                }
                pointParent.addView(pointViews[i]);
            }
        }
        // -----end 初始化圆点-----

        // 填充ViewPager的数据适配器
        PagedViewAdapter adapter = new PagedViewAdapter(mViews);

        // Page count divided by 80, which is 0 unless there are at least 80 pages, that is, 6400
        // items. ViewPager replaces values below 1 with its default of 1, keeping one neighbour
        // page on each side attached.
        viewPager.setOffscreenPageLimit(mViews.size()/80);
        viewPager.setAdapter(adapter);
        // Wires the dot array and the shared index to page changes; the array length equals the
        // page count when it is not null.
        viewPager.setOnPageChangeListener(new CirclePointPageListener(pointViews, selectedIndex));

        LinearLayout.LayoutParams pageVp = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT);
        viewPager.setLayoutParams(pageVp);

        // Added before the dot row, so the dots appear under the grid.
        pageContaincer.addView(layoutApplication);

        // Each page gets its own listener. The cast relies on every entry in mViews being a
        // GridView.
        for (int i = 0; i < mViews.size(); i++) {
            GridView gridView = (GridView)mViews.get(i);
            gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // getItemAtPosition returns the adapter's getItem value, which is the cell's
                    // map from its page sublist.
                    Map<String,String> map = (Map)parent.getItemAtPosition(position);
                    // The "url" entry must be non-null, because toString is called on it; the
                    // layout and web view arguments are passed as explicit nulls.
                    PlayerLauncher.open(context, map.get("url").toString(), (RelativeLayout) null, (WebView) null);
                }
            });
        }

        // The dot row is attached only under the same condition that built the dots, more than 80
        // items.
        if (list1==null || list1.size()>80) {
            pageContaincer.addView(pointParent);
        }
    }

    /**
     * Builds a four-column grid with 80 cells per page, using GridAdapter. With type 0 the item
     * list holds at most four entries, so the result is always a single page and no dot row; any
     * other type pages the full list. The layoutId precondition is the same as in the three-column
     * builder.
     */
    public static void addFourColumnPagedGrid(LinearLayout linearLayout, int layoutId,final Context context, ArrayList<BaseUiInfo> layoutList, int size, int pageHighMin , int pageHigh,int type , BitmapUtils bitmapUtils) {
        //列表数据
        ArrayList<BaseUiItemInfo> baseUiItemInfo = new ArrayList<BaseUiItemInfo>();
        // 每一页的GridView
        List<View> mViews = new ArrayList<View>();
        // Written by CirclePointPageListener with the selected page position.
        AtomicInteger selectedIndex = new AtomicInteger(0);

        // Outer wrapper, attached to linearLayout at once; the pager block and optional dot row
        // are added to it at the end.
        LinearLayout pageContaincer = new LinearLayout(context);
        pageContaincer.setBackgroundColor(Color.TRANSPARENT);
        LinearLayout.LayoutParams paramsContainer = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        pageContaincer.setGravity(Gravity.CENTER);
        pageContaincer.setOrientation(LinearLayout.VERTICAL);
        pageContaincer.setLayoutParams(paramsContainer);
        linearLayout.addView(pageContaincer);

        // 分页的圆点
        LinearLayout pointParent = new LinearLayout(context);
        pointParent.setBackgroundColor(Color.TRANSPARENT);
        // Dot row margins: pageHighMin at the sides and pageHigh / 3 on top, for example 10 pixels
        // when pageHigh is 30.
        LinearLayout.LayoutParams paramsSV = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        //设置外边距
        paramsSV.setMargins(pageHighMin, pageHigh/3, pageHighMin, 0);
        pointParent.setOrientation(LinearLayout.HORIZONTAL);
        pointParent.setLayoutParams(paramsSV);

        LinearLayout layoutApplication = new LinearLayout(context);
        layoutApplication.setBackgroundColor(Color.WHITE);
        LinearLayout.LayoutParams paramsTe = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        //设置外边距
        paramsTe.setMargins(0, 0, 0, 0);
        layoutApplication.setOrientation(LinearLayout.VERTICAL);
        layoutApplication.setLayoutParams(paramsTe);
        final WrapContentHeightViewPager viewPager = new WrapContentHeightViewPager(context);
        layoutApplication.addView(viewPager);

        //list是要填充GridView的数据源
        List<Map<String, String>> list2 = new ArrayList<Map<String, String>>();

        // A null entry leaves list2 empty, which still yields one empty page from the loop below.
        if(layoutList.get(layoutId) != null){
            if(type==0){
                // With type 0, the loop reads at most indices 0 to 3 and skips entries that have an
                // empty title. The page can therefore end up with fewer than four cells.
                for (int j = 0; j <4 && j <layoutList.get(layoutId).getCategoryInfo().size(); j++) {
                    if (!TextUtils
                            .isEmpty(layoutList.get(layoutId).getCategoryInfo().get(j).getTitle())) {

                        baseUiItemInfo.add(layoutList.get(layoutId).getCategoryInfo().get(j));
                    }
                }
            } else {
                // Any type other than 0 copies every entry in order, including entries whose title
                // is empty.
                for (int j = 0; j <layoutList.get(layoutId).getCategoryInfo().size(); j++) {
                    baseUiItemInfo.add(layoutList.get(layoutId).getCategoryInfo().get(j));
                }
            }

            // Builds the maps the adapter and click handler read, under the keys image, title and
            // url.
            for (int i = 0; i < baseUiItemInfo.size(); i++) {

                //临时Map
                Map<String, String> listItem = new HashMap<String, String>();
                listItem.put("image", baseUiItemInfo.get(i).getThumb());
                listItem.put("title", baseUiItemInfo.get(i).getTitle());
                listItem.put("url", baseUiItemInfo.get(i).getUrl());
                list2.add(listItem);
            }
        }
        System.out.println("getGridView" + list2.size());


        //---begin 生成分页
        boolean temp = true;
        // kk4 marks the first item not yet on a page.
        int kk4 = 0;

        // Same paging scheme as the three-column builder with pages of 80. For 81 items: page 1
        // holds items 0 to 79; then result2 160 is not below 81 and 160 - 81 = 79 <= 80, so page 2
        // holds item 80 alone.
        while (temp) {
            int result2 = kk4 + 80;
            System.out.println("result" + result2);
            // Full page only when more than 80 items remain from kk4.
            if (list2.size() != 0 && result2 < list2.size()) {
                System.out.println("result+kkkkkkkkkk" + result2);
                MyGridView pageView = new MyGridView(context);
                pageView.setPadding(25,0,25,0);
                pageView.setSelector(R.drawable.x1);
                // Four columns; 80 cells then fill 20 rows on a full page.
                pageView.setNumColumns(4);
                List<Map<String, String>> minList = new ArrayList<Map<String, String>>();

                for (; kk4 < result2; kk4++) {
                    minList.add(list2.get(kk4));
                }
                // GridAdapter inflates the grid_view_item layout for each cell.
                pageView.setAdapter(new GridAdapter(context, minList,bitmapUtils));
                mViews.add(pageView);

            } else if ((result2 - list2.size()) <= 80){

                // Final page with the 1 to 80 remaining items, or none when list2 is empty.
                List<Map<String, String>> minList2 = new ArrayList<Map<String, String>>();
                while (kk4 < list2.size()) {
                    minList2.add(list2.get(kk4));
                    kk4++;
                }

                MyGridView pageView = new MyGridView(context);
                pageView.setPadding(25,0,25,0);
                pageView.setSelector(R.drawable.x1);
                pageView.setNumColumns(4);
                pageView.setAdapter(new GridAdapter(context, minList2,bitmapUtils));
                kk4 = list2.size() - 1;
                mViews.add(pageView);
                temp = false;
            } else {
                temp = false;
            }

        }
        //---end 生成分页

        // -----begin 初始化圆点-----
        ImageView[] pointViews = null;
        // One dot per page, only when more than 80 items exist; the first dot starts focused.
        if (list2!=null && list2.size()>80) {
            System.out.println("initCirclePoint()");
            pointViews = new ImageView[mViews.size()];
            for (int i = 0; i < mViews.size(); i++) {
                ImageView point = new ImageView(context);
                LinearLayout.LayoutParams pointParams = new LinearLayout.LayoutParams(12, 12);
                pointParams.setMargins(5, 0, 5, 0);
                point.setLayoutParams(pointParams);
                pointViews[i] = point;
                if (i == 0) {
                    pointViews[i].setBackgroundResource(R.drawable.point_focused);
                } else {
                    pointViews[i].setBackgroundResource(R.drawable.point_unfocused);
                }
                pointParent.addView(pointViews[i]);
            }
        }
        // -----end 初始化圆点-----

        // 填充ViewPager的数据适配器
        PagedViewAdapter adapter = new PagedViewAdapter(mViews);

        // 0 for any count below 80 pages, which ViewPager raises to its default of 1.
        viewPager.setOffscreenPageLimit(mViews.size()/80);
        viewPager.setAdapter(adapter);
        // The listener indexes pointViews by page position; its length matches mViews when dots
        // exist.
        viewPager.setOnPageChangeListener(new CirclePointPageListener(pointViews, selectedIndex));

        LinearLayout.LayoutParams pageVp = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT);
        viewPager.setLayoutParams(pageVp);

        // Cell taps read the clicked map and pass its url to PlayerLauncher.open; the url entry
        // must be non-null for toString.
        for (int i = 0; i < mViews.size(); i++) {
            GridView gridView = (GridView)mViews.get(i);
            gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    Map<String,String> map = (Map)parent.getItemAtPosition(position);
                    PlayerLauncher.open(context, map.get("url").toString(), (RelativeLayout) null, (WebView) null);
                }
            });
        }

        // Added after the listeners here; the order has no effect because the listeners sit on the
        // page views, not on this block.
        pageContaincer.addView(layoutApplication);

        // Dot row added only when the items spill past one page.
        if (list2==null || list2.size()>80) {
            pageContaincer.addView(pointParent);
        }
    }
    /**
     * Builds a five-column grid with 80 cells per page, using FiveColumnGridAdapter. With type 0
     * only the first five entries are considered, so a single page results; other types page every
     * entry.
     */
    public static void addFiveColumnPagedGrid(LinearLayout linearLayout, int layoutId,final Context context, ArrayList<BaseUiInfo> layoutList, int size, int pageHighMin , int pageHigh,int type , BitmapUtils bitmapUtils) {
        //列表数据
        ArrayList<BaseUiItemInfo> baseUiItemInfo = new ArrayList<BaseUiItemInfo>();
        // 每一页的GridView
        List<View> mViews = new ArrayList<View>();
        // Receives the selected page position from CirclePointPageListener.
        AtomicInteger selectedIndex = new AtomicInteger(0);

        // Outer wrapper for the pager block and, when needed, the dot row; attached to
        // linearLayout before being filled.
        LinearLayout pageContaincer = new LinearLayout(context);
        pageContaincer.setBackgroundColor(Color.TRANSPARENT);
        LinearLayout.LayoutParams paramsContainer = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        pageContaincer.setGravity(Gravity.CENTER);
        pageContaincer.setOrientation(LinearLayout.VERTICAL);
        pageContaincer.setLayoutParams(paramsContainer);
        linearLayout.addView(pageContaincer);

        // 分页的圆点
        LinearLayout pointParent = new LinearLayout(context);
        pointParent.setBackgroundColor(Color.TRANSPARENT);
        // Dot row margins: pageHighMin on left and right, pageHigh / 3 above the dots.
        LinearLayout.LayoutParams paramsSV = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        //设置外边距
        paramsSV.setMargins(pageHighMin, pageHigh/3, pageHighMin, 0);
        pointParent.setOrientation(LinearLayout.HORIZONTAL);
        pointParent.setLayoutParams(paramsSV);

        LinearLayout layoutApplication = new LinearLayout(context);
        layoutApplication.setBackgroundColor(Color.WHITE);
        LinearLayout.LayoutParams paramsTe = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        //设置外边距
        paramsTe.setMargins(0, 0, 0, 0);
        layoutApplication.setOrientation(LinearLayout.VERTICAL);
        layoutApplication.setLayoutParams(paramsTe);
        final WrapContentHeightViewPager viewPager = new WrapContentHeightViewPager(context);
        layoutApplication.addView(viewPager);

        //list是要填充GridView的数据源
        List<Map<String, String>> list2 = new ArrayList<Map<String, String>>();

        // The entry at layoutId must exist as an index; a null value there means no items and one
        // empty page.
        if(layoutList.get(layoutId) != null){
            if(type==0){
                // This loop reads at most indices 0 to 4. Entries with an empty title are left out.
                for (int j = 0; j <5 && j <layoutList.get(layoutId).getCategoryInfo().size(); j++) {
                    if (!TextUtils
                            .isEmpty(layoutList.get(layoutId).getCategoryInfo().get(j).getTitle())) {

                        baseUiItemInfo.add(layoutList.get(layoutId).getCategoryInfo().get(j));
                    }
                }
            } else {
                // Other types copy all entries, keeping ones with empty titles.
                for (int j = 0; j <layoutList.get(layoutId).getCategoryInfo().size(); j++) {
                    baseUiItemInfo.add(layoutList.get(layoutId).getCategoryInfo().get(j));
                }
            }

            // Each item becomes a map with keys image, title and url, which FiveColumnGridAdapter
            // and the click handler read.
            for (int i = 0; i < baseUiItemInfo.size(); i++) {

                //临时Map
                Map<String, String> listItem = new HashMap<String, String>();
                listItem.put("image", baseUiItemInfo.get(i).getThumb());
                listItem.put("title", baseUiItemInfo.get(i).getTitle());
                listItem.put("url", baseUiItemInfo.get(i).getUrl());
                list2.add(listItem);
            }
        }
        System.out.println("getGridView" + list2.size());


        //---begin 生成分页
        boolean temp = true;
        // Next item index to place; starts at 0.
        int kk4 = 0;

        // Pages of 80 cells. For 200 items: pages hold items 0 to 79 and 80 to 159; then result2
        // 240 is not below 200 and 240 - 200 = 40 <= 80, so page 3 holds the last 40 items.
        while (temp) {
            int result2 = kk4 + 80;
            System.out.println("result" + result2);
            // Full page only while more than 80 items remain.
            if (list2.size() != 0 && result2 < list2.size()) {
                System.out.println("result+kkkkkkkkkk" + result2);
                MyGridView pageView = new MyGridView(context);
                pageView.setPadding(25,0,25,0);
                pageView.setSelector(R.drawable.x1);
                // Five columns; a full page of 80 cells has 16 rows.
                pageView.setNumColumns(5);
                List<Map<String, String>> minList = new ArrayList<Map<String, String>>();

                for (; kk4 < result2; kk4++) {
                    minList.add(list2.get(kk4));
                }
                pageView.setAdapter(new FiveColumnGridAdapter(context, minList,bitmapUtils));
                mViews.add(pageView);

            } else if ((result2 - list2.size()) <= 80){

                // Last page: 1 to 80 remaining items, or an empty page when there are no items.
                List<Map<String, String>> minList2 = new ArrayList<Map<String, String>>();
                while (kk4 < list2.size()) {
                    minList2.add(list2.get(kk4));
                    kk4++;
                }

                MyGridView pageView = new MyGridView(context);
                pageView.setPadding(25,0,25,0);
                pageView.setSelector(R.drawable.x1);
                pageView.setNumColumns(5);
                pageView.setAdapter(new FiveColumnGridAdapter(context, minList2,bitmapUtils));
                kk4 = list2.size() - 1;
                mViews.add(pageView);
                temp = false;
            } else {
                temp = false;
            }

        }
        //---end 生成分页

        // -----begin 初始化圆点-----
        ImageView[] pointViews = null;
        // Dots only when there are more than 80 items, one per page, the first focused.
        if (list2!=null && list2.size()>80) {
            System.out.println("initCirclePoint()");
            pointViews = new ImageView[mViews.size()];
            for (int i = 0; i < mViews.size(); i++) {
                ImageView point = new ImageView(context);
                LinearLayout.LayoutParams pointParams = new LinearLayout.LayoutParams(12, 12);
                pointParams.setMargins(5, 0, 5, 0);
                point.setLayoutParams(pointParams);
                pointViews[i] = point;
                if (i == 0) {
                    pointViews[i].setBackgroundResource(R.drawable.point_focused);
                } else {
                    pointViews[i].setBackgroundResource(R.drawable.point_unfocused);
                }
                pointParent.addView(pointViews[i]);
            }
        }
        // -----end 初始化圆点-----

        // 填充ViewPager的数据适配器
        PagedViewAdapter adapter = new PagedViewAdapter(mViews);

        // Evaluates to 0 below 80 pages; ViewPager then uses its default limit of 1.
        viewPager.setOffscreenPageLimit(mViews.size()/80);
        viewPager.setAdapter(adapter);
        viewPager.setOnPageChangeListener(new CirclePointPageListener(pointViews, selectedIndex));

        LinearLayout.LayoutParams pageVp = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT);
        viewPager.setLayoutParams(pageVp);

        // Every page's grid opens the tapped cell's url; the url must be non-null.
        for (int i = 0; i < mViews.size(); i++) {
            GridView gridView = (GridView)mViews.get(i);
            gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    Map<String,String> map = (Map)parent.getItemAtPosition(position);
                    PlayerLauncher.open(context, map.get("url").toString(), (RelativeLayout) null, (WebView) null);
                }
            });
        }

        // The pager block goes in before the dot row, so the dots stay underneath.
        pageContaincer.addView(layoutApplication);

        // Same overflow condition as the dot creation above.
        if (list2==null || list2.size()>80) {
            pageContaincer.addView(pointParent);
        }
    }

    /**
     * Builds a four-column grid with only 8 cells per page, two rows, using GridAdapter. With type
     * 0 at most four items are kept, so there is one page and no dots; other types page every
     * entry.
     */
    public static void addFourColumnSmallPagedGrid(LinearLayout linearLayout, int layoutId,final Context context, ArrayList<BaseUiInfo> layoutList, int size, int pageHighMin , int pageHigh,int type , BitmapUtils bitmapUtils) {
        //列表数据
        ArrayList<BaseUiItemInfo> baseUiItemInfo = new ArrayList<BaseUiItemInfo>();
        // 每一页的GridView
        List<View> mViews = new ArrayList<View>();
        // Shared with the page listener, which stores the selected position.
        AtomicInteger selectedIndex = new AtomicInteger(0);

        // Outer wrapper; receives the pager block and the optional dot row at the end of the
        // method.
        LinearLayout pageContaincer = new LinearLayout(context);
        pageContaincer.setBackgroundColor(Color.TRANSPARENT);
        LinearLayout.LayoutParams paramsContainer = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        pageContaincer.setGravity(Gravity.CENTER);
        pageContaincer.setOrientation(LinearLayout.VERTICAL);
        pageContaincer.setLayoutParams(paramsContainer);
        linearLayout.addView(pageContaincer);

        // 分页的圆点
        LinearLayout pointParent = new LinearLayout(context);
        pointParent.setBackgroundColor(Color.TRANSPARENT);
        // Dot margins: pageHighMin at the sides, pageHigh / 3 on top.
        LinearLayout.LayoutParams paramsSV = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        //设置外边距
        paramsSV.setMargins(pageHighMin, pageHigh/3, pageHighMin, 0);
        pointParent.setOrientation(LinearLayout.HORIZONTAL);
        pointParent.setLayoutParams(paramsSV);

        LinearLayout layoutApplication = new LinearLayout(context);
        layoutApplication.setBackgroundColor(Color.WHITE);
        LinearLayout.LayoutParams paramsTe = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        //设置外边距
        paramsTe.setMargins(0, 0, 0, 0);
        layoutApplication.setOrientation(LinearLayout.VERTICAL);
        layoutApplication.setLayoutParams(paramsTe);
        final WrapContentHeightViewPager viewPager = new WrapContentHeightViewPager(context);
        layoutApplication.addView(viewPager);

        //list是要填充GridView的数据源
        List<Map<String, String>> list2 = new ArrayList<Map<String, String>>();

        // A null entry at layoutId leaves the list empty and still produces one empty page.
        if(layoutList.get(layoutId) != null){
            if(type==0){
                for (int j = 0; j <4 && j <layoutList.get(layoutId).getCategoryInfo().size(); j++) {
                    if (!TextUtils
                            .isEmpty(layoutList.get(layoutId).getCategoryInfo().get(j).getTitle())) {

                        baseUiItemInfo.add(layoutList.get(layoutId).getCategoryInfo().get(j));
                    }
                }
            } else {
                // Types other than 0 take every entry in order.
                for (int j = 0; j <layoutList.get(layoutId).getCategoryInfo().size(); j++) {
                    baseUiItemInfo.add(layoutList.get(layoutId).getCategoryInfo().get(j));
                }
            }

            // The image, title and url keys here are read by GridAdapter and the click handler.
            for (int i = 0; i < baseUiItemInfo.size(); i++) {

                //临时Map
                Map<String, String> listItem = new HashMap<String, String>();
                listItem.put("image", baseUiItemInfo.get(i).getThumb());
                listItem.put("title", baseUiItemInfo.get(i).getTitle());
                listItem.put("url", baseUiItemInfo.get(i).getUrl());
                list2.add(listItem);
            }
        }
        System.out.println("getGridView" + list2.size());


        //---begin 生成分页
        boolean temp = true;
        // First item index not yet placed.
        int kk4 = 0;

        while (temp) {
            // Candidate page end, 8 cells per page. For 20 items: pages hold 0 to 7 and 8 to 15;
            // then result2 24 is not below 20 and 24 - 20 = 4 <= 8, so page 3 holds items 16 to
            // 19.
            int result2 = kk4 + 8;
            System.out.println("result" + result2);
            // Full page only while more than 8 items remain; exactly 8 items yields a single page.
            if (list2.size() != 0 && result2 < list2.size()) {
                System.out.println("result+kkkkkkkkkk" + result2);
                MyGridView pageView = new MyGridView(context);
                pageView.setPadding(25,0,25,0);
                pageView.setSelector(R.drawable.x1);
                pageView.setNumColumns(4);
                List<Map<String, String>> minList = new ArrayList<Map<String, String>>();

                for (; kk4 < result2; kk4++) {
                    minList.add(list2.get(kk4));
                }
                pageView.setAdapter(new GridAdapter(context, minList,bitmapUtils));
                mViews.add(pageView);

            } else if ((result2 - list2.size()) <= 8){

                // Final page: 1 to 8 leftover items, or none for an empty list.
                List<Map<String, String>> minList2 = new ArrayList<Map<String, String>>();
                while (kk4 < list2.size()) {
                    minList2.add(list2.get(kk4));
                    kk4++;
                }

                MyGridView pageView = new MyGridView(context);
                pageView.setPadding(25,0,25,0);
                pageView.setSelector(R.drawable.x1);
                pageView.setNumColumns(4);
                pageView.setAdapter(new GridAdapter(context, minList2,bitmapUtils));
                kk4 = list2.size() - 1;
                mViews.add(pageView);
                temp = false;
            } else {
                temp = false;
            }

        }
        //---end 生成分页

        // -----begin 初始化圆点-----
        ImageView[] pointViews = null;
        // Dots when the count exceeds 8: with 20 items, three dots, the first focused.
        if (list2!=null && list2.size()>8) {
            System.out.println("initCirclePoint()");
            pointViews = new ImageView[mViews.size()];
            for (int i = 0; i < mViews.size(); i++) {
                ImageView point = new ImageView(context);
                LinearLayout.LayoutParams pointParams = new LinearLayout.LayoutParams(12, 12);
                pointParams.setMargins(5, 0, 5, 0);
                point.setLayoutParams(pointParams);
                pointViews[i] = point;
                if (i == 0) {
                    pointViews[i].setBackgroundResource(R.drawable.point_focused);
                } else {
                    pointViews[i].setBackgroundResource(R.drawable.point_unfocused);
                }
                pointParent.addView(pointViews[i]);
            }
        }
        // -----end 初始化圆点-----

        // 填充ViewPager的数据适配器
        PagedViewAdapter adapter = new PagedViewAdapter(mViews);

        // Page count divided by 8, for example 3 / 8 = 0; ViewPager raises values below 1 to 1.
        viewPager.setOffscreenPageLimit(mViews.size()/8);
        viewPager.setAdapter(adapter);
        viewPager.setOnPageChangeListener(new CirclePointPageListener(pointViews, selectedIndex));

        LinearLayout.LayoutParams pageVp = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT);
        viewPager.setLayoutParams(pageVp);

        // Tapping a cell opens its url; the url entry must be non-null.
        for (int i = 0; i < mViews.size(); i++) {
            GridView gridView = (GridView)mViews.get(i);
            gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    Map<String,String> map = (Map)parent.getItemAtPosition(position);
                    PlayerLauncher.open(context, map.get("url").toString(), (RelativeLayout) null, (WebView) null);
                }
            });
        }

        pageContaincer.addView(layoutApplication);

        // The dot row is shown only for more than 8 items, matching dot creation.
        if (list2==null || list2.size()>8) {
            pageContaincer.addView(pointParent);
        }
    }

    /**
     * Builds a four-column grid with 12 cells per page, three rows, using GridAdapter. Every entry
     * is copied regardless of type, so the list can span several pages.
     */
    public static void addFourColumnMediumPagedGrid(LinearLayout linearLayout, int layoutId,final Context context, ArrayList<BaseUiInfo> layoutList, int size, int pageHighMin , int pageHigh,int type , BitmapUtils bitmapUtils) {
        //列表数据
        ArrayList<BaseUiItemInfo> baseUiItemInfo = new ArrayList<BaseUiItemInfo>();
        // 每一页的GridView
        List<View> mViews = new ArrayList<View>();
        // Holds the last selected page position once the listener runs.
        AtomicInteger selectedIndex = new AtomicInteger(0);

        // Outer wrapper, attached to linearLayout before its contents are added.
        LinearLayout pageContaincer = new LinearLayout(context);
        pageContaincer.setBackgroundColor(Color.TRANSPARENT);
        LinearLayout.LayoutParams paramsContainer = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        pageContaincer.setGravity(Gravity.CENTER);
        pageContaincer.setOrientation(LinearLayout.VERTICAL);
        pageContaincer.setLayoutParams(paramsContainer);
        linearLayout.addView(pageContaincer);

        // 分页的圆点
        LinearLayout pointParent = new LinearLayout(context);
        pointParent.setBackgroundColor(Color.TRANSPARENT);
        // Dot margins: pageHighMin at the sides, pageHigh / 3 above.
        LinearLayout.LayoutParams paramsSV = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        //设置外边距
        paramsSV.setMargins(pageHighMin, pageHigh/3, pageHighMin, 0);
        pointParent.setOrientation(LinearLayout.HORIZONTAL);
        pointParent.setLayoutParams(paramsSV);

        LinearLayout layoutApplication = new LinearLayout(context);
        layoutApplication.setBackgroundColor(Color.WHITE);
        LinearLayout.LayoutParams paramsTe = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        //设置外边距
        paramsTe.setMargins(0, 0, 0, 0);
        layoutApplication.setOrientation(LinearLayout.VERTICAL);
        layoutApplication.setLayoutParams(paramsTe);
        final WrapContentHeightViewPager viewPager = new WrapContentHeightViewPager(context);
        layoutApplication.addView(viewPager);

        //list是要填充GridView的数据源
        List<Map<String, String>> list2 = new ArrayList<Map<String, String>>();

        // Copies every entry of the chosen category; a null entry means zero items and one empty
        // page.
        if(layoutList.get(layoutId) != null){
            for (int j = 0; j <layoutList.get(layoutId).getCategoryInfo().size(); j++) {
                baseUiItemInfo.add(layoutList.get(layoutId).getCategoryInfo().get(j));
            }
            // Builds the image, title and url maps that GridAdapter and the click handler read.
            for (int i = 0; i < baseUiItemInfo.size(); i++) {

                //临时Map
                Map<String, String> listItem = new HashMap<String, String>();
                listItem.put("image", baseUiItemInfo.get(i).getThumb());
                listItem.put("title", baseUiItemInfo.get(i).getTitle());
                listItem.put("url", baseUiItemInfo.get(i).getUrl());
                list2.add(listItem);
            }
        }
        System.out.println("getGridView" + list2.size());


        //---begin 生成分页
        boolean temp = true;
        // Index of the next item to place.
        int kk4 = 0;

        while (temp) {
            // Pages of 12. With 12 items, result2 12 is not below 12 and 12 - 12 = 0 <= 12, so one
            // page of 12 is made. With 13 items, page 1 holds 0 to 11; then result2 24 gives 24 -
            // 13 = 11 <= 12, so page 2 holds item 12.
            int result2 = kk4 + 12;
            System.out.println("result" + result2);
            // Full page only while more than 12 items remain.
            if (list2.size() != 0 && result2 < list2.size()) {
                System.out.println("result+kkkkkkkkkk" + result2);
                MyGridView pageView = new MyGridView(context);
                pageView.setPadding(25,0,25,0);
                pageView.setSelector(R.drawable.x1);
                pageView.setNumColumns(4);
                List<Map<String, String>> minList = new ArrayList<Map<String, String>>();

                for (; kk4 < result2; kk4++) {
                    minList.add(list2.get(kk4));
                }
                pageView.setAdapter(new GridAdapter(context, minList,bitmapUtils));
                mViews.add(pageView);

            } else if ((result2 - list2.size()) <= 12){

                // Leftover page of 1 to 12 items, or empty for an empty list.
                List<Map<String, String>> minList2 = new ArrayList<Map<String, String>>();
                while (kk4 < list2.size()) {
                    minList2.add(list2.get(kk4));
                    kk4++;
                }

                MyGridView pageView = new MyGridView(context);
                pageView.setPadding(25,0,25,0);
                pageView.setSelector(R.drawable.x1);
                pageView.setNumColumns(4);
                pageView.setAdapter(new GridAdapter(context, minList2,bitmapUtils));
                kk4 = list2.size() - 1;
                mViews.add(pageView);
                temp = false;
            } else {
                temp = false;
            }

        }
        //---end 生成分页

        // -----begin 初始化圆点-----
        ImageView[] pointViews = null;
        // Dots for more than 12 items, one per page, the first focused.
        if (list2!=null && list2.size()>12) {
            System.out.println("initCirclePoint()");
            pointViews = new ImageView[mViews.size()];
            for (int i = 0; i < mViews.size(); i++) {
                ImageView point = new ImageView(context);
                LinearLayout.LayoutParams pointParams = new LinearLayout.LayoutParams(12, 12);
                pointParams.setMargins(5, 0, 5, 0);
                point.setLayoutParams(pointParams);
                pointViews[i] = point;
                if (i == 0) {
                    pointViews[i].setBackgroundResource(R.drawable.point_focused);
                } else {
                    pointViews[i].setBackgroundResource(R.drawable.point_unfocused);
                }
                pointParent.addView(pointViews[i]);
            }
        }
        // -----end 初始化圆点-----

        // 填充ViewPager的数据适配器
        PagedViewAdapter adapter = new PagedViewAdapter(mViews);

        // Page count divided by 12, 0 below 12 pages; ViewPager uses 1 for values below 1.
        viewPager.setOffscreenPageLimit(mViews.size()/12);
        viewPager.setAdapter(adapter);
        viewPager.setOnPageChangeListener(new CirclePointPageListener(pointViews, selectedIndex));

        LinearLayout.LayoutParams pageVp = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT);
        viewPager.setLayoutParams(pageVp);

        // The tap handler reads the clicked cell's map and needs a non-null url.
        for (int i = 0; i < mViews.size(); i++) {
            GridView gridView = (GridView)mViews.get(i);
            gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    Map<String,String> map = (Map)parent.getItemAtPosition(position);
                    PlayerLauncher.open(context, map.get("url").toString(), (RelativeLayout) null, (WebView) null);
                }
            });
        }

        pageContaincer.addView(layoutApplication);

        // Dot row shown only when the dots were built.
        if (list2==null || list2.size()>12) {
            pageContaincer.addView(pointParent);
        }
    }

    /**
     * Builds a five-column grid with 10 cells per page, two rows, using FiveColumnGridAdapter.
     * With type 0 at most five items are kept, so there is one page and no dots; other types page
     * every entry.
     */
    public static void addFiveColumnSmallPagedGrid(LinearLayout linearLayout, int layoutId,final Context context, ArrayList<BaseUiInfo> layoutList, int size, int pageHighMin , int pageHigh,int type , BitmapUtils bitmapUtils) {
        //列表数据
        ArrayList<BaseUiItemInfo> baseUiItemInfo = new ArrayList<BaseUiItemInfo>();
        // 每一页的GridView
        List<View> mViews = new ArrayList<View>();
        // Updated by CirclePointPageListener on each page change.
        AtomicInteger selectedIndex = new AtomicInteger(0);

        // Outer wrapper for the pager block and the optional dot row.
        LinearLayout pageContaincer = new LinearLayout(context);
        pageContaincer.setBackgroundColor(Color.TRANSPARENT);
        LinearLayout.LayoutParams paramsContainer = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        pageContaincer.setGravity(Gravity.CENTER);
        pageContaincer.setOrientation(LinearLayout.VERTICAL);
        pageContaincer.setLayoutParams(paramsContainer);
        linearLayout.addView(pageContaincer);

        // 分页的圆点
        LinearLayout pointParent = new LinearLayout(context);
        pointParent.setBackgroundColor(Color.TRANSPARENT);
        // Dot margins: pageHighMin at the sides, pageHigh / 3 on top.
        LinearLayout.LayoutParams paramsSV = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        //设置外边距
        paramsSV.setMargins(pageHighMin, pageHigh/3, pageHighMin, 0);
        pointParent.setOrientation(LinearLayout.HORIZONTAL);
        pointParent.setLayoutParams(paramsSV);

        LinearLayout layoutApplication = new LinearLayout(context);
        layoutApplication.setBackgroundColor(Color.WHITE);
        LinearLayout.LayoutParams paramsTe = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        //设置外边距
        paramsTe.setMargins(0, 0, 0, 0);
        layoutApplication.setOrientation(LinearLayout.VERTICAL);
        layoutApplication.setLayoutParams(paramsTe);
        final WrapContentHeightViewPager viewPager = new WrapContentHeightViewPager(context);
        layoutApplication.addView(viewPager);

        //list是要填充GridView的数据源
        List<Map<String, String>> list2 = new ArrayList<Map<String, String>>();

        // The index must be valid in layoutList; a null entry gives an empty list and one empty
        // page.
        if(layoutList.get(layoutId) != null){
            if(type==0){
                for (int j = 0; j <5 && j <layoutList.get(layoutId).getCategoryInfo().size(); j++) {
                    if (!TextUtils
                            .isEmpty(layoutList.get(layoutId).getCategoryInfo().get(j).getTitle())) {

                        baseUiItemInfo.add(layoutList.get(layoutId).getCategoryInfo().get(j));
                    }
                }
            } else {
                // Types other than 0 keep every entry, whatever its title.
                for (int j = 0; j <layoutList.get(layoutId).getCategoryInfo().size(); j++) {
                    baseUiItemInfo.add(layoutList.get(layoutId).getCategoryInfo().get(j));
                }
            }

            // The image, title and url keys are read back by FiveColumnGridAdapter and the tap
            // handler.
            for (int i = 0; i < baseUiItemInfo.size(); i++) {

                //临时Map
                Map<String, String> listItem = new HashMap<String, String>();
                listItem.put("image", baseUiItemInfo.get(i).getThumb());
                listItem.put("title", baseUiItemInfo.get(i).getTitle());
                listItem.put("url", baseUiItemInfo.get(i).getUrl());
                list2.add(listItem);
            }
        }
        System.out.println("getGridView" + list2.size());


        //---begin 生成分页
        boolean temp = true;
        // Next item index to place.
        int kk4 = 0;

        while (temp) {
            // Pages of 10. For 25 items: pages hold 0 to 9 and 10 to 19; then result2 30 gives 30
            // - 25 = 5 <= 10, so page 3 holds items 20 to 24.
            int result2 = kk4 + 10;
            System.out.println("result" + result2);
            // Full page only while more than 10 items remain; exactly 10 stays on one page.
            if (list2.size() != 0 && result2 < list2.size()) {
                System.out.println("result+kkkkkkkkkk" + result2);
                MyGridView pageView = new MyGridView(context);
                pageView.setPadding(25,0,25,0);
                pageView.setSelector(R.drawable.x1);
                pageView.setNumColumns(5);
                List<Map<String, String>> minList = new ArrayList<Map<String, String>>();

                for (; kk4 < result2; kk4++) {
                    minList.add(list2.get(kk4));
                }
                pageView.setAdapter(new FiveColumnGridAdapter(context, minList,bitmapUtils));
                mViews.add(pageView);

            } else if ((result2 - list2.size()) <= 10){

                // Final page of 1 to 10 leftovers, or an empty page when there are none.
                List<Map<String, String>> minList2 = new ArrayList<Map<String, String>>();
                while (kk4 < list2.size()) {
                    minList2.add(list2.get(kk4));
                    kk4++;
                }

                MyGridView pageView = new MyGridView(context);
                pageView.setPadding(25,0,25,0);
                pageView.setSelector(R.drawable.x1);
                pageView.setNumColumns(5);
                pageView.setAdapter(new FiveColumnGridAdapter(context, minList2,bitmapUtils));
                kk4 = list2.size() - 1;
                mViews.add(pageView);
                temp = false;
            } else {
                temp = false;
            }

        }
        //---end 生成分页

        // -----begin 初始化圆点-----
        ImageView[] pointViews = null;
        // Dots for more than 10 items, for example three dots for 25 items.
        if (list2!=null && list2.size()>10) {
            System.out.println("initCirclePoint()");
            pointViews = new ImageView[mViews.size()];
            for (int i = 0; i < mViews.size(); i++) {
                ImageView point = new ImageView(context);
                LinearLayout.LayoutParams pointParams = new LinearLayout.LayoutParams(12, 12);
                pointParams.setMargins(5, 0, 5, 0);
                point.setLayoutParams(pointParams);
                pointViews[i] = point;
                if (i == 0) {
                    pointViews[i].setBackgroundResource(R.drawable.point_focused);
                } else {
                    pointViews[i].setBackgroundResource(R.drawable.point_unfocused);
                }
                pointParent.addView(pointViews[i]);
            }
        }
        // -----end 初始化圆点-----

        // 填充ViewPager的数据适配器
        PagedViewAdapter adapter = new PagedViewAdapter(mViews);

        // Page count divided by 10, typically 0, which ViewPager raises to its default of 1.
        viewPager.setOffscreenPageLimit(mViews.size()/10);
        viewPager.setAdapter(adapter);
        viewPager.setOnPageChangeListener(new CirclePointPageListener(pointViews, selectedIndex));

        LinearLayout.LayoutParams pageVp = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT);
        viewPager.setLayoutParams(pageVp);

        // Each page opens the tapped cell's url, which must be non-null.
        for (int i = 0; i < mViews.size(); i++) {
            GridView gridView = (GridView)mViews.get(i);
            gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    Map<String,String> map = (Map)parent.getItemAtPosition(position);
                    PlayerLauncher.open(context, map.get("url").toString(), (RelativeLayout) null, (WebView) null);
                }
            });
        }

        pageContaincer.addView(layoutApplication);

        // The dot row appears only when the count exceeds 10.
        if (list2==null || list2.size()>10) {
            pageContaincer.addView(pointParent);
        }
    }
    /**
     * Builds a five-column grid with 15 cells per page, three rows, using FiveColumnGridAdapter.
     * All entries are copied regardless of type.
     */
    public static void addFiveColumnLargePagedGrid(LinearLayout linearLayout, int layoutId,final Context context, ArrayList<BaseUiInfo> layoutList, int size, int pageHighMin , int pageHigh,int type , BitmapUtils bitmapUtils) {
        //列表数据
        ArrayList<BaseUiItemInfo> baseUiItemInfo = new ArrayList<BaseUiItemInfo>();
        // 每一页的GridView
        List<View> mViews = new ArrayList<View>();
        // Receives the selected page position from the listener.
        AtomicInteger selectedIndex = new AtomicInteger(0);

        // Outer wrapper, attached to linearLayout before being filled.
        LinearLayout pageContaincer = new LinearLayout(context);
        pageContaincer.setBackgroundColor(Color.TRANSPARENT);
        LinearLayout.LayoutParams paramsContainer = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        pageContaincer.setGravity(Gravity.CENTER);
        pageContaincer.setOrientation(LinearLayout.VERTICAL);
        pageContaincer.setLayoutParams(paramsContainer);
        linearLayout.addView(pageContaincer);

        // 分页的圆点
        LinearLayout pointParent = new LinearLayout(context);
        pointParent.setBackgroundColor(Color.TRANSPARENT);
        // Dot margins: pageHighMin at the sides, pageHigh / 3 above.
        LinearLayout.LayoutParams paramsSV = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        //设置外边距
        paramsSV.setMargins(pageHighMin, pageHigh/3, pageHighMin, 0);
        pointParent.setOrientation(LinearLayout.HORIZONTAL);
        pointParent.setLayoutParams(paramsSV);

        LinearLayout layoutApplication = new LinearLayout(context);
        layoutApplication.setBackgroundColor(Color.WHITE);
        LinearLayout.LayoutParams paramsTe = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        //设置外边距
        paramsTe.setMargins(0, 0, 0, 0);
        layoutApplication.setOrientation(LinearLayout.VERTICAL);
        layoutApplication.setLayoutParams(paramsTe);
        final WrapContentHeightViewPager viewPager = new WrapContentHeightViewPager(context);
        layoutApplication.addView(viewPager);

        //list是要填充GridView的数据源
        List<Map<String, String>> list2 = new ArrayList<Map<String, String>>();

        // Copies every entry; a null entry at layoutId yields one empty page.
        if(layoutList.get(layoutId) != null){
            for (int j = 0; j <layoutList.get(layoutId).getCategoryInfo().size(); j++) {
                baseUiItemInfo.add(layoutList.get(layoutId).getCategoryInfo().get(j));
            }
            // Builds the image, title and url maps used by the adapter and the click handler.
            for (int i = 0; i < baseUiItemInfo.size(); i++) {

                //临时Map
                Map<String, String> listItem = new HashMap<String, String>();
                listItem.put("image", baseUiItemInfo.get(i).getThumb());
                listItem.put("title", baseUiItemInfo.get(i).getTitle());
                listItem.put("url", baseUiItemInfo.get(i).getUrl());
                list2.add(listItem);
            }
        }
        System.out.println("getGridView" + list2.size());


        //---begin 生成分页
        boolean temp = true;
        // Index of the first item not yet placed.
        int kk4 = 0;

        while (temp) {
            // Pages of 15. For 31 items: pages hold 0 to 14 and 15 to 29; then result2 45 gives 45
            // - 31 = 14 <= 15, so page 3 holds item 30 alone.
            int result2 = kk4 + 15;
            System.out.println("result" + result2);
            // Full page only while more than 15 items remain.
            if (list2.size() != 0 && result2 < list2.size()) {
                System.out.println("result+kkkkkkkkkk" + result2);
                MyGridView pageView = new MyGridView(context);
                pageView.setPadding(25,0,25,0);
                pageView.setSelector(R.drawable.x1);
                pageView.setNumColumns(5);
                List<Map<String, String>> minList = new ArrayList<Map<String, String>>();

                for (; kk4 < result2; kk4++) {
                    minList.add(list2.get(kk4));
                }
                pageView.setAdapter(new FiveColumnGridAdapter(context, minList,bitmapUtils));
                mViews.add(pageView);

            } else if ((result2 - list2.size()) <= 15){

                // Last page holding the 1 to 15 remaining items, or none when the list is empty.
                List<Map<String, String>> minList2 = new ArrayList<Map<String, String>>();
                while (kk4 < list2.size()) {
                    minList2.add(list2.get(kk4));
                    kk4++;
                }

                MyGridView pageView = new MyGridView(context);
                pageView.setPadding(25,0,25,0);
                pageView.setSelector(R.drawable.x1);
                pageView.setNumColumns(5);
                pageView.setAdapter(new FiveColumnGridAdapter(context, minList2,bitmapUtils));
                kk4 = list2.size() - 1;
                mViews.add(pageView);
                temp = false;
            } else {
                temp = false;
            }

        }
        //---end 生成分页

        // -----begin 初始化圆点-----
        ImageView[] pointViews = null;
        // Dots only beyond 15 items, one per page; 31 items give three dots.
        if (list2!=null && list2.size()>15) {
            System.out.println("initCirclePoint()");
            pointViews = new ImageView[mViews.size()];
            for (int i = 0; i < mViews.size(); i++) {
                ImageView point = new ImageView(context);
                LinearLayout.LayoutParams pointParams = new LinearLayout.LayoutParams(12, 12);
                pointParams.setMargins(5, 0, 5, 0);
                point.setLayoutParams(pointParams);
                pointViews[i] = point;
                if (i == 0) {
                    pointViews[i].setBackgroundResource(R.drawable.point_focused);
                } else {
                    pointViews[i].setBackgroundResource(R.drawable.point_unfocused);
                }
                pointParent.addView(pointViews[i]);
            }
        }
        // -----end 初始化圆点-----

        // 填充ViewPager的数据适配器
        PagedViewAdapter adapter = new PagedViewAdapter(mViews);

        // Page count divided by 15, 0 below 15 pages; ViewPager uses 1 in that case.
        viewPager.setOffscreenPageLimit(mViews.size()/15);
        viewPager.setAdapter(adapter);
        viewPager.setOnPageChangeListener(new CirclePointPageListener(pointViews, selectedIndex));

        LinearLayout.LayoutParams pageVp = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT);
        viewPager.setLayoutParams(pageVp);

        // The tap handler opens the cell's url; toString needs it non-null.
        for (int i = 0; i < mViews.size(); i++) {
            GridView gridView = (GridView)mViews.get(i);
            gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    Map<String,String> map = (Map)parent.getItemAtPosition(position);
                    PlayerLauncher.open(context, map.get("url").toString(), (RelativeLayout) null, (WebView) null);
                }
            });
        }

        pageContaincer.addView(layoutApplication);

        // The dot row is attached only when the dots exist.
        if (list2==null || list2.size()>15) {
            pageContaincer.addView(pointParent);
        }
    }

    //3列
    static class ThreeColumnGridAdapter extends BaseAdapter {
        /**
         * The page's own sublist of item maps; the constructor stores the reference, and each page
         * passes in a freshly built list.
         */
        List<Map<String, String>> items;
        Context context;
        BitmapUtils bitmapUtils;
        /**
         * Private, so only the builders in this class create it.
         */
        private ThreeColumnGridAdapter(Context context,List<Map<String, String>> items,BitmapUtils bitmapUtils) {
            this.items=items;
            this.context=context;
            this.bitmapUtils = bitmapUtils;
        }

        @Override
        public int getCount() {
            // One cell per map in the page sublist.
            return items.size();
        }

        @Override
        public Object getItem(int position) {
            // Returns the map itself, which the click handlers read through getItemAtPosition.
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Position within the page, not within the whole category list.
            return position;
        }

        /**
         * Inflates a new cell on every call and ignores convertView; the annotation silences the
         * lint warning about not reusing views.
         */
        @SuppressLint("ViewHolder")
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // Inflating with a null parent means the root layout_ attributes in
            // grid_view_item_3lie are not applied as layout params.
            convertView = inflater
                    .inflate(R.layout.grid_view_item_3lie, null);

            // Image slot that shows either the placeholder or the loaded thumbnail.
            ImageView s = (ImageView) convertView
                    .findViewById(R.id.getViewLinear);

            //设置文字
            TextView textView = (TextView) convertView
                    .findViewById(R.id.gridview_text1);
            // The title entry must be non-null, because toString is called on it.
            textView.setText(items.get(position).get("title").toString());
            // isEmpty is true for both null and "", so items without a thumbnail show the
            // empty_photo drawable instead of calling bitmapUtils.
            if(TextUtils.isEmpty(items.get(position).get("image"))){
                s.setImageResource(R.drawable.empty_photo);
            }else{
                // Hands the view and the image address to the xUtils loader passed in by the
                // builder.
                bitmapUtils.display(s, items.get(position).get("image").toString());
            }
            return convertView;
        }
    }
    //4列
    static class GridAdapter extends BaseAdapter {
        /**
         * Sublist of item maps for one four-column page; the reference is stored as given.
         */
        List<Map<String, String>> items;
        Context context;
        BitmapUtils bitmapUtils;
        /**
         * Created only by the four-column builders in this class.
         */
        private GridAdapter(Context context,List<Map<String, String>> items,BitmapUtils bitmapUtils) {
            this.items=items;
            this.context=context;
            this.bitmapUtils = bitmapUtils;
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * Builds a new view from grid_view_item for each position, without reusing convertView.
         */
        @SuppressLint("ViewHolder")
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // Null parent, so the item root's layout_ attributes are not turned into layout
            // params.
            convertView = inflater
                    .inflate(R.layout.grid_view_item, null);

            ImageView s = (ImageView) convertView
                    .findViewById(R.id.getViewLinear);

            //设置文字
            TextView text11 = (TextView) convertView
                    .findViewById(R.id.gridview_text1);
            // A null title would fail at toString.
            text11.setText(items.get(position).get("title").toString());
            // A null or empty image value shows the empty_photo drawable; any other value goes to
            // bitmapUtils.display.
            if(TextUtils.isEmpty(items.get(position).get("image"))){
                s.setImageResource(R.drawable.empty_photo);
            }else{
            bitmapUtils.display(s, items.get(position).get("image").toString());
            }
            return convertView;
        }

    }
    //5列
    static class FiveColumnGridAdapter extends BaseAdapter {
        /**
         * Sublist of item maps for one five-column page.
         */
        List<Map<String, String>> items;
        Context context;
        BitmapUtils bitmapUtils;
        /**
         * Used only by the five-column builders.
         */
        private FiveColumnGridAdapter(Context context,List<Map<String, String>> items,BitmapUtils bitmapUtils) {
            this.items=items;
            this.context=context;
            this.bitmapUtils = bitmapUtils;
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }
        /**
         * Inflates grid_view_item_5lie for every cell; the item views share ids with the other two
         * layouts.
         */
        @SuppressLint("ViewHolder")
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // Null parent, so root layout_ attributes of the item layout are not applied.
            convertView = inflater
                    .inflate(R.layout.grid_view_item_5lie, null);

            ImageView s = (ImageView) convertView
                    .findViewById(R.id.getViewLinear);

            //设置文字
            TextView text11 = (TextView) convertView
                    .findViewById(R.id.gridview_text1);
            // The title must be non-null for toString.
            text11.setText(items.get(position).get("title").toString());
            // Placeholder for a null or empty image value, otherwise the loader displays the
            // address.
            if(TextUtils.isEmpty(items.get(position).get("image"))){
                s.setImageResource(R.drawable.empty_photo);
            }else{
                bitmapUtils.display(s, items.get(position).get("image").toString());
            }
            return convertView;
        }
    }

    /**
     * Serves a fixed list of already built page views to the ViewPager. It uses the overloads that
     * take a View container and returns the page view itself as the page key.
     */
    static final class PagedViewAdapter extends PagerAdapter {
        /**
         * Same list the builder filled; its size is the page count.
         */
        private List<View> pages = null;

        public PagedViewAdapter(List<View> pages) {
            this.pages = pages;
        }

        /**
         * Detaches the page from the pager but keeps it in the list, so a later instantiateItem
         * adds the same instance back.
         */
        @Override
        public void destroyItem(View container, int position, Object object) {
            ((ViewPager) container).removeView(pages.get(position));
        }

        @Override
        public int getCount() {
            // Number of pages; at least 1 for every builder above, because an empty list still
            // gets one page.
            return pages.size();
        }

        @Override
        public Object instantiateItem(View container, int position) {
            ((ViewPager) container).addView(pages.get(position), 0);
            // The view doubles as the key object, which is why isViewFromObject can compare by
            // identity.
            return pages.get(position);
        }

        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            // Identity test, matching the key returned by instantiateItem.
            return arg0 == arg1;
        }
    }

    /**
     * Keeps the dot row in step with the pager: on each page selection it records the position and
     * marks exactly one dot as focused.
     */
    static final class CirclePointPageListener implements ViewPager.OnPageChangeListener {
        /**
         * One dot per page, or null when the builder made no dots.
         */
        private ImageView[] pointViews;
        /**
         * Created by the builder and written here with the current page.
         */
        private AtomicInteger selectedIndex;

        public CirclePointPageListener(ImageView[] pointViews,
                                       AtomicInteger selectedIndex) {
            super();
            this.selectedIndex = selectedIndex;
            this.pointViews = pointViews;
        }

        @Override
        public void onPageScrollStateChanged(int arg0) {
        }

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {
        }

        /**
         * position is within the dot array because the array was sized to the page count.
         */
        @Override
        public void onPageSelected(int position) {
            // Stores the new position in the shared counter before the dots are updated.
            selectedIndex.getAndSet(position);
            // Trace with three dots and position 1: dot 1 is set focused on every pass, while dots
            // 0 and 2 are set unfocused, so dot 1 ends as the only focused dot.
            for (int i = 0; i < pointViews.length; i++) {
                pointViews[position]
                        .setBackgroundResource(R.drawable.point_focused);
                // Skips the selected dot so its focused background is not overwritten.
                if (position != i) {
                    pointViews[i]
                            .setBackgroundResource(R.drawable.point_unfocused);
                }
            }
        }
    }

}
