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
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralbenia.analytics.data.message.CountEvent;
import com.lidroid.xutils.BitmapUtils;
import com.valmelia.bean.shouyebean;
import com.valmelia.bean.shouyeitembean;
import com.valmelia.fragment.MyGridView;
import com.valmelia.view.WrapContentHeightViewPager;
import com.valmelia.xiushui.R;
import com.tencent.smtt.sdk.WebView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

public class HomeNavGridBuilder {

    /**
     * Adds a pager of 5-column grids holding up to 15 entries per page, which fill three rows of
     * five, for the section at index i. The caller must pass an index valid for shouyebeans, since
     * get(i) throws otherwise, and a non-null section must return a non-null item list. dip sets
     * the dot strip's left and right margins and dip_ / 3 its top margin; every view created here
     * ends up under hang_linearLayout before the method returns.
     */
    public static void addNavPager5Cols15(LinearLayout hang_linearLayout,
                                          final int i, final Context context,
                                          final ArrayList<shouyebean> shouyebeans, int width, int dip,
                                          int dip_, int h, BitmapUtils imageLoader) {
        // Page capacity: it decides where pages are cut, whether the dot strip appears (only with
        // more entries than this) and the divisor for the offscreen page limit.
        int showNavNumCount = 15;
        // Flattened entries in source order, one map per kept item; every page adapter later holds
        // references to these same map objects rather than copies.
        List<Map<String, String>> getViewe = new ArrayList<Map<String, String>>();
        // One GridView per page in page order; an index here is at once the pager position and the
        // dot index.
        List<View> views = new ArrayList<View>();
        // Handed to PageIndicatorListener, which stores the selected page position in it on each
        // page change.
        final AtomicInteger indicator = new AtomicInteger(0);
        // Outer vertical container, transparent, full width, height fitted to its content; its
        // children are centred.
        LinearLayout linearlayout = new LinearLayout(context);// 线性布局一,用来放置viewpager和下面的圆点容器
        linearlayout.setBackgroundColor(Color.TRANSPARENT);
        LinearLayout.LayoutParams lpone = new LinearLayout.LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        linearlayout.setGravity(Gravity.CENTER);
        linearlayout.setOrientation(LinearLayout.VERTICAL);
        linearlayout.setLayoutParams(lpone);
        // The outer container goes into hang_linearLayout while still empty; its children are
        // added at the very end, pager first and dot strip second, so the dots sit under the
        // pager.
        hang_linearLayout.addView(linearlayout);
        final LinearLayout linearlayout_point = new LinearLayout(context);// 线性布局二，是布置在水平方向线性布局一中的,用来放置viewpager下面的图标
        linearlayout_point.setBackgroundColor(Color.TRANSPARENT);
        LinearLayout.LayoutParams lptwo = new LinearLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        // Integer division on the top margin: dip_ = 30 gives 10 px, dip_ = 10 gives 3, and
        // anything below 3 gives 0.
        lptwo.setMargins(dip, dip_ / 3, dip, 0);
        linearlayout_point.setOrientation(LinearLayout.HORIZONTAL);
        linearlayout_point.setLayoutParams(lptwo);
        // Holds only the pager; its white background sits behind the pages while the outer
        // container stays transparent.
        LinearLayout pager_linearLayout = new LinearLayout(context);
        pager_linearLayout.setBackgroundColor(Color.WHITE);
        LinearLayout.LayoutParams pager_lp = new LinearLayout.LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        pager_lp.setMargins(0, 0, 0, 0);
        pager_linearLayout.setOrientation(LinearLayout.VERTICAL);
        pager_linearLayout.setLayoutParams(pager_lp);
        // The pager is created before any page exists and receives its adapter only after all
        // pages are built.
        final ViewPager viewPager = new WrapContentHeightViewPager(context);
        pager_linearLayout.addView(viewPager);
        // Staging list of the beans that pass the title filter, in their original order.
        List<shouyeitembean> getViewe_ = new ArrayList<shouyeitembean>();
        // A null section skips collection entirely and leaves getViewe empty; the paging loop
        // still makes one empty page in that case.
        if (null != shouyebeans.get(i)) {
            for (int j = 0; j < shouyebeans.get(i).getShouyeitembeans()
                    .size(); j++) {
                // Taken together, the three branches keep every item whose title is not null,
                // including an empty title, and drop only items with a null title; for titles "A",
                // "" and null the first two are kept.
                if (!TextUtils.isEmpty(shouyebeans.get(i).getShouyeitembeans()
                        .get(j).getTITLE())) {
                    getViewe_.add(shouyebeans.get(i).getShouyeitembeans().get(j));
                } else if (!TextUtils.isEmpty(shouyebeans.get(i)
                        .getShouyeitembeans().get(j).getTITLE())) {
                    getViewe_.add(shouyebeans.get(i).getShouyeitembeans().get(j));
                } else {
                    if (shouyebeans.get(i).getShouyeitembeans().get(j).getTITLE() != null) {
                        getViewe_.add(shouyebeans.get(i).getShouyeitembeans().get(j));
                    }
                }
            }
            // Null image, title or URL values become "" so the adapters' title toString and the
            // click handlers always find a non-null string under each key.
            for (int j = 0; j < getViewe_.size(); j++) {
                Map<String, String> getViewe_map = new HashMap<String, String>();
                getViewe_map.put("image", getViewe_.get(j).getIMG() == null ? ""
                        : getViewe_.get(j).getIMG());
                getViewe_map.put("title",
                        getViewe_.get(j).getTITLE() == null ? ""
                                : getViewe_.get(j).getTITLE());
                getViewe_map.put("url",
                        getViewe_.get(j).getURL() == null ? "" : getViewe_.get(j).getURL());
                getViewe.add(getViewe_map);
            }
        }
        // Debug output to standard out; it does not affect the layout.
        System.out.println("getGridView" + getViewe.size());
        boolean kkk = true;
        int result = 0;
        // Each pass takes the window [suishu, suishu + 15). Trace with 31 entries: pass one,
        // result 15 < 31, page 0 to 14; pass two, result 30 < 31, page 15 to 29; pass three,
        // result 45 is not below 31, so the else branch builds a last page holding entry 30 and
        // stops. With exactly 15 entries the first pass already falls to the else branch and
        // builds one full page; with none it builds one empty page.
        while (kkk) {
            int suishu = result;
            result = result + showNavNumCount;
            System.out.println("result" + result);
            // Taken only when the window ends strictly before the last entry, so at least one
            // entry is left for a later page.
            if (getViewe.size() != 0 && result < getViewe.size()) {
                System.out.println("result+kkkkkkkkkk" + result);
                MyGridView gridView = new MyGridView(context);
                // 25 px of padding on the left and right of every page; top and bottom get none.
                gridView.setPadding(25, 0, 25, 0);
                gridView.setSelector(R.drawable.x1);
                gridView.setNumColumns(5);
                List<Map<String, String>> getViewe_2 = new ArrayList<Map<String, String>>();
                // Copies the half-open range [suishu, result), exactly 15 entries.
                for (int u = suishu; u < result; u++) {
                    getViewe_2.add(getViewe.get(u));
                }
                NavGridAdapter5 gridAdapter = new NavGridAdapter5(context,
                        getViewe_2, imageLoader);
                gridView.setAdapter(gridAdapter);
                views.add(gridView);
            } else {
                // Reached once the window touches or passes the end; result - size is how far past
                // the end it runs (14 in the 31-entry trace), and the leftovers from suishu to the
                // end form the final page.
                if (result - getViewe.size() <= showNavNumCount) {
                    List<Map<String, String>> getViewe_2 = new ArrayList<Map<String, String>>();
                    for (int u = suishu; u < getViewe.size(); u++) {
                        getViewe_2.add(getViewe.get(u));
                    }
                    MyGridView gridView = new MyGridView(context);
                    gridView.setPadding(25, 0, 25, 0);
                    gridView.setSelector(R.drawable.x1);
                    gridView.setNumColumns(5);
                    NavGridAdapter5 gridAdapter = new NavGridAdapter5(context,
                            getViewe_2, imageLoader);
                    gridView.setAdapter(gridAdapter);
                    result = getViewe.size() - 1;
                    views.add(gridView);
                    kkk = false;
                } else {
                    result = suishu;
                    kkk = false;
                }
            }
        }
        // Stays null when all entries fit on one page, because no dots are created then.
        ImageView[] imageViews = null;

        // getViewe is created at the top of the method, so this comes down to the entry count: 15
        // or fewer entries means one page and no dots.
        if (null != getViewe && getViewe.size() <= showNavNumCount) {
            // 条目不超过一页时不显示圆点
        } else {
            System.out.println("initCirclePoint()");
            // 初始化小圆点
            imageViews = new ImageView[views.size()];

            // One dot per page, 12 by 12 px with 5 px on each side; dot 0 starts focused because
            // the pager opens on page 0.
            for (int m = 0; m < views.size(); m++) {
                ImageView imageView = new ImageView(context);
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                        12, 12);
                layoutParams.setMargins(5, 0, 5, 0);
                imageView.setLayoutParams(layoutParams);
                imageViews[m] = imageView;
                if (m == 0) {
                    imageViews[m].setBackgroundResource(R.drawable.point_focused);
                } else {
                    imageViews[m]
                            .setBackgroundResource(R.drawable.point_unfocused);
                }
                // Dots are added to the strip in page order, so the strip's child order matches
                // the pager's positions.
                linearlayout_point.addView(imageViews[m]);
            }
        }
        // The adapter keeps this same views list, so every page must be built before this point.
        GridPagerAdapter pagerAdper = new GridPagerAdapter(views);
        // Page count divided by 15, so fewer than 15 pages give 0 (3 pages / 15 = 0); ViewPager
        // raises a limit below 1 to its default of 1.
        viewPager.setOffscreenPageLimit(views.size() / showNavNumCount);
        viewPager.setAdapter(pagerAdper);
        // The listener receives the dot array built above, which is null in the single-page case,
        // together with the counter from the top of the method.
        viewPager.setOnPageChangeListener(new PageIndicatorListener(imageViews,
                indicator));
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        viewPager.setLayoutParams(layoutParams);
        // Every page gets the same tap and long-press behaviour; position in these callbacks
        // counts cells within that page's own slice.
        for (int k = 0; k < views.size(); k++) {
            // The cast relies on every entry of views being one of the MyGridView pages built
            // above.
            final GridView gridView_ = (GridView) views.get(k);
            gridView_
                    .setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent,
                                                View view, int position, long id) {
                            // getItemAtPosition goes through the page adapter's getItem, so this
                            // is the map of the tapped cell with all three keys present.
                            final Map<String, String> item = (Map<String, String>) parent
                                    .getItemAtPosition(position);
                            // Order for each tap: headline analytics first, then the launch, then
                            // the navigation count event under the tapped title.
                            reportHeadlineEvent(item.get("title"),
                                    item.get("url"));
                            // Opens the entry's URL with no container layout and no WebView
                            // supplied.
                            PlayerLauncher.launch(context, item.get("url"),
                                    (RelativeLayout) null, (WebView) null);
                            sendNavCountEvent(context, item.get("title")); //向统计模块发送信息
                        }
                    });
            gridView_
                    .setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
                        @Override
                        public boolean onItemLongClick(AdapterView<?> arg0,
                                                       View arg1, int position, long id) {
                            final Map<String, String> item = (Map<String, String>) arg0
                                    .getItemAtPosition(position);

                            // Long press offers a shortcut for this entry, passing its title, URL
                            // and image URL.
                            ShortcutHelper.showCreateShortcutDialog(context,
                                    item.get("title"), item.get("url"),
                                    item.get("image"));
                            // Returning true marks the long press as handled, so the grid does not
                            // also deliver an item click for it.
                            return true;
                        }
                    });
        }
        // 向线性布局linearlayout中添加View(实际上是viewpager)
        linearlayout.addView(pager_linearLayout);
        // Mirrors the dot test above: the strip is added, after the pager, only when the entries
        // exceed one page.
        if (null == getViewe || getViewe.size() > showNavNumCount) {
            linearlayout.addView(linearlayout_point);
        }

    }
    //参数1，布局，参数2，数据源中的位置，参数3上下文，参数4数据源，参数6左右的边距，
    //参数7上边距（取三分之一），参数8，展示条目（0：只展示前5条，其它情况展示全部）
    public static void addNavPager5Cols10(LinearLayout hang_linearLayout,
                                          final int i, final Context context,
                                          final ArrayList<shouyebean> shouyebeans, int width, int dip,
                                          int dip_, int o, BitmapUtils imageLoader) {

        // Ten entries per page in five columns, i.e. two rows. With o == 0 at most five entries
        // exist, so they always fit on one page and no dots are shown.
        int showNavNumCount = 10;
        List<Map<String, String>> getViewe = new ArrayList<Map<String, String>>();
        List<View> views = new ArrayList<View>();
        final AtomicInteger indicator = new AtomicInteger(0);
        LinearLayout linearlayout = new LinearLayout(context);// 线性布局一,用来放置viewpager和下面的圆点容器
        linearlayout.setBackgroundColor(Color.TRANSPARENT);
        LinearLayout.LayoutParams lpone = new LinearLayout.LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        linearlayout.setGravity(Gravity.CENTER);
        linearlayout.setOrientation(LinearLayout.VERTICAL);
        linearlayout.setLayoutParams(lpone);
        hang_linearLayout.addView(linearlayout);
        final LinearLayout linearlayout_point = new LinearLayout(context);// 线性布局二，是布置在水平方向线性布局一中的,用来放置viewpager下面的图标
        linearlayout_point.setBackgroundColor(Color.TRANSPARENT);
        LinearLayout.LayoutParams lptwo = new LinearLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        // Same margin rule as the other builders: dip_ = 24 gives an 8 px top margin.
        lptwo.setMargins(dip, dip_ / 3, dip, 0);
        linearlayout_point.setOrientation(LinearLayout.HORIZONTAL);
        linearlayout_point.setLayoutParams(lptwo);
        LinearLayout pager_linearLayout = new LinearLayout(context);
        pager_linearLayout.setBackgroundColor(Color.WHITE);
        LinearLayout.LayoutParams pager_lp = new LinearLayout.LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        pager_lp.setMargins(0, 0, 0, 0);
        pager_linearLayout.setOrientation(LinearLayout.VERTICAL);
        pager_linearLayout.setLayoutParams(pager_lp);
        final ViewPager viewPager = new WrapContentHeightViewPager(context);
        pager_linearLayout.addView(viewPager);
        List<shouyeitembean> getViewe_ = new ArrayList<shouyeitembean>();
        // When o is 0, at most the first 5 items are read. Otherwise all items are scanned.
        if (null != shouyebeans.get(i)) {
            // Within the first five items this branch uses the looser title rule: an item stays
            // when its title is not null, so an empty title survives and only a null title is
            // dropped.
            if (o == 0) {
                for (int j = 0; j < 5 && j < shouyebeans.get(i)
                        .getShouyeitembeans().size(); j++) {
                    if (!TextUtils.isEmpty(shouyebeans.get(i)
                            .getShouyeitembeans().get(j).getTITLE())) {
                        getViewe_.add(shouyebeans.get(i).getShouyeitembeans()
                                .get(j));
                    } else if (!TextUtils.isEmpty(shouyebeans.get(i)
                            .getShouyeitembeans().get(j).getTITLE())) {
                        getViewe_.add(shouyebeans.get(i).getShouyeitembeans()
                                .get(j));
                    } else {
                        if (shouyebeans.get(i).getShouyeitembeans().get(j)
                                .getTITLE() != null) {
                            getViewe_.add(shouyebeans.get(i).getShouyeitembeans()
                                    .get(j));
                        }
                    }
                }
            } else {
                // This branch is stricter than the o == 0 one: only non-empty titles are kept. For
                // titles "A", "" and null, o == 0 keeps "A" and "", while any other o keeps only
                // "A".
                for (int j = 0; j < shouyebeans.get(i).getShouyeitembeans()
                        .size(); j++) {
                    if (!TextUtils.isEmpty(shouyebeans.get(i)
                            .getShouyeitembeans().get(j).getTITLE())) {
                        getViewe_.add(shouyebeans.get(i).getShouyeitembeans()
                                .get(j));
                    }
                }
            }
            // Same flattening as in the other builders: missing fields become "".
            for (int j = 0; j < getViewe_.size(); j++) {
                Map<String, String> getViewe_map = new HashMap<String, String>();
                getViewe_map.put("image", getViewe_.get(j).getIMG() == null ? ""
                        : getViewe_.get(j).getIMG());
                getViewe_map.put("title",
                        getViewe_.get(j).getTITLE() == null ? ""
                                : getViewe_.get(j).getTITLE());
                getViewe_map.put("url",
                        getViewe_.get(j).getURL() == null ? "" : getViewe_.get(j).getURL());
                getViewe.add(getViewe_map);
            }
        }
        System.out.println("getGridView" + getViewe.size());
        boolean kkk = true;
        int result = 0;
        // Same window loop with step 10. Trace with 23 entries: pages 0–9 and 10–19 come from the
        // first branch, then result 30 passes 23 and the last page takes 20–22. With exactly 20
        // entries the second pass ends at 20, which is not below 20, so that window becomes the
        // final full page.
        while (kkk) {
            int suishu = result;
            result = result + showNavNumCount;
            System.out.println("result" + result);
            if (getViewe.size() != 0 && result < getViewe.size()) {
                System.out.println("result+kkkkkkkkkk" + result);
                MyGridView gridView = new MyGridView(context);
                gridView.setPadding(25, 0, 25, 0);
                gridView.setSelector(R.drawable.x1);
                // Five columns with ten entries per page.
                gridView.setNumColumns(5);
                List<Map<String, String>> getViewe_2 = new ArrayList<Map<String, String>>();
                for (int u = suishu; u < result; u++) {
                    getViewe_2.add(getViewe.get(u));
                }
                NavGridAdapter5 gridAdapter = new NavGridAdapter5(context,
                        getViewe_2, imageLoader);
                gridView.setAdapter(gridAdapter);
                views.add(gridView);
            } else {
                if (result - getViewe.size() <= showNavNumCount) {
                    List<Map<String, String>> getViewe_2 = new ArrayList<Map<String, String>>();
                    for (int u = suishu; u < getViewe.size(); u++) {
                        getViewe_2.add(getViewe.get(u));
                    }
                    MyGridView gridView = new MyGridView(context);
                    gridView.setPadding(25, 0, 25, 0);
                    gridView.setSelector(R.drawable.x1);
                    gridView.setNumColumns(5);
                    NavGridAdapter5 gridAdapter = new NavGridAdapter5(context,
                            getViewe_2, imageLoader);
                    gridView.setAdapter(gridAdapter);
                    result = getViewe.size() - 1;
                    views.add(gridView);
                    kkk = false;
                } else {
                    result = suishu;
                    kkk = false;
                }
            }
        }
        // 初始化引导图标

        ImageView[] imageViews = null;

        // More than 10 entries means at least two pages and a dot strip; with o == 0 the entry
        // count never gets there.
        if (null != getViewe && getViewe.size() <= showNavNumCount) {
            // 条目不超过一页时不显示圆点
        } else {
            System.out.println("initCirclePoint()");
            // 初始化小圆点
            imageViews = new ImageView[views.size()];

            for (int m = 0; m < views.size(); m++) {
                ImageView imageView = new ImageView(context);
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                        12, 12);
                layoutParams.setMargins(5, 0, 5, 0);
                imageView.setLayoutParams(layoutParams);
                imageViews[m] = imageView;
                if (m == 0) {
                    imageViews[m].setBackgroundResource(R.drawable.point_focused);
                } else {
                    imageViews[m]
                            .setBackgroundResource(R.drawable.point_unfocused);
                }
                linearlayout_point.addView(imageViews[m]);
            }
        }
        GridPagerAdapter pagerAdper = new GridPagerAdapter(views);
        // Fewer than 10 pages give 0 here, which ViewPager raises to 1.
        viewPager.setOffscreenPageLimit(views.size() / showNavNumCount);
        viewPager.setAdapter(pagerAdper);
        viewPager.setOnPageChangeListener(new PageIndicatorListener(imageViews,
                indicator));
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        viewPager.setLayoutParams(layoutParams);
        for (int k = 0; k < views.size(); k++) {
            final GridView gridView_ = (GridView) views.get(k);
            gridView_
                    .setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent,
                                                View view, int position, long id) {
                            // The map of the tapped cell, taken from this page's slice.
                            final Map<String, String> item = (Map<String, String>) parent
                                    .getItemAtPosition(position);
                            // Same order as the other builders: analytics, then launch, then the
                            // count event.
                            reportHeadlineEvent(item.get("title"),
                                    item.get("url"));
                            PlayerLauncher.launch(context, item.get("url"),
                                    (RelativeLayout) null, (WebView) null);
                            //向统计模块发信息---》navlist
                            sendNavCountEvent(context, item.get("title"));
                        }
                    });
            gridView_
                    .setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
                        @Override
                        public boolean onItemLongClick(AdapterView<?> arg0,
                                                       View arg1, int position, long id) {
                            final Map<String, String> item = (Map<String, String>) arg0
                                    .getItemAtPosition(position);
                            // Long press opens the shortcut dialog for the pressed entry.
                            ShortcutHelper.showCreateShortcutDialog(context,
                                    item.get("title"), item.get("url"),
                                    item.get("image"));
                            // Consumes the long press so no item click follows it.
                            return true;
                        }
                    });
        }
        // 向线性布局linearlayout中添加View(实际上是viewpager)
        linearlayout.addView(pager_linearLayout);
        // The strip is attached only when there is more than one page of entries.
        if (null == getViewe || getViewe.size() > showNavNumCount) {
            linearlayout.addView(linearlayout_point);
        }

    }

    //参数1，布局，参数2，数据源中的位置，参数3上下文，参数4数据源，参数6左右的边距，
    //参数7上边距（取三分之一）
    public static void addNavPager4Cols12(LinearLayout hang_linearLayout,
                                          final int position, final Context context,
                                          final ArrayList<shouyebean> shouyebeans, int width, int leftRightMargin,
                                          int spacing, int offset, BitmapUtils imageLoader) {

        // Twelve entries per page across four columns make three rows; pages use NavGridAdapter4.
        // Every item of the section is scanned, with the same not-null title rule as
        // addNavPager5Cols15.
        int showNavNumCount = 12;
        List<Map<String, String>> getViewe = new ArrayList<Map<String, String>>();
        List<View> views = new ArrayList<View>();
        final AtomicInteger indicator = new AtomicInteger(0);
        LinearLayout linearLayout = new LinearLayout(context);// 线性布局一,用来放置viewPager和下面的圆点容器
        linearLayout.setBackgroundColor(Color.TRANSPARENT);
        LinearLayout.LayoutParams lpone = new LinearLayout.LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        linearLayout.setGravity(Gravity.CENTER);
        linearLayout.setOrientation(LinearLayout.VERTICAL);
        linearLayout.setLayoutParams(lpone);
        hang_linearLayout.addView(linearLayout);
        final LinearLayout linearLayoutPoint = new LinearLayout(context);// 线性布局二，是布置在水平方向线性布局一中的,用来放置viewPager下面的图标
        linearLayoutPoint.setBackgroundColor(Color.TRANSPARENT);
        LinearLayout.LayoutParams lptwo = new LinearLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        // leftRightMargin goes on both sides and spacing / 3 on top: spacing = 45 gives 15 px.
        lptwo.setMargins(leftRightMargin, spacing / 3, leftRightMargin, 0);
        linearLayoutPoint.setOrientation(LinearLayout.HORIZONTAL);
        linearLayoutPoint.setLayoutParams(lptwo);
        LinearLayout pager_linearLayout = new LinearLayout(context);
        pager_linearLayout.setBackgroundColor(Color.WHITE);
        LinearLayout.LayoutParams pagerLinearLayoutParams = new LinearLayout.LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        pagerLinearLayoutParams.setMargins(0, 0, 0, 0);
        pager_linearLayout.setOrientation(LinearLayout.VERTICAL);
        pager_linearLayout.setLayoutParams(pagerLinearLayoutParams);
        final ViewPager viewPager = new WrapContentHeightViewPager(context);
        pager_linearLayout.addView(viewPager);
        List<shouyeitembean> getViewe_ = new ArrayList<shouyeitembean>();
        // position is the section index here; a null section leaves the entry list empty and
        // produces one empty page.
        if (null != shouyebeans.get(position)) {
            for (int j = 0; j < shouyebeans.get(position).getShouyeitembeans()
                    .size(); j++) {
                // Net rule of these branches: an item is kept whenever its title is not null,
                // empty titles included.
                if (!TextUtils.isEmpty(shouyebeans.get(position).getShouyeitembeans()
                        .get(j).getTITLE())) {
                    getViewe_.add(shouyebeans.get(position).getShouyeitembeans().get(j));
                } else if (!TextUtils.isEmpty(shouyebeans.get(position)
                        .getShouyeitembeans().get(j).getTITLE())) {
                    getViewe_.add(shouyebeans.get(position).getShouyeitembeans().get(j));
                } else {
                    if (shouyebeans.get(position).getShouyeitembeans().get(j).getTITLE() != null) {
                        getViewe_.add(shouyebeans.get(position).getShouyeitembeans().get(j));
                    }
                }
            }
            for (int j = 0; j < getViewe_.size(); j++) {
                Map<String, String> getViewe_map = new HashMap<String, String>();
                getViewe_map.put("image", getViewe_.get(j).getIMG() == null ? ""
                        : getViewe_.get(j).getIMG());
                getViewe_map.put("title",
                        getViewe_.get(j).getTITLE() == null ? ""
                                : getViewe_.get(j).getTITLE());
                getViewe_map.put("url",
                        getViewe_.get(j).getURL() == null ? "" : getViewe_.get(j).getURL());
                getViewe.add(getViewe_map);
            }
        }
        System.out.println("getGridView" + getViewe.size());
        boolean kkk = true;
        int result = 0;
        // Window loop with step 12. Trace with 25 entries: 0–11 and 12–23 from the first branch,
        // then result 36 passes 25 and the final page holds entry 24 alone.
        while (kkk) {
            int suishu = result;
            result = result + showNavNumCount;
            System.out.println("result" + result);
            if (getViewe.size() != 0 && result < getViewe.size()) {
                System.out.println("result+kkkkkkkkkk" + result);
                MyGridView gridView = new MyGridView(context);
                gridView.setPadding(25, 0, 25, 0);
                gridView.setSelector(R.drawable.x1);
                // Four columns, paired with NavGridAdapter4 in both branches of the loop.
                gridView.setNumColumns(4);
                List<Map<String, String>> getViewe_2 = new ArrayList<Map<String, String>>();
                for (int u = suishu; u < result; u++) {
                    getViewe_2.add(getViewe.get(u));
                }
                NavGridAdapter4 gridAdapter = new NavGridAdapter4(context,
                        getViewe_2, imageLoader);
                gridView.setAdapter(gridAdapter);
                views.add(gridView);
            } else {
                if (result - getViewe.size() <= showNavNumCount) {
                    List<Map<String, String>> getViewe_2 = new ArrayList<Map<String, String>>();
                    for (int u = suishu; u < getViewe.size(); u++) {
                        getViewe_2.add(getViewe.get(u));
                    }
                    MyGridView gridView = new MyGridView(context);
                    gridView.setPadding(25, 0, 25, 0);
                    gridView.setSelector(R.drawable.x1);
                    gridView.setNumColumns(4);
                    NavGridAdapter4 gridAdapter = new NavGridAdapter4(context,
                            getViewe_2, imageLoader);
                    gridView.setAdapter(gridAdapter);
                    result = getViewe.size() - 1;
                    views.add(gridView);
                    kkk = false;
                } else {
                    result = suishu;
                    kkk = false;
                }
            }
        }
        // 初始化引导图标

        ImageView[] imageViews = null;

        // Twelve or fewer entries give a single page and no dots.
        if (null != getViewe && getViewe.size() <= showNavNumCount) {
            // 条目不超过一页时不显示圆点
        } else {
            System.out.println("initCirclePoint()");
            // 初始化小圆点
            imageViews = new ImageView[views.size()];

            for (int m = 0; m < views.size(); m++) {
                ImageView imageView = new ImageView(context);
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                        12, 12);
                layoutParams.setMargins(5, 0, 5, 0);
                imageView.setLayoutParams(layoutParams);
                imageViews[m] = imageView;
                if (m == 0) {
                    imageViews[m].setBackgroundResource(R.drawable.point_focused);
                } else {
                    imageViews[m]
                            .setBackgroundResource(R.drawable.point_unfocused);
                }
                linearLayoutPoint.addView(imageViews[m]);
            }
        }
        GridPagerAdapter pagerAdper = new GridPagerAdapter(views);
        // Fewer than 12 pages give 0, which ViewPager raises to its default of 1.
        viewPager.setOffscreenPageLimit(views.size() / showNavNumCount);
        viewPager.setAdapter(pagerAdper);
        viewPager.setOnPageChangeListener(new PageIndicatorListener(imageViews,
                indicator));
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        viewPager.setLayoutParams(layoutParams);
        for (int k = 0; k < views.size(); k++) {
            final GridView gridView_ = (GridView) views.get(k);
            gridView_
                    .setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent,
                                                View view, int position, long id) {
                            // Inside this callback position is the cell index passed in by the
                            // grid, which hides the method's own position parameter.
                            final Map<String, String> item = (Map<String, String>) parent
                                    .getItemAtPosition(position);
                            // Analytics first, then the launch, then the count event, as in the
                            // other builders.
                            reportHeadlineEvent(item.get("title"),
                                    item.get("url"));
                            PlayerLauncher.launch(context, item.get("url"),
                                    (RelativeLayout) null, (WebView) null);
                            //向统计模块发信息---》navlist
                            sendNavCountEvent(context, item.get("title"));
                        }
                    });
            gridView_
                    .setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
                        @Override
                        public boolean onItemLongClick(AdapterView<?> arg0,
                                                       View arg1, int position, long id) {
                            final Map<String, String> item = (Map<String, String>) arg0
                                    .getItemAtPosition(position);
                            // Long press hands title, URL and image URL to the shortcut dialog.
                            ShortcutHelper.showCreateShortcutDialog(context,
                                    item.get("title"), item.get("url"),
                                    item.get("image"));
                            return true;
                        }
                    });
        }
        // 向线性布局linearLayout中添加View(实际上是viewPager)
        linearLayout.addView(pager_linearLayout);
        // Dots are added only when the entries need more than one 12-entry page.
        if (null == getViewe || getViewe.size() > showNavNumCount) {
            linearLayout.addView(linearLayoutPoint);
        }

    }

    /**
     * Builds pages of up to 80 entries in four columns with NavGridAdapter4. With o == 0 only the
     * first four source items are read, under the not-null title rule; otherwise all items are
     * read and only non-empty titles are kept. Only more than 80 kept entries produce a second
     * page and the dot strip.
     */
    public static void addNavPager4Cols80(LinearLayout hang_linearLayout,
                                          final int i, final Context context,
                                          final ArrayList<shouyebean> shouyebeans, int width, int dip,
                                          int dip_, int o, BitmapUtils imageLoader) {
        int showNavNumCount = 80;
        List<Map<String, String>> getViewe = new ArrayList<Map<String, String>>();
        List<View> views = new ArrayList<View>();
        final AtomicInteger indicator = new AtomicInteger(0);
        LinearLayout linearlayout = new LinearLayout(context);// 线性布局一,用来放置viewpager和下面的圆点容器
        linearlayout.setBackgroundColor(Color.TRANSPARENT);
        LinearLayout.LayoutParams lpone = new LinearLayout.LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        linearlayout.setGravity(Gravity.CENTER);
        linearlayout.setOrientation(LinearLayout.VERTICAL);
        linearlayout.setLayoutParams(lpone);
        hang_linearLayout.addView(linearlayout);
        final LinearLayout linearlayout_point = new LinearLayout(context);// 线性布局二，是布置在水平方向线性布局一中的,用来放置viewpager下面的图标
        linearlayout_point.setBackgroundColor(Color.TRANSPARENT);
        LinearLayout.LayoutParams lptwo = new LinearLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        // dip on both sides of the dot strip, dip_ / 3 on top.
        lptwo.setMargins(dip, dip_ / 3, dip, 0);
        linearlayout_point.setOrientation(LinearLayout.HORIZONTAL);
        linearlayout_point.setLayoutParams(lptwo);
        LinearLayout pager_linearLayout = new LinearLayout(context);
        pager_linearLayout.setBackgroundColor(Color.WHITE);
        LinearLayout.LayoutParams pager_lp = new LinearLayout.LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        pager_lp.setMargins(0, 0, 0, 0);
        pager_linearLayout.setOrientation(LinearLayout.VERTICAL);
        pager_linearLayout.setLayoutParams(pager_lp);
        final ViewPager viewPager = new WrapContentHeightViewPager(context);
        pager_linearLayout.addView(viewPager);
        List<shouyeitembean> getViewe_ = new ArrayList<shouyeitembean>();
        if (null != shouyebeans.get(i)) {
            // When o is 0, at most the first 4 items are read.
            if (o == 0) {
                // At most four entries result, which fill no more than one row of the four-column
                // grid.
                for (int j = 0; j < 4 && j < shouyebeans.get(i)
                        .getShouyeitembeans().size(); j++) {
                    if (!TextUtils.isEmpty(shouyebeans.get(i)
                            .getShouyeitembeans().get(j).getTITLE())) {
                        getViewe_.add(shouyebeans.get(i).getShouyeitembeans()
                                .get(j));
                    } else if (!TextUtils.isEmpty(shouyebeans.get(i)
                            .getShouyeitembeans().get(j).getTITLE())) {
                        getViewe_.add(shouyebeans.get(i).getShouyeitembeans()
                                .get(j));
                    } else {
                        if (shouyebeans.get(i).getShouyeitembeans().get(j)
                                .getTITLE() != null) {
                            getViewe_.add(shouyebeans.get(i).getShouyeitembeans()
                                    .get(j));
                        }
                    }
                }
            } else {
                // Every item is scanned, but an empty or null title drops it.
                for (int j = 0; j < shouyebeans.get(i).getShouyeitembeans()
                        .size(); j++) {
                    if (!TextUtils.isEmpty(shouyebeans.get(i)
                            .getShouyeitembeans().get(j).getTITLE())) {
                        getViewe_.add(shouyebeans.get(i).getShouyeitembeans()
                                .get(j));
                    }
                }
            }

            for (int j = 0; j < getViewe_.size(); j++) {
                Map<String, String> getViewe_map = new HashMap<String, String>();
                getViewe_map.put("image", getViewe_.get(j).getIMG() == null ? ""
                        : getViewe_.get(j).getIMG());
                getViewe_map.put("title",
                        getViewe_.get(j).getTITLE() == null ? ""
                                : getViewe_.get(j).getTITLE());
                getViewe_map.put("url",
                        getViewe_.get(j).getURL() == null ? "" : getViewe_.get(j).getURL());
                getViewe.add(getViewe_map);
            }
        }
        System.out.println("getGridView" + getViewe.size());
        boolean kkk = true;
        int result = 0;
        // Window loop with step 80. Trace with 170 entries: 0–79 and 80–159 from the first branch,
        // then result 240 passes 170 and the last page takes 160–169.
        while (kkk) {
            int suishu = result;
            result = result + showNavNumCount;
            System.out.println("result" + result);
            if (getViewe.size() != 0 && result < getViewe.size()) {
                System.out.println("result+kkkkkkkkkk" + result);
                MyGridView gridView = new MyGridView(context);
                gridView.setPadding(25, 0, 25, 0);
                gridView.setSelector(R.drawable.x1);
                // Four columns per page, matching NavGridAdapter4 in both branches.
                gridView.setNumColumns(4);
                List<Map<String, String>> getViewe_2 = new ArrayList<Map<String, String>>();
                for (int u = suishu; u < result; u++) {
                    getViewe_2.add(getViewe.get(u));
                }
                NavGridAdapter4 gridAdapter = new NavGridAdapter4(context,
                        getViewe_2, imageLoader);
                gridView.setAdapter(gridAdapter);
                views.add(gridView);
            } else {
                if (result - getViewe.size() <= showNavNumCount) {
                    List<Map<String, String>> getViewe_2 = new ArrayList<Map<String, String>>();
                    for (int u = suishu; u < getViewe.size(); u++) {
                        getViewe_2.add(getViewe.get(u));
                    }
                    MyGridView gridView = new MyGridView(context);
                    gridView.setPadding(25, 0, 25, 0);
                    gridView.setSelector(R.drawable.x1);
                    gridView.setNumColumns(4);
                    NavGridAdapter4 gridAdapter = new NavGridAdapter4(context,
                            getViewe_2, imageLoader);
                    gridView.setAdapter(gridAdapter);
                    result = getViewe.size() - 1;
                    views.add(gridView);
                    kkk = false;
                } else {
                    result = suishu;
                    kkk = false;
                }
            }
        }
        // 初始化引导图标

        ImageView[] imageViews = null;

        // 80 or fewer entries stay on one page without dots.
        if (null != getViewe && getViewe.size() <= showNavNumCount) {
            // 条目不超过一页时不显示圆点
        } else {
            System.out.println("initCirclePoint()");
            // 初始化小圆点
            imageViews = new ImageView[views.size()];

            for (int m = 0; m < views.size(); m++) {
                ImageView imageView = new ImageView(context);
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                        12, 12);
                layoutParams.setMargins(5, 0, 5, 0);
                imageView.setLayoutParams(layoutParams);
                imageViews[m] = imageView;
                if (m == 0) {
                    imageViews[m].setBackgroundResource(R.drawable.point_focused);
                } else {
                    imageViews[m]
                            .setBackgroundResource(R.drawable.point_unfocused);
                }
                linearlayout_point.addView(imageViews[m]);
            }
        }
        GridPagerAdapter pagerAdper = new GridPagerAdapter(views);
        // Fewer than 80 pages give 0, which ViewPager raises to 1.
        viewPager.setOffscreenPageLimit(views.size() / showNavNumCount);
        viewPager.setAdapter(pagerAdper);
        viewPager.setOnPageChangeListener(new PageIndicatorListener(imageViews,
                indicator));
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        viewPager.setLayoutParams(layoutParams);
        for (int k = 0; k < views.size(); k++) {
            final GridView gridView_ = (GridView) views.get(k);
            gridView_
                    .setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent,
                                                View view, int position, long id) {
                            // The tapped cell's map from this page's adapter.
                            final Map<String, String> item = (Map<String, String>) parent
                                    .getItemAtPosition(position);
                            reportHeadlineEvent(item.get("title"),
                                    item.get("url"));
                            // Launch happens between the headline report and the count event.
                            PlayerLauncher.launch(context, item.get("url"),
                                    (RelativeLayout) null, (WebView) null);
                            //向统计模块发信息---》navlist
                            sendNavCountEvent(context, item.get("title"));
                        }
                    });
            gridView_
                    .setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
                        @Override
                        public boolean onItemLongClick(AdapterView<?> arg0,
                                                       View arg1, int position, long id) {
                            final Map<String, String> item = (Map<String, String>) arg0
                                    .getItemAtPosition(position);

                            // Long press opens the shortcut dialog for this entry.
                            ShortcutHelper.showCreateShortcutDialog(context,
                                    item.get("title"), item.get("url"),
                                    item.get("image"));
                            return true;
                        }
                    });
        }
        // 向线性布局linearlayout中添加View(实际上是viewpager)
        linearlayout.addView(pager_linearLayout);
        // The strip is added only past 80 entries.
        if (null == getViewe || getViewe.size() > showNavNumCount) {
            linearlayout.addView(linearlayout_point);
        }


    }

    /**
     * Same flow as addNavPager4Cols80 but with five columns and NavGridAdapter5; with o == 0 the
     * first five source items are read under the not-null title rule, otherwise all items with
     * non-empty titles.
     */
    public static void addNavPager5Cols80(LinearLayout hang_linearLayout,
                                          final int i, final Context context,
                                          final ArrayList<shouyebean> shouyebeans, int width, int dip,
                                          int dip_, int o, BitmapUtils imageLoader) {

        int showNavNumCount = 80;
        List<Map<String, String>> getViewe = new ArrayList<Map<String, String>>();
        List<View> views = new ArrayList<View>();
        final AtomicInteger indicator = new AtomicInteger(0);
        LinearLayout linearlayout = new LinearLayout(context);// 线性布局一,用来放置viewpager和下面的圆点容器
        linearlayout.setBackgroundColor(Color.TRANSPARENT);
        LinearLayout.LayoutParams lpone = new LinearLayout.LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        linearlayout.setGravity(Gravity.CENTER);
        linearlayout.setOrientation(LinearLayout.VERTICAL);
        linearlayout.setLayoutParams(lpone);
        hang_linearLayout.addView(linearlayout);
        final LinearLayout linearlayout_point = new LinearLayout(context);// 线性布局二，是布置在水平方向线性布局一中的,用来放置viewpager下面的图标
        linearlayout_point.setBackgroundColor(Color.TRANSPARENT);
        LinearLayout.LayoutParams lptwo = new LinearLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        // dip on both sides of the dot strip, dip_ / 3 on top.
        lptwo.setMargins(dip, dip_ / 3, dip, 0);
        linearlayout_point.setOrientation(LinearLayout.HORIZONTAL);
        linearlayout_point.setLayoutParams(lptwo);
        LinearLayout pager_linearLayout = new LinearLayout(context);
        pager_linearLayout.setBackgroundColor(Color.WHITE);
        LinearLayout.LayoutParams pager_lp = new LinearLayout.LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        pager_lp.setMargins(0, 0, 0, 0);
        pager_linearLayout.setOrientation(LinearLayout.VERTICAL);
        pager_linearLayout.setLayoutParams(pager_lp);
        final ViewPager viewPager = new WrapContentHeightViewPager(context);
        pager_linearLayout.addView(viewPager);
        List<shouyeitembean> getViewe_ = new ArrayList<shouyeitembean>();
        if (null != shouyebeans.get(i)) {
            // When o is 0, at most the first 5 items are read.
            if (o == 0) {
                // At most five entries result, which fit in one row of the five-column grid.
                for (int j = 0; j < 5 && j < shouyebeans.get(i)
                        .getShouyeitembeans().size(); j++) {
                    if (!TextUtils.isEmpty(shouyebeans.get(i)
                            .getShouyeitembeans().get(j).getTITLE())) {
                        getViewe_.add(shouyebeans.get(i).getShouyeitembeans()
                                .get(j));
                    } else if (!TextUtils.isEmpty(shouyebeans.get(i)
                            .getShouyeitembeans().get(j).getTITLE())) {
                        getViewe_.add(shouyebeans.get(i).getShouyeitembeans()
                                .get(j));
                    } else {
                        if (shouyebeans.get(i).getShouyeitembeans().get(j)
                                .getTITLE() != null) {
                            getViewe_.add(shouyebeans.get(i).getShouyeitembeans()
                                    .get(j));
                        }
                    }
                }
            } else {
                // Only items with a non-empty title are kept in this branch.
                for (int j = 0; j < shouyebeans.get(i).getShouyeitembeans()
                        .size(); j++) {
                    if (!TextUtils.isEmpty(shouyebeans.get(i)
                            .getShouyeitembeans().get(j).getTITLE())) {
                        getViewe_.add(shouyebeans.get(i).getShouyeitembeans()
                                .get(j));
                    }
                }
            }
            for (int j = 0; j < getViewe_.size(); j++) {
                Map<String, String> getViewe_map = new HashMap<String, String>();
                getViewe_map.put("image", getViewe_.get(j).getIMG() == null ? ""
                        : getViewe_.get(j).getIMG());
                getViewe_map.put("title",
                        getViewe_.get(j).getTITLE() == null ? ""
                                : getViewe_.get(j).getTITLE());
                getViewe_map.put("url",
                        getViewe_.get(j).getURL() == null ? "" : getViewe_.get(j).getURL());
                getViewe.add(getViewe_map);
            }

        }
        System.out.println("getGridView" + getViewe.size());
        boolean kkk = true;
        int result = 0;
        // Window loop with step 80. With 81 entries the first page takes 0–79 and the final page
        // holds entry 80 alone.
        while (kkk) {
            int suishu = result;
            result = result + showNavNumCount;
            System.out.println("result" + result);
            if (getViewe.size() != 0 && result < getViewe.size()) {
                System.out.println("result+kkkkkkkkkk" + result);

                // Logged once for each page built by this branch, which needs more than 80
                // entries; a single-page result and the final page log nothing.
                Logger2.log("CreateNav_viewpager_5line_nopager");
                MyGridView gridView = new MyGridView(context);
                gridView.setPadding(25, 0, 25, 0);
                gridView.setSelector(R.drawable.x1);
                // Five columns per page, matching NavGridAdapter5.
                gridView.setNumColumns(5);
                List<Map<String, String>> getViewe_2 = new ArrayList<Map<String, String>>();
                for (int u = suishu; u < result; u++) {
                    getViewe_2.add(getViewe.get(u));
                }
                NavGridAdapter5 gridAdapter = new NavGridAdapter5(context,
                        getViewe_2, imageLoader);
                gridView.setAdapter(gridAdapter);
                views.add(gridView);
            } else {
                if (result - getViewe.size() <= showNavNumCount) {
                    List<Map<String, String>> getViewe_2 = new ArrayList<Map<String, String>>();
                    for (int u = suishu; u < getViewe.size(); u++) {
                        getViewe_2.add(getViewe.get(u));
                    }
                    MyGridView gridView = new MyGridView(context);
                    gridView.setPadding(25, 0, 25, 0);
                    gridView.setSelector(R.drawable.x1);
                    gridView.setNumColumns(5);
                    NavGridAdapter5 gridAdapter = new NavGridAdapter5(context,
                            getViewe_2, imageLoader);
                    gridView.setAdapter(gridAdapter);
                    result = getViewe.size() - 1;
                    views.add(gridView);
                    kkk = false;
                } else {
                    result = suishu;
                    kkk = false;
                }
            }
        }
        ImageView[] imageViews = null;

        // 80 or fewer entries stay on one page without dots.
        if (null != getViewe && getViewe.size() <= showNavNumCount) {
            // 条目不超过一页时不显示圆点
        } else {
            System.out.println("initCirclePoint()");
            // 初始化小圆点
            imageViews = new ImageView[views.size()];

            for (int m = 0; m < views.size(); m++) {
                ImageView imageView = new ImageView(context);
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                        12, 12);
                layoutParams.setMargins(5, 0, 5, 0);
                imageView.setLayoutParams(layoutParams);
                imageViews[m] = imageView;
                if (m == 0) {
                    imageViews[m].setBackgroundResource(R.drawable.point_focused);
                } else {
                    imageViews[m]
                            .setBackgroundResource(R.drawable.point_unfocused);
                }
                linearlayout_point.addView(imageViews[m]);
            }
        }
        GridPagerAdapter pagerAdper = new GridPagerAdapter(views);
        // Fewer than 80 pages give 0, which ViewPager raises to 1.
        viewPager.setOffscreenPageLimit(views.size() / showNavNumCount);
        viewPager.setAdapter(pagerAdper);
        viewPager.setOnPageChangeListener(new PageIndicatorListener(imageViews,
                indicator));
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        viewPager.setLayoutParams(layoutParams);
        for (int k = 0; k < views.size(); k++) {
            final GridView gridView_ = (GridView) views.get(k);
            gridView_
                    .setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent,
                                                View view, int position, long id) {
                            // The tapped cell's map from this page's adapter.
                            final Map<String, String> item = (Map<String, String>) parent
                                    .getItemAtPosition(position);
                            reportHeadlineEvent(item.get("title"),
                                    item.get("url"));
                            PlayerLauncher.launch(context, item.get("url"),
                                    (RelativeLayout) null, (WebView) null);
                            //向统计模块发信息---》navlist
                            sendNavCountEvent(context, item.get("title"));
                        }
                    });
            gridView_
                    .setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
                        @Override
                        public boolean onItemLongClick(AdapterView<?> arg0,
                                                       View arg1, int position, long id) {
                            final Map<String, String> item = (Map<String, String>) arg0
                                    .getItemAtPosition(position);

                            // Long press opens the shortcut dialog with the entry's title, URL and
                            // image URL.
                            ShortcutHelper.showCreateShortcutDialog(context,
                                    item.get("title"), item.get("url"),
                                    item.get("image"));
                            return true;
                        }
                    });
        }
        // 向线性布局linearlayout中添加View(实际上是viewpager)
        linearlayout.addView(pager_linearLayout);
        // The strip is added only past 80 entries.
        if (null == getViewe || getViewe.size() > showNavNumCount) {
            linearlayout.addView(linearlayout_point);
        }

    }

    /**
     * Adapter for one page of a four-column grid: one cell per map, inflated from
     * R.layout.grid_view_item, with the map itself as the item so the click listeners can read its
     * keys.
     */
    static class NavGridAdapter4 extends BaseAdapter {
        Context context;
        /**
         * The page's slice; its maps are the same objects held in the builder's full entry list.
         */
        List<Map<String, String>> items;
        /**
         * Shared image loader passed in by the builder; each cell's image is handed to it.
         */
        BitmapUtils imageLoader;

        /**
         * Private, yet the builder methods can still construct it, since Java allows access to
         * private members of nested classes from the enclosing top-level class.
         */
        private NavGridAdapter4(Context context,
                                List<Map<String, String>> items, BitmapUtils imageLoader) {
            this.items = items;
            this.context = context;

            this.imageLoader = imageLoader;
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int position) {
            // Returns the whole map; the builders' click and long-press handlers cast it back to
            // Map<String, String>.
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The row id is the position inside this page, not inside the whole section.
            return position;
        }

        /**
         * A new item view is inflated on every call and convertView is not read; the annotation
         * silences the lint check for that pattern.
         */
        @SuppressLint("ViewHolder")
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            LayoutInflater mInflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // Inflated with a null root, so nothing is attached here; the grid attaches the
            // returned view itself.
            View view = mInflater.inflate(R.layout.grid_view_item, null);
            ImageView gridImage = (ImageView) view.findViewById(R.id.getViewLinear);
            TextView gridText = (TextView) view.findViewById(R.id.gridview_text1);
            // toString expects a title value to be present; the builder methods always store one.
            gridText.setText(items.get(position).get("title").toString());
            // A null image shows the empty_photo drawable; any other value goes to the image
            // loader.
            if (null == items.get(position).get("image")) {
                gridImage.setImageResource(R.drawable.empty_photo);
            } else {
                // Gives the image URL and the target ImageView to the shared BitmapUtils instance.
                imageLoader.display(gridImage, items.get(position).get("image")
                        .toString());
            }
            return view;
        }
    }

    /**
     * Same as NavGridAdapter4 except for the item layout it inflates; the five-column builders use
     * it.
     */
    static class NavGridAdapter5 extends BaseAdapter {
        Context context;
        /**
         * The page's slice; its maps are shared with the builder's full entry list.
         */
        List<Map<String, String>> items;
        BitmapUtils imageLoader;

        private NavGridAdapter5(Context context,
                                List<Map<String, String>> items, BitmapUtils imageLoader) {
            this.items = items;
            this.context = context;

            this.imageLoader = imageLoader;
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int position) {
            // Returns the cell's map, which the builders' listeners read by key.
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * A fresh item view is inflated on each call; the annotation silences the related lint
         * check.
         */
        @SuppressLint("ViewHolder")
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            LayoutInflater mInflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // Inflates R.layout.grid_view_item_5lie in place of the four-column item layout.
            View view = mInflater.inflate(R.layout.grid_view_item_5lie, null);
            ImageView gridImage = (ImageView) view
                    .findViewById(R.id.getViewLinear);
            TextView gridText = (TextView) view.findViewById(R.id.gridview_text1);
            // Relies on the title key always holding a value, as the builders guarantee.
            gridText.setText(items.get(position).get("title").toString());
            // A null image falls back to empty_photo; any other value is passed to the image
            // loader.
            if (null == items.get(position).get("image")) {
                gridImage.setImageResource(R.drawable.empty_photo);
            } else {
                imageLoader.display(gridImage, items.get(position).get("image")
                        .toString());
            }
            return view;
        }
    }

    /**
     * Keeps the dot row in step with the pager: on each page selection it records the new position
     * and redraws every dot.
     */
    static final class PageIndicatorListener implements
            ViewPager.OnPageChangeListener {
        /**
         * The counter created by the builder; each selection overwrites it with the new position.
         */
        private AtomicInteger selectedIndex;
        /**
         * One dot per page in page order; the builders pass null when all entries fit on one page.
         */
        private ImageView[] indicators;

        public PageIndicatorListener(ImageView[] vector, AtomicInteger indicator) {
            selectedIndex = indicator;
            indicators = vector;
        }

        /**
         * Scroll state changes are ignored; only a settled selection changes the dots.
         */
        @Override
        public void onPageScrollStateChanged(int arg0) {

        }

        /**
         * Scroll offsets are ignored as well.
         */
        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {

        }

        @Override
        public void onPageSelected(int selectedIndex) {
            // The parameter hides the field of the same name, so this. is needed to reach the
            // counter.
            this.selectedIndex.getAndSet(selectedIndex);
            // Walks every dot: the selected one is set to point_focused on each pass and every
            // other index to point_unfocused. With three dots and page 1 selected, dots 0 and 2
            // end unfocused and dot 1 focused. Needs selectedIndex below indicators.length.
            for (int i = 0; i < indicators.length; i++) {
                indicators[selectedIndex]
                        .setBackgroundResource(R.drawable.point_focused);
                if (selectedIndex != i) {
                    indicators[i]
                            .setBackgroundResource(R.drawable.point_unfocused);
                }
            }
        }

    }

    /**
     * Serves a fixed list of pre-built page views; each view is both the page and its own key.
     */
    static final class GridPagerAdapter extends PagerAdapter {

        /**
         * The page views, one per grid page, in pager order.
         */
        private List<View> pageViews = null;

        /**
         * Keeps the caller's list itself; the builders fill it completely before constructing the
         * adapter.
         */
        public GridPagerAdapter(List<View> views) {
            pageViews = views;
        }

        /**
         * Removes the page's view from the pager when it leaves the kept range; once detached, the
         * same view can be added again by instantiateItem later.
         */
        @Override
        public void destroyItem(View container, int position, Object arg2) {
            ((ViewPager) container).removeView(pageViews.get(position));
        }

        /**
         * Page count equals the number of grids built by the builder.
         */
        @Override
        public int getCount() {
            return pageViews.size();
        }

        /**
         * Adds the page's view at child index 0 and returns it as the key; the view must have no
         * other parent at that moment.
         */
        @Override
        public Object instantiateItem(View container, int position) {
            ((ViewPager) container).addView(pageViews.get(position), 0);
            return pageViews.get(position);
        }

        /**
         * Identity comparison works because instantiateItem returns the page view itself as the
         * key.
         */
        @Override
        public boolean isViewFromObject(View view, Object obj) {
            return view == obj;
        }

    }

    /**
     * Sends one navigation count record named after the tapped entry's title, filed under the
     * NAVLIST event code.
     */
    private static void sendNavCountEvent(Context context, String countName) {
        // Both events carry only the name; every other argument is null.
        CountEvent countEvent = AnalyticsEvents.createCountEvent(countName, null, null, null);
        CountEvent countEventWithInfo = AnalyticsEvents
                .createCountEventWithInfo(countName, null, null, null, null, null);
        // getCode() + "" turns the code into a String for the tracking call; the plain and the
        // info event go in the same call.
        AnalyticsEvents.trackCountEvent(context, StatEvent.NAVLIST.getCode()
                + "", countEvent, countEventWithInfo);
    }

    /**
     * Reports analytics only for four fixed titles; any other title, an empty one or null reports
     * nothing.
     */
    private static void reportHeadlineEvent(String title, String URL) {
        // Nothing is reported unless AppConfig.checkAppKey() returns true.
        if (!AppConfig.checkAppKey()) {
            return;
        }
        // The emptiness check runs before equals, so a null title never reaches title.equals.
        if (!TextUtils.isEmpty(title)) {
            // Each recognised title sends one event under the same category with the title as its
            // action, then one screen record whose name is that category joined with the title,
            // carrying the entry URL.
            if (title.equals("微矩阵")) {
                EventTracker.trackEvent("新闻/头条", "微矩阵");
                EventTracker.trackScreenWithTitle("新闻/头条/微矩阵", URL);
            } else if (title.equals("便民大厅")) {
                EventTracker.trackEvent("新闻/头条", "便民大厅");
                EventTracker.trackScreenWithTitle("新闻/头条/便民大厅", URL);
            } else if (title.equals("音频")) {
                EventTracker.trackEvent("新闻/头条", "音频");
                EventTracker.trackScreenWithTitle("新闻/头条/音频", URL);
            } else if (title.equals("网络直播")) {
                EventTracker.trackEvent("新闻/头条", "网络直播");
                EventTracker.trackScreenWithTitle("新闻/头条/网络直播", URL);
            }

        }
    }

}
