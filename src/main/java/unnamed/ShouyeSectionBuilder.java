/*
 * Appends home-screen sections to a caller-supplied vertical LinearLayout, each filled from the
 * item list of a shouyebean. The five addStyle methods each build one list or grid view, give it
 * an adapter over bean.getShouyeitembeans() with Line_padding as side margin, and add it at the
 * end of content_layout, so the order of calls decides the order on screen. addPagedIconSection
 * splits titled items into ViewPager pages of four icons, with a row of indicator dots that
 * PageIndicatorListener updates on page change. Each of the five row adapters sends a tap on an
 * item with a non-empty URL to PlayerLauncher.launch with null layout and WebView arguments, while
 * the paged grids pass the URL unchecked. Row images load through a BitmapUtils instance that each
 * row adapter creates for itself.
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
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lidroid.xutils.BitmapUtils;
import com.valmelia.bean.shouyebean;
import com.valmelia.bean.shouyeitembean;
import com.valmelia.fragment.MyGridView;
import com.valmelia.fragment.ShouyeFragment;
import com.valmelia.util.MyListView;
import com.valmelia.view.MinRoundImageView;
import com.valmelia.view.WrapContentHeightViewPager;
import com.valmelia.xiushui.R;
import com.tencent.smtt.sdk.WebView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 首页区块构建工具类
 */
public class ShouyeSectionBuilder {
    
    /**
     * Caches the child views of one inflated row so recycled rows skip findViewById; image2 and
     * image3 are filled only for the pop_style_five layout, the other layouts set image1, title
     * and container.
     */
    static class ViewHolder{
        MinRoundImageView image1;
        MinRoundImageView image2;
        MinRoundImageView image3;
        TextView title;	
        LinearLayout container;
    }
    
    /**
     * 添加样式1列表
     */
    public static void addStyleOneList(String category, boolean isFirstPopup,
            String title, LinearLayout content_layout, Context context, shouyebean bean, int page_width, int Line_padding, int popbox_padding, double scale) {
        // Builds a white list of pop_style_one rows; the section's height and content come only
        // from bean's item list, and bean must not be null here because its list is read directly.
        MyListView listView = new MyListView(context);
        // A color resource passed to getDrawable yields a solid color drawable, so each divider is
        // a plain 2-pixel line in that color.
        listView.setDivider(context.getResources().getDrawable(R.color.qianhui));
        listView.setDividerHeight(2);
        // Turning focus off on both the list and touch mode keeps the embedded list from taking
        // focus away from the surrounding layout when rows are tapped.
        listView.setFocusable(false);
        listView.setFocusableInTouchMode(false);
        listView.setBackgroundColor(Color.WHITE);
        // Taps are handled by the click listener each row's container gets in StyleOneAdapter, not
        // by an item click listener on the list.
        listView.setAdapter(new StyleOneAdapter(bean.getShouyeitembeans(), context));
        // Width fills the parent and height wraps the rows; with Line_padding of 20 the list is
        // inset 20 pixels on left and right and has no top or bottom margin.
        LinearLayout.LayoutParams ll =new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        ll.setMargins(Line_padding, 0, Line_padding, 0);
        listView.setLayoutParams(ll);
        // Appended after any views already in content_layout, so sections appear in the order the
        // add methods are called.
        content_layout.addView(listView);
    }

    /**
     * 添加样式2列表
     */
    public static void addStyleTwoList(String category, boolean isFirstPopup,
            String title, LinearLayout content_layout, Context context, shouyebean bean, int page_width, int Line_padding, int popbox_padding, double scale) {
        // Same setup as addStyleOneList, except rows use StyleTwoAdapter and its pop_style_two
        // layout.
        MyListView listView = new MyListView(context);
        listView.setDivider(context.getResources().getDrawable(R.color.qianhui));
        listView.setDividerHeight(2);// 设置行间距
        listView.setFocusable(false);
        listView.setFocusableInTouchMode(false);
        listView.setBackgroundColor(Color.WHITE);
        // The adapter keeps a reference to the bean's list, so later changes to that list show
        // only after the adapter is told to refresh.
        listView.setAdapter(new StyleTwoAdapter(bean
                .getShouyeitembeans(), context));
        LinearLayout.LayoutParams ll = new LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        ll.setMargins(Line_padding, 0, Line_padding, 0);
        listView.setLayoutParams(ll);
        content_layout.addView(listView);
    }

    /**
     * 添加样式3列表
     */
    public static void addStyleThreeList(String category, boolean isFirstPopup,
            String title, LinearLayout content_layout, Context context, shouyebean bean, int page_width, int Line_padding, int popbox_padding, double scale) {
        // Same setup as the other list sections, with rows from StyleThreeAdapter and the
        // pop_style_three layout.
        MyListView listView = new MyListView(context);
        listView.setDivider(context.getResources().getDrawable(R.color.qianhui));
        listView.setDividerHeight(2);
        
        listView.setFocusable(false);
        listView.setFocusableInTouchMode(false);
        listView.setBackgroundColor(Color.WHITE);
        // Each StyleThreeAdapter owns its own BitmapUtils, so two sections built this way do not
        // share a loader instance.
        listView.setAdapter(new StyleThreeAdapter(bean.getShouyeitembeans(), context));
        LinearLayout.LayoutParams ll = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        ll.setMargins(Line_padding, 0, Line_padding, 0);
        listView.setLayoutParams(ll);
        content_layout.addView(listView);
    }

    /**
     * 添加样式4网格
     */
    public static void addStyleFourGrid(String category, boolean isFirstPopup,
            String title, LinearLayout content_layout, Context context, shouyebean bean, int page_width, int Line_padding, int popbox_padding, double scale) {
        // Lays the items out two per row; with 7 items the grid has 4 rows and the last row holds
        // one cell.
        MyGridView gridView = new MyGridView(context);
        gridView.setNumColumns(2);
        // Half of Line_padding goes between cells in both directions; Line_padding 20 gives
        // 10-pixel gaps, and integer division turns 15 into 7.
        gridView.setHorizontalSpacing(Line_padding / 2);
        gridView.setVerticalSpacing(Line_padding / 2);
        // A transparent selector hides the default highlight drawn behind a pressed cell.
        gridView.setSelector(com.valmelia.libs.R.color.transparent);
        gridView.setFocusable(false);
        gridView.setFocusableInTouchMode(false);
        // StyleFourAdapter takes the context first and the list second, the reverse of the list
        // adapters' constructor order.
        gridView.setAdapter(new StyleFourAdapter(context, bean.getShouyeitembeans()));
        LinearLayout.LayoutParams ll = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        // Unlike the list sections, this grid also gets popbox_padding as top margin, and its
        // height is MATCH_PARENT rather than WRAP_CONTENT.
        ll.setMargins(Line_padding, popbox_padding, Line_padding, 0);
        gridView.setLayoutParams(ll);
        // The grid-level item click does nothing; taps reach the container click listener set in
        // StyleFourAdapter.getView.
        gridView.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            }
        });
        // Appended to the end of content_layout like every other section.
        content_layout.addView(gridView);
    }

    /**
     * 添加样式5列表
     */
    public static void addStyleFiveList(String category, boolean isFirstPopup,
            String title, LinearLayout content_layout, Context context, shouyebean bean, int page_width, int Line_padding, int popbox_padding, double scale) {
        // Same list setup as styles one to three, but rows come from MixedStyleAdapter, whose row
        // type decides between two layouts.
        MyListView listView = new MyListView(context);
        listView.setDivider(context.getResources().getDrawable(R.color.qianhui));
        listView.setDividerHeight(2);// 设置行间距
        listView.setFocusable(false);
        listView.setFocusableInTouchMode(false);
        listView.setBackgroundColor(Color.WHITE);
        // MixedStyleAdapter reports three view types, so the list keeps separate recycle pools per
        // type value.
        listView.setAdapter(new MixedStyleAdapter(bean
                .getShouyeitembeans(), context));
        LinearLayout.LayoutParams ll = new LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        ll.setMargins(Line_padding, 0, Line_padding, 0);
        listView.setLayoutParams(ll);
        content_layout.addView(listView);
    }

    /**
     * 添加带分页的图标滚动区块
     */
    public static void addPagedIconSection(String category, boolean isFirstPopup,
            String title, LinearLayout content_layout, Context context, shouyebean bean, int page_width, int Line_padding, int popbox_padding, double scale, BitmapUtils imageLoader) {
        // 申明一个列表存储页面数据
        List<Map<String, String>> data = new ArrayList<Map<String, String>>();
        // ViewPager的各个页面
        List<View> pages = new ArrayList<View>();
        // Holds the index of the selected page; PageIndicatorListener writes it on every page
        // change, and it starts at 0 for the first page.
        AtomicInteger what = new AtomicInteger(0);
        // Outer vertical container, centered, with popbox_padding above; it receives the white
        // pager box and, when there are more than four items, the dot row beneath it.
        LinearLayout layout_title = new LinearLayout(context);//创建父容器
        LinearLayout.LayoutParams ll_layout_title =new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        layout_title.setBackgroundColor(Color.TRANSPARENT);
        ll_layout_title.setMargins(0, popbox_padding, 0, 0);
        layout_title.setGravity(Gravity.CENTER);
        layout_title.setOrientation(LinearLayout.VERTICAL);
        layout_title.setLayoutParams(ll_layout_title);
        content_layout.addView(layout_title);
        // Horizontal row for the page dots, wrapped to its content and placed popbox_padding/3
        // below the pager with Line_padding on each side.
        LinearLayout layout_circle = new LinearLayout(context);//创建指示点容器
        layout_circle.setBackgroundColor(Color.TRANSPARENT);
        LinearLayout.LayoutParams ll_layout_circle =new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        ll_layout_circle.setMargins(Line_padding, popbox_padding/3, Line_padding, 0);
        layout_circle.setOrientation(LinearLayout.HORIZONTAL);
        layout_circle.setLayoutParams(ll_layout_circle);
        // White box that holds only the ViewPager; it is added to layout_title at the end, after
        // all pages are built.
        LinearLayout pageLayout=new LinearLayout(context);//创建分页的子容器
        pageLayout.setBackgroundColor(Color.WHITE);
        LinearLayout.LayoutParams pageParams =new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        pageParams.setMargins(0, 0, 0, 0);
        pageLayout.setOrientation(LinearLayout.VERTICAL);
        pageLayout.setLayoutParams(pageParams);
        // WrapContentHeightViewPager is used so the pager can size to its page content inside the
        // wrap-content box.
        WrapContentHeightViewPager adPager =new WrapContentHeightViewPager(context);
        pageLayout.addView(adPager);//把ViewPager添加到容器
        // 有标题的条目
        List<shouyeitembean> ORIGINAL_ITEMS = new ArrayList<shouyeitembean>();
        // Only items with a non-empty TITLE are kept, so an item with a blank title never shows an
        // icon and shifts later items forward.
        if (bean != null) {
            // scale为0时只取前4个条目
            if (scale==0) {
                // With scale 0 only positions 0 to 3 are checked; if position 2 has no title, only
                // 3 icons appear, and later items do not fill the gap.
                for (int i = 0; i < 4 && i < bean.getShouyeitembeans().size(); i++) {
                    if (!TextUtils.isEmpty(bean.getShouyeitembeans().get(i).getTITLE())) {
                        ORIGINAL_ITEMS.add(bean.getShouyeitembeans().get(i));
                    }
                }
            }else{
                // Any other scale keeps every titled item, for example 10 titled items out of 12
                // become 10 icons.
                for (int i = 0; i < bean.getShouyeitembeans().size(); i++) {
                    if (!TextUtils.isEmpty(bean.getShouyeitembeans().get(i).getTITLE())) {
                        ORIGINAL_ITEMS.add(bean.getShouyeitembeans().get(i));
                    }
                }
            }
            // Each kept item becomes a map with keys image, title and url, which PopupGridAdapter
            // and the item click handler read back by these names.
            for (int j = 0; j < ORIGINAL_ITEMS.size(); j++) {
                HashMap<String, String> map = new HashMap<String, String>();
                map.put("image", ORIGINAL_ITEMS.get(j).getIMG());
                map.put("title",ORIGINAL_ITEMS.get(j).getTITLE());
                map.put("url", ORIGINAL_ITEMS.get(j).getURL());
                data.add(map);
            }
        }
        // 装载所有条目数据到页面
        System.out.println("getGridView"+data.size());
        // Splits data into pages of four: each pass either cuts a full page of 4 or, when fewer
        // remain, builds the last page from the rest and stops. With 10 items this gives pages
        // 0-3, 4-7 and 8-9; with 8 items it gives two full pages; with 0 items one empty grid page
        // is still added.
        int count = data.size();
        int A = 0;
        int TEMP_PAGE_COUNT = 0;
        boolean isContinue = true;
        // A is the index of the first item not yet placed on a page; TEMP_PAGE_COUNT is the
        // exclusive end of the page being built.
        while (isContinue) {
            TEMP_PAGE_COUNT = A + 4;
            // COUNT结点单位数量
            System.out.println("result" + TEMP_PAGE_COUNT);
            // 当前页COUNT数量小于总数据COUNT
            if (data.size() != 0&&TEMP_PAGE_COUNT <count) {
                // A full page is only cut while items remain beyond it, so an exact multiple of
                // four ends in the last-page branch instead, for example items 4-7 of 8.
                System.out.println("result+kkkkkkkkkk" + TEMP_PAGE_COUNT);
                // Full pages get a 4-column grid with Line_padding side padding and half of
                // Line_padding between columns.
                MyGridView nav = new MyGridView(context);
                nav.setHorizontalSpacing(Line_padding/2);//左右间距
                nav.setPadding(Line_padding, 0, Line_padding, 0);
                nav.setSelector(R.drawable.x1);
                nav.setNumColumns(4);
                List<Map<String, String>> data_nav = new ArrayList<Map<String, String>>();
                int temp = 0;
                // Copies the references of the four maps from A up to but not including
                // TEMP_PAGE_COUNT into this page's own list.
                for (int j = A; j < TEMP_PAGE_COUNT; j++) {
                	data_nav.add(data.get(j));
                	temp = j;
                }
                nav.setAdapter(new PopupGridAdapter(context, data_nav, imageLoader));
                pages.add(nav);
                // temp ends at TEMP_PAGE_COUNT - 1, so A advances by exactly four to the next
                // unplaced item.
                A = temp + 1;
            } else if (TEMP_PAGE_COUNT - data.size() <= 4) {
                // Takes whatever is left from A to the end, between 0 and 4 maps, and ends the
                // loop after adding this page.
                List<Map<String, String>> data_nav = new ArrayList<Map<String, String>>();
                for (int j = A; j < data.size(); j++) {
                	data_nav.add(data.get(j));
                }
                MyGridView nav = new MyGridView(context);
                // The last page uses a fixed 25-pixel side padding and sets no horizontal spacing,
                // so it can differ in layout from full pages when Line_padding is not 25.
                nav.setPadding(25, 0, 25, 0);
                nav.setSelector(R.drawable.x1);
                nav.setNumColumns(4);
                nav.setAdapter(new PopupGridAdapter(context, data_nav, imageLoader));
                // A is not read again after this point because isContinue becomes false right
                // after.
                A = data.size() - 1;
                pages.add(nav);
                isContinue = false;
            } else {
                isContinue = false;
            }
        }
        /*************************************** 开始装载点点 ****************************************/
        ImageView[] tips = null;
        // Dots are only created when there are more than four items, which means at least two
        // pages; with four or fewer, tips stays null.
        if (data == null || data.size() > 4) {
            System.out.println("initCirclePoint()");
            // One dot per page, so 10 items over 3 pages give 3 dots.
            tips = new ImageView[pages.size()];
            for (int i = 0; i < pages.size(); i++) {
                ImageView imageView = new ImageView(context);
                // Each dot is 12 by 12 pixels with 5 pixels on either side, so 3 dots make a row
                // 66 pixels wide.
                LayoutParams params = new LayoutParams(12, 12);
                params.setMargins(5, 0, 5, 0);
                imageView.setLayoutParams(params);
                tips[i] = imageView;
                // The first dot starts focused because the pager opens on page 0, matching the
                // initial value of what.
                if (i == 0) {
                    tips[i].setBackgroundResource(R.drawable.point_focused);
                } else {
                    tips[i].setBackgroundResource(R.drawable.point_unfocused);
                }
                layout_circle.addView(tips[i]);
            }
        }
        // The adapter shares the same pages list, so views built above are reused rather than
        // inflated again on swipe.
        ViewPagerAdapter adPagerAdapter = new ViewPagerAdapter(pages);
        // Integer division keeps this at 0 for up to 3 pages and 1 for 4 to 7 pages; ViewPager
        // raises values below 1 to 1.
        adPager.setOffscreenPageLimit(pages.size() / 4);
        // 设置适配器
        adPager.setAdapter(adPagerAdapter);
        // 为其注册一个页面切换时的监听器。
        adPager.setOnPageChangeListener(new PageIndicatorListener(tips, what));
        // Replaces any layout params the pager had when added to pageLayout, making it full width
        // with wrap-content height.
        adPager.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        // Every page is a MyGridView used here as a GridView, so the cast holds for both full and
        // last pages.
        for (int i = 0; i < pages.size(); i++) {
            final GridView nav = (GridView) pages.get(i);
            nav.setOnItemClickListener(new OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // The item is one of the maps built above. A missing URL goes to
                    // PlayerLauncher, which ignores it.
                    Map<String, String> item = (Map<String, String>) parent.getItemAtPosition(position);
                    // The map is whatever PopupGridAdapter.getItem returns for that cell, so the
                    // url key matches the one put in the data maps.
                    String url = item.get("url");
                    RelativeLayout rootGridViewRelative = null;
                    WebView bWebView = null;
                    // Runs for every tapped cell, with no empty check on the url, unlike the row
                    // adapters.
                    PlayerLauncher.launch(context, url, rootGridViewRelative,bWebView);
                }
            });
        }
        // Added only now so the outer container gets the pager box before the optional dot row,
        // keeping the dots beneath the icons.
        layout_title.addView(pageLayout);//把子容器添加到父容器中
        // Uses the same condition as the dot creation, so the dot row is attached only when tips
        // was filled.
        if (data == null || data.size() > 4) {
            layout_title.addView(layout_circle);
        }
    }

    // 页面切换时更新指示点
    static final class PageIndicatorListener implements ViewPager.OnPageChangeListener {
        /**
         * Dot views in page order, one per page; index i is the dot for page i.
         */
        private ImageView[] tips;
        private AtomicInteger what;

        /**
         * what is shared with addPagedIconSection, so other code holding it can read the current
         * page.
         */
        public PageIndicatorListener(ImageView[] tips, AtomicInteger what) {
            this.what = what;
            this.tips = tips;
        }

        public void onPageScrollStateChanged(int idx) {
        }

        public void onPageScrolled(int idx, float idy, int idz) {
        }

        @Override
        public void onPageSelected(int idx) {
            // Stores the new page index before the dots are redrawn.
            what.getAndSet(idx);
            // Marks the dot at idx focused and resets every other dot, so only one dot is focused
            // after each page change; for idx 1 of 3, dots 0 and 2 become unfocused.
            for (int i = 0; i < tips.length; i++) {
                tips[idx].setBackgroundResource(R.drawable.point_focused);
                if (idx != i) {
                    tips[i].setBackgroundResource(R.drawable.point_unfocused);
                }
            }
        }
    }

    // 装载GridView的适配器类
    static class PopupGridAdapter extends BaseAdapter {
        /**
         * Each page gets its own adapter over at most four maps, sharing the caller's BitmapUtils.
         */
        private Context mContext;
        List<Map<String, String>> maps;
        BitmapUtils imageLoader;

        /**
         * The constructor is private, so only code inside ShouyeSectionBuilder can create this
         * adapter.
         */
        private PopupGridAdapter(Context context, List<Map<String, String>> maps, BitmapUtils imageLoader) {
            this.maps = maps;
            this.mContext = context;
            this.imageLoader = imageLoader;
        }

        @Override
        public int getCount() {
            // Between 0 and 4 for any page built by addPagedIconSection.
            return maps.size();
        }

        @Override
        public Object getItem(int position) {
            // Returns the whole map, which the pager's item click handler casts back to read the
            // url.
            return maps.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @SuppressLint("ViewHolder")
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view = convertView;
            // Inflates a fresh pop_style_six cell on every call without reading convertView, which
            // the SuppressLint annotation allows.
            LayoutInflater layoutInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            view = layoutInflater.inflate(R.layout.pop_style_six, null);
            ImageView imageView = (ImageView) view.findViewById(R.id.popimage1);
            TextView textView = (TextView) view.findViewById(R.id.poptext1);
            // The title is non-empty here because addPagedIconSection keeps only titled items.
            String title=maps.get(position).get("title").toString();
            textView.setText(title);
            // A null image value falls back to a bundled placeholder instead of going through
            // BitmapUtils.
            if(maps.get(position).get("image")==null){
                imageView.setImageResource(R.drawable.empty_photo);//在BitmapUtils原图不存在时使用此默认图片填充
            }else{
            	// The image string is passed as it is, without joining it to
            	// ShouyeFragment.baseUrl as the row adapters do.
            	imageLoader.display(imageView,maps.get(position).get("image").toString());
            }
            return view;
        }
    }

    // 添加默认轮播条适配器类
    static final class ViewPagerAdapter extends PagerAdapter {//轮播条的适配器
        /**
         * Holds the prebuilt page views; the same view objects are attached and detached as the
         * pager scrolls.
         */
        private List<View> pages = null;

        public ViewPagerAdapter(List<View> pages) {
            this.pages = pages;
        }

        /**
         * Detaches the page's view from the pager but keeps it in the list, so it can be attached
         * again on the next instantiateItem.
         */
        @Override
        public void destroyItem(View container, int position, Object object) {
            ((ViewPager) container).removeView(pages.get(position));
        }

        @Override
        public int getCount() {
            return pages.size();
        }

        /**
         * Inserts the stored view at child index 0 and uses the view itself as the page key.
         */
        @Override
        public Object instantiateItem(View container, int position) {
            ((ViewPager) container).addView(pages.get(position), 0);
            return pages.get(position);
        }

        /**
         * Identity comparison works because instantiateItem returns the very view it added.
         */
        @Override
        public boolean isViewFromObject(View container, Object object) {
            return container == object;
        }
    }

    /**
     * List adapter whose row layout depends on getItemViewType: type 1 uses pop_style_two with one
     * image, any other type uses pop_style_five with three images.
     */
    static class MixedStyleAdapter extends BaseAdapter {
        private List<shouyeitembean> items;
        private Context context;
        private LayoutInflater inflater;
        private BitmapUtils imageLoader;

        public MixedStyleAdapter(List<shouyeitembean> items, Context ctx) {
            this.items = items;
            this.context = ctx;
            this.inflater = LayoutInflater.from(ctx);
            // Rows whose image fails to load show logo_bg, set once for this adapter's own
            // BitmapUtils.
            this.imageLoader = new BitmapUtils(ctx);
            this.imageLoader.configDefaultLoadFailedImage(R.drawable.logo_bg);
        }

        @Override
        public int getCount() {
            // A null item list gives an empty list rather than an error.
            return items != null ? items.size() : 0;
        }

        /**
         * Returns 1 for every position, so getView takes the pop_style_two branch for all rows.
         */
        @Override
        public int getItemViewType(int position) {
            return 1;
        }

        /**
         * 样式类型的数量
         */
        @Override
        public int getViewTypeCount() {
            // Must be larger than any value getItemViewType returns, since the list uses the type
            // as an index into its recycle pools.
            return 3;
        }

        @Override
        public Object getItem(int i) {
            return items.get(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            View view = convertView;
            ViewHolder holder1 = null;
            ViewHolder holder2 = null;
            // Read once per bind so inflation, holder lookup and data binding all follow the same
            // branch.
            int type = getItemViewType(position);
            // A null convertView means no row is available to recycle, so the layout for this type
            // is inflated and its holder stored as the view's tag.
            if (view == null) {
                if(type == 1){
                    view = inflater.inflate(R.layout.pop_style_two,null);
                    holder1 = new ViewHolder();
                    holder1.image1 = (MinRoundImageView) view.findViewById(R.id.popimage1);
                    holder1.image1.setAdjustViewBounds(true);
                    holder1.title = (TextView) view.findViewById(R.id.poptext1);
                    holder1.container = (LinearLayout) view.findViewById(R.id.layout_popstyle_two);
                    view.setTag(holder1);
                }else{
                    // Three image slots and a title; only the first image gets adjustViewBounds.
                    view = inflater.inflate(R.layout.pop_style_five,null);
                    holder2 = new ViewHolder();
                    holder2.image1 = (MinRoundImageView) view.findViewById(R.id.popimage1);
                    holder2.image2 = (MinRoundImageView)view.findViewById(R.id.popimage2);
                    holder2.image3 = (MinRoundImageView)view.findViewById(R.id.popimage3);
                    holder2.image1.setAdjustViewBounds(true);
                    holder2.title = (TextView)view.findViewById(R.id.poptext1);
                    holder2.container = (LinearLayout) view.findViewById(R.id.layout_popstyle_five);
                    view.setTag(holder2);
                }
            } else {
                // A recycled view of the same type carries the holder set when it was inflated,
                // because the list recycles per view type.
                holder1 = (ViewHolder) view.getTag();
                if(type == 1){
                    holder1 = (ViewHolder) view.getTag();
                }else{
                    holder2 = (ViewHolder) view.getTag();
                }
            }

            if(type == 1){
                // The listener is replaced on every bind so the captured position matches the row
                // now shown in a recycled view; an empty URL makes the tap do nothing.
                holder1.container.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View arg0) {
                        if(!TextUtils.isEmpty(items.get(position).getURL())){
                            String url = items.get(position).getURL();
                            RelativeLayout rootGridViewRelative = null;
                            WebView bWebView = null;
                            PlayerLauncher.launch(context, url,rootGridViewRelative,bWebView);
                        }
                    }
                });

                holder1.title.setText(""+items.get(position).getTITLE());
                String img = items.get(position).getIMG();
                // Passes ShouyeFragment.baseUrl and the item's image path to UrlUtils.joinUrl and
                // displays the returned address.
                String url = UrlUtils.joinUrl(ShouyeFragment.baseUrl, img);
                imageLoader.display(holder1.image1, url);
            }else{
                holder2.container.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if(!TextUtils.isEmpty(items.get(position).getURL())){
                            String url = items.get(position).getURL();
                            RelativeLayout rootGridViewRelative = null;
                            WebView bWebView = null;
                            PlayerLauncher.launch(context, url,rootGridViewRelative,bWebView);
                        }
                    }
                });
                holder2.title.setText(""+items.get(position).getTITLE());
                String img = items.get(position).getIMG();
                String url = UrlUtils.joinUrl(ShouyeFragment.baseUrl,img);
                // All three image slots receive the same address.
                imageLoader.display(holder2.image1, url);
                imageLoader.display(holder2.image2, url);
                imageLoader.display(holder2.image3, url);
            }
            return view;
        }
    }

	    /**
	     * Grid cell adapter for addStyleFourGrid; it binds one image and a title per cell from the
	     * pop_style_four layout.
	     */
	    static class StyleFourAdapter extends BaseAdapter {
	        private List<shouyeitembean> items;
	        private Context context;
	        private LayoutInflater inflater;
	        private BitmapUtils imageLoader;

	        public StyleFourAdapter(Context ctx, List<shouyeitembean> items) {
	            this.items = items;
	            this.context = ctx;
	            this.inflater = LayoutInflater.from(ctx);
	            // Its own BitmapUtils, with logo_bg shown when loading fails.
	            this.imageLoader = new BitmapUtils(ctx);
	            this.imageLoader.configDefaultLoadFailedImage(R.drawable.logo_bg);
	        }

	        @Override
	        public int getCount() {
	            return items != null ? items.size() : 0;
	        }

	        @Override
	        public Object getItem(int i) {
	            return items.get(i);
	        }

	        @Override
	        public long getItemId(int i) {
	            return i;
	        }

	        @Override
	        public View getView(final int position, View convertView, ViewGroup parent) {
	            View view = convertView;
	            ViewHolder holder = null;
	            // Inflates and tags a new cell only when the grid has none to recycle; otherwise
	            // the stored holder is reused.
	            if (view == null) {
	                view = inflater.inflate(R.layout.pop_style_four,null);
	                holder = new ViewHolder();
	                holder.image1 = (MinRoundImageView) view.findViewById(R.id.popimage1);
	                holder.title = (TextView) view.findViewById(R.id.poptext1);
	                holder.container = (LinearLayout) view.findViewById(R.id.layout_popstyle_four);
	                view.setTag(holder);
	            } else {
	                holder = (ViewHolder) view.getTag();
	            }
	            // Set on every bind so a recycled cell opens the URL of its current item; cells
	            // with an empty URL ignore taps.
	            holder.container.setOnClickListener(new OnClickListener() {
	                @Override
	                public void onClick(View arg0) {
	                    if(!TextUtils.isEmpty(items.get(position).getURL())){
	                        String url = items.get(position).getURL();
	                        RelativeLayout rootGridViewRelative = null;
	                        WebView bWebView = null;
	                        PlayerLauncher.launch(context, url,rootGridViewRelative,bWebView);
	                    }
	                }
	            });
	            holder.title.setText(""+items.get(position).getTITLE());
	            String img = items.get(position).getIMG();
	            // The displayed address comes from UrlUtils.joinUrl applied to
	            // ShouyeFragment.baseUrl and the item's image path.
	            String url = UrlUtils.joinUrl(ShouyeFragment.baseUrl, img);
	            imageLoader.display(holder.image1, url);
	            return view;
	        }
	    }

	    /**
	     * Row adapter for addStyleTwoList using the pop_style_two layout, the same layout
	     * MixedStyleAdapter uses for type 1.
	     */
	    static class StyleTwoAdapter extends BaseAdapter {
	        private List<shouyeitembean> items;
	        private Context context;
	        private LayoutInflater inflater;
	        private BitmapUtils imageLoader;

	        public StyleTwoAdapter(List<shouyeitembean> items, Context ctx) {
	            this.items = items;
	            this.context = ctx;
	            this.inflater = LayoutInflater.from(ctx);
	            this.imageLoader = new BitmapUtils(ctx);
	            this.imageLoader.configDefaultLoadFailedImage(R.drawable.logo_bg);
	        }

	        @Override
	        public int getCount() {
	            return items != null ? items.size() : 0;
	        }

	        @Override
	        public Object getItem(int i) {
	            return items.get(i);
	        }

	        @Override
	        public long getItemId(int i) {
	            return i;
	        }

	        @Override
	        public View getView(final int position, View convertView, ViewGroup parent) {
	            View view = convertView;
	            ViewHolder holder = null;
	            if (view == null) {
	                // The layout is inflated without a parent, so the row gets its layout params
	                // from the list when added.
	                view = inflater.inflate(R.layout.pop_style_two,null);
	                holder = new ViewHolder();
	                holder.image1 = (MinRoundImageView) view.findViewById(R.id.popimage1);
	                holder.image1.setAdjustViewBounds(true);
	                holder.title = (TextView) view.findViewById(R.id.poptext1);
	                holder.container = (LinearLayout) view.findViewById(R.id.layout_popstyle_two);
	                view.setTag(holder);
	            } else {
	                holder = (ViewHolder) view.getTag();
	            }
	            // Re-registered on each bind so the captured position follows view recycling;
	            // empty URLs are skipped.
	            holder.container.setOnClickListener(new OnClickListener() {
	                @Override
	                public void onClick(View arg0) {
	                    if(!TextUtils.isEmpty(items.get(position).getURL())){
	                        String url = items.get(position).getURL();
	                        RelativeLayout rootGridViewRelative = null;
	                        WebView bWebView = null;
	                        PlayerLauncher.launch(context, url,rootGridViewRelative,bWebView);
	                    }
	                }
	            });
	            holder.title.setText(""+items.get(position).getTITLE());
	            String img = items.get(position).getIMG();
	            String url = UrlUtils.joinUrl(ShouyeFragment.baseUrl, img);
	            imageLoader.display(holder.image1, url);
	            return view;
	        }
	    }

	    /**
	     * Row adapter for addStyleOneList; rows use the pop_style_one layout with one image and a
	     * title.
	     */
	    static class StyleOneAdapter extends BaseAdapter {
	        private List<shouyeitembean> items;
	        private Context context;
	        private LayoutInflater inflater;
	        private BitmapUtils imageLoader;

	        public StyleOneAdapter(List<shouyeitembean> items, Context ctx) {
	            this.items = items;
	            this.context = ctx;
	            this.inflater = LayoutInflater.from(ctx);
	            imageLoader = new BitmapUtils(ctx);
	            imageLoader.configDefaultLoadFailedImage(R.drawable.logo_bg);
	        }

	        @Override
	        public int getCount() {
	            return items != null ? items.size() : 0;
	        }

	        @Override
	        public Object getItem(int i) {
	            return items.get(i);
	        }

	        @Override
	        public long getItemId(int i) {
	            return i;
	        }

	        @Override
	        public View getView(final int position, View convertView, ViewGroup parent) {
	            View view = convertView;
	            ViewHolder holder = null;
	            if (view == null) {
	                // Inflated only when no recycled row is passed in; the holder is kept as the
	                // row's tag for later binds.
	                view = inflater.inflate(R.layout.pop_style_one, null);
	                holder = new ViewHolder();
	                holder.image1 = (MinRoundImageView) view.findViewById(R.id.popimage1);
	                holder.image1.setAdjustViewBounds(true);
	                holder.title = (TextView) view.findViewById(R.id.poptext1);
	                holder.container = (LinearLayout) view.findViewById(R.id.layout_popstyle_one);
	                view.setTag(holder);
	            } else {
	                holder = (ViewHolder) view.getTag();
	            }
	            // A fresh listener per bind keeps the tap tied to the item now shown; an empty URL
	            // leaves the tap without effect.
	            holder.container.setOnClickListener(new OnClickListener() {
	                @Override
	                public void onClick(View arg0) {
	                    if(!TextUtils.isEmpty(items.get(position).getURL())){
	                        String url = items.get(position).getURL();
	                        RelativeLayout rootGridViewRelative = null;
	                        WebView bWebView = null;
	                        PlayerLauncher.launch(context, url,rootGridViewRelative,bWebView);
	                    }
	                }
	            });
	            holder.title.setText(""+items.get(position).getTITLE());
	            String img = items.get(position).getIMG();
	            String url = UrlUtils.joinUrl(ShouyeFragment.baseUrl, img);
	            imageLoader.display(holder.image1, url);
	            return view;
	        }
	    }

	    /**
	     * Row adapter for addStyleThreeList, identical in flow to StyleOneAdapter but built on the
	     * pop_style_three layout.
	     */
	    static class StyleThreeAdapter extends BaseAdapter {
	        private List<shouyeitembean> items;
	        private Context context;
	        private LayoutInflater inflater;
	        private BitmapUtils imageLoader;

	        public StyleThreeAdapter(List<shouyeitembean> items, Context ctx) {
	            this.items = items;
	            this.context = ctx;
	            this.inflater = LayoutInflater.from(ctx);
	            imageLoader = new BitmapUtils(ctx);
	            imageLoader.configDefaultLoadFailedImage(R.drawable.logo_bg);
	        }

	        @Override
	        public int getCount() {
	            return items != null ? items.size() : 0;
	        }

	        @Override
	        public Object getItem(int i) {
	            return items.get(i);
	        }

	        @Override
	        public long getItemId(int i) {
	            return i;
	        }

	        @Override
	        public View getView(final int position, View convertView, ViewGroup parent) {
	            View view = convertView;
	            ViewHolder holder = null;
	            if (view == null) {
	                // New rows are inflated only when convertView is null; recycled rows reuse the
	                // tagged holder.
	                view = inflater.inflate(R.layout.pop_style_three,null);
	                holder = new ViewHolder();
	                holder.image1 = (MinRoundImageView) view.findViewById(R.id.popimage1);
	                holder.image1.setAdjustViewBounds(true);
	                holder.title = (TextView) view.findViewById(R.id.poptext1);
	                holder.container = (LinearLayout) view.findViewById(R.id.layout_popstyle_three);
	                view.setTag(holder);
	            } else {
	                holder = (ViewHolder) view.getTag();
	            }
	            holder.container.setOnClickListener(new OnClickListener() {
	                @Override
	                public void onClick(View arg0) {
	                    if(!TextUtils.isEmpty(items.get(position).getURL())){
	                        String url = items.get(position).getURL();
	                        RelativeLayout rootGridViewRelative = null;
	                        WebView bWebView = null;
	                        PlayerLauncher.launch(context, url,rootGridViewRelative,bWebView);
	                    }
	                }
	            });
	            holder.title.setText(""+items.get(position).getTITLE());
	            String img = items.get(position).getIMG();
	            String url = UrlUtils.joinUrl(ShouyeFragment.baseUrl, img);
	            // The image loads asynchronously through this adapter's BitmapUtils, so a recycled
	            // row can show its previous image until the new one arrives.
	            imageLoader.display(holder.image1, url);
	            return view;
	        }
	    }

}
