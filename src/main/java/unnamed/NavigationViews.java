/*
 * Builds a paged navigation grid inside a given LinearLayout from the items of a shouyebean.
 * buildNavigation keeps only items with a title and turns each into a map of image, title and url.
 * It then cuts that list into pages of rows times columns entries, each page a MyGridView backed
 * by a NavGridAdapter. GridPagerAdapter feeds these pages to a WrapContentHeightViewPager,
 * IndicatorPageListener moves the focused dot when the page changes, and tapping a cell opens its
 * url through PlayerLauncher.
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

public class NavigationViews  {

	/**
	 * 加载导航布局
	 */
	public static void buildNavigation(int nacrows, int nacolumns,
			String backgroundc, boolean setFullWidth, String linethicknessc,
			LinearLayout layout, final Context context, shouyebean nac,
			int winWidth, int xmargin, int ymargin, double heightScale, BitmapUtils imageLoader) {

		ArrayList<shouyeitembean> shouyeitembeans = new ArrayList<shouyeitembean>();
		List<View> contentViews = new ArrayList<View>();
		// Holds the index of the selected page; IndicatorPageListener overwrites it on every page
		// change.
		final AtomicInteger currentIndex = new AtomicInteger(0);
		LinearLayout outMainContainer;
		LinearLayout.LayoutParams mainContainerParams;

		// 先创建最外层容器
		outMainContainer = new LinearLayout(context);
		// Any non-empty backgroundc selects the loading_bgs drawable; the string's content is
		// never read as a colour.
		if (TextUtils.isEmpty(backgroundc) == true)
			outMainContainer.setBackgroundColor(Color.TRANSPARENT);
		else
			outMainContainer.setBackgroundResource(R.drawable.loading_bgs);

		// A positive heightScale fixes the height relative to the window width, e.g. winWidth 1080
		// and heightScale 0.5 give 540 pixels; zero or negative leaves the height to wrap its
		// content.
		if (heightScale > 0)
			mainContainerParams = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT,
					(int) (winWidth * heightScale));
		else
			mainContainerParams = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
		// Full-width modules ignore xmargin; otherwise xmargin is applied on both the left and
		// right sides.
		if (setFullWidth == true)
			// 模块全屏
			mainContainerParams.setMargins(0, 0, 0, 0);
		else
			// 模块边界
			mainContainerParams.setMargins(xmargin, 0, xmargin, 0);
		outMainContainer.setGravity(Gravity.CENTER);
		outMainContainer.setOrientation(LinearLayout.VERTICAL);
		outMainContainer.setLayoutParams(mainContainerParams);
		layout.addView(outMainContainer);

		// 用布局在viewpager 和小点外包一层布局
		LinearLayout mainContainer = new LinearLayout(context);
		LinearLayout.LayoutParams containerParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		containerParams.setMargins(0, 0, 0, 0);
		mainContainer.setOrientation(LinearLayout.VERTICAL);
		mainContainer.setLayoutParams(containerParams);

		// 小点布局
		final LinearLayout mDotLayoutll = new LinearLayout(context);
		mDotLayoutll.setBackgroundColor(Color.TRANSPARENT);
		containerParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		// Integer division, so a ymargin of 10 gives 3 pixels above and below the dot row.
		containerParams.setMargins(xmargin, ymargin / 3, xmargin, ymargin / 3);
		mDotLayoutll.setOrientation(LinearLayout.HORIZONTAL);
		mDotLayoutll.setLayoutParams(containerParams);

		// 创建ViewPager
		final WrapContentHeightViewPager viewpager = new WrapContentHeightViewPager(
				context);
		viewpager.setBackgroundColor(Color.TRANSPARENT);
		mainContainer.addView(viewpager);

		// 获得导航数据
		List<Map<String, String>> data = new ArrayList<Map<String, String>>();
		// A null bean or a null item list leaves data empty, and the paging loop below then still
		// produces one empty page.
		if (nac != null) {
			if (nac.getShouyeitembeans() != null) {
				for (int i = 0; i < nac.getShouyeitembeans().size(); i++)
					if (TextUtils
							.isEmpty(nac.getShouyeitembeans().get(i).getTITLE()) == false)
						shouyeitembeans.add(nac.getShouyeitembeans().get(i));
				for (int i = 0; i < shouyeitembeans.size(); i++) {
					Map<String, String> map = new HashMap<String, String>();
					// Null fields become empty strings, so the click handler's toString on "url"
					// always has a string to work on.
					map.put("image", null == shouyeitembeans.get(i).getIMG() ? ""
							: shouyeitembeans.get(i).getIMG());// 图片路径
					map.put("title", null == shouyeitembeans.get(i).getTITLE() ? ""
							: shouyeitembeans.get(i).getTITLE());// 名称
					map.put("url", null == shouyeitembeans.get(i).getURL() ? ""
							: shouyeitembeans.get(i).getURL());// 链接
					data.add(map);
				}
				Logger2.log("导航栏列表总数：" + data.size());
			}
		}
		// Splits data into pages of icount items. For example, with 10 items and icount 8, the
		// first pass takes items 0 to 7 and sets iSum to 8. The second pass sees 16 >= 10 and
		// takes items 8 and 9 as the last page. With exactly 16 items the pages are 0 to 7 and 8
		// to 15.
		int iSum = 0;
		boolean bhave0Gridview = true;
		int icount = nacrows * nacolumns;
		while (bhave0Gridview) {
			// This branch builds the last page: the remaining items fit in one page, or there are
			// no items at all.
			if (data.size() == 0 || iSum + icount >= data.size()) {
				if ((iSum + icount) - data.size() <= icount) {
					List<Map<String, String>> datalist = new ArrayList<Map<String, String>>();
					for (int i = iSum; i < data.size(); i++) {
						datalist.add(data.get(i));
					}
					MyGridView gridview = new MyGridView(context);
					gridview.setPadding(25, 0, 25, 0);
					gridview.setSelector(R.drawable.item_nav_touming);
					gridview.setNumColumns(nacolumns);
					gridview.setAdapter(new NavGridAdapter(context, datalist,
							imageLoader, nacrows, nacolumns,linethicknessc));
					iSum = data.size() - 1;
					contentViews.add(gridview);
					bhave0Gridview = false;
					break;
				} else {
					bhave0Gridview = false;
					break;
				}
			} else {
				// A full page of icount items; iSum then moves to the first item of the next page.
				List<Map<String, String>> datalist = new ArrayList<Map<String, String>>();
				for (int i = iSum; i < iSum + icount; i++) {
					datalist.add(data.get(i));
				}
				iSum = iSum + icount;
				MyGridView gridview = new MyGridView(context);
				gridview.setPadding(25, 0, 25, 0);
				gridview.setSelector(R.drawable.item_nav_touming);
				gridview.setNumColumns(nacolumns);
				gridview.setAdapter(new NavGridAdapter(context, datalist,
						imageLoader, nacrows, nacolumns,linethicknessc));
				contentViews.add(gridview);
			}
		}

		// 设置提示小点
		ImageView[] tips;
		// No dots when everything fits on one page; tips stays null in that case.
		if (data != null && data.size() <= icount) {
			tips = null;
		} else {
			Logger2.log("导航模块创建导航小点");
			tips = new ImageView[contentViews.size()];
			for (int i = 0; i < tips.length; i++) {
				ImageView imageView = new ImageView(context);
				LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
						12, 12);
				layoutParams.setMargins(5, 0, 5, 0);
				imageView.setLayoutParams(layoutParams);
				tips[i] = imageView;
				// The first dot starts focused to match the ViewPager's initial page 0.
				if (i == 0) {
					tips[i].setBackgroundResource(R.drawable.point_focused);
				} else {
					tips[i].setBackgroundResource(R.drawable.point_unfocused);

				}
				mDotLayoutll.addView(tips[i]);
			}
		}
		// 至此，小点创建完毕

		// 设置适配器
		GridPagerAdapter adapter = new GridPagerAdapter(contentViews);
		viewpager.setOffscreenPageLimit(contentViews.size() / icount);
		viewpager.setAdapter(adapter);

		// 设置viewpager监听接口，修改小点背景
		viewpager.setOnPageChangeListener(new IndicatorPageListener(tips,
				currentIndex));

		// 设置viewpager布局参数
		viewpager.setLayoutParams(new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT));
		// 遍历viewpager的最终布局view，为之添加点击事件
		for (int k = 0; k < contentViews.size(); k++) {
			// The cast holds because each entry in contentViews was created as a MyGridView in the
			// paging loop.
			GridView gridView = (GridView) contentViews.get(k);
			gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> arg0, View arg1,
						int arg2, long arg3) {
					// The item is the map that NavGridAdapter.getItem returns for this cell, and
					// its url is at worst an empty string.
					Map<String, Object> item = (Map<String, Object>) arg0
							.getItemAtPosition(arg2);
					PlayerLauncher.openUrl(context, item.get("url").toString(),
							(RelativeLayout) null, (WebView) null);
				}
			});
		}

		// The pager container is added first, so the dot row, when present, sits below the grid.
		outMainContainer.addView(mainContainer);

		// Uses the same test as the dot creation, so the dot row is attached only when tips were
		// actually built.
		if (data.size() > icount) {
			// 有必要创建小点
			outMainContainer.addView(mDotLayoutll);
		}

	}

	static final class IndicatorPageListener implements ViewPager.OnPageChangeListener {

		/**
		 * Shared with buildNavigation's currentIndex; updated with each selected page index.
		 */
		private AtomicInteger views;
		/**
		 * One dot per page, in page order.
		 */
		private ImageView[] indexs;

		public IndicatorPageListener(ImageView[] indexs,
				AtomicInteger currentIndex) {
			this.views = currentIndex;
			this.indexs = indexs;
		}

		@Override
		public void onPageScrollStateChanged(int arg0) {

		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {

		}

		@Override
		public void onPageSelected(int arg0) {
			// Stores the new page, marks its dot focused and every other dot unfocused.
			this.views.getAndSet(arg0);
			for (int i = 0; i < this.indexs.length; i++) {
				this.indexs[arg0].setBackgroundResource(R.drawable.point_focused);
				if (arg0 != i) {
					this.indexs[i]
							.setBackgroundResource(R.drawable.point_unfocused);
				}
			}

		}
	}

	static final class GridPagerAdapter extends PagerAdapter {

		private List<View> views = null;

		public GridPagerAdapter(List<View> views) {
			this.views = views;
		}

		/**
		 * The view stays in the list, so instantiateItem can add the same instance again when the
		 * page comes back.
		 */
		@Override
		public void destroyItem(View container, int position, Object object) {
			((ViewPager) container).removeView(views.get(position));
		}

		@Override
		public int getCount() {
			return views.size();
		}

		/**
		 * Returns the page view itself as the key, which is why isViewFromObject below can compare
		 * by identity.
		 */
		@Override
		public Object instantiateItem(View container, int position) {
			((ViewPager) container).addView(views.get(position), 0);
			return views.get(position);
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			return arg0 == arg1;
		}
	}

	static class NavGridAdapter extends BaseAdapter {

		List<Map<String, String>> items;
		Context context;
		BitmapUtils imageLoader;
		int rows;
		int columns;
		/**
		 * Receives linethicknessc from buildNavigation and is read as hex colour digits without
		 * the leading '#'.
		 */
		String textColor;

		private NavGridAdapter(Context context,
				List<Map<String, String>> items, BitmapUtils imageLoader,
				int rows, int columns,String textColor) {
			this.items = items;
			this.context = context;
			this.imageLoader = imageLoader;
			this.rows = rows;
			this.columns = columns;
			this.textColor=textColor;
		}

		@Override
		public int getCount() {
			return this.items.size();
		}

		@Override
		public Object getItem(int position) {
			return this.items.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@SuppressLint("ViewHolder")
		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			LayoutInflater inflater = (LayoutInflater) this.context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			// A new cell view is inflated on every call and convertView is not reused, which is
			// what the ViewHolder lint suppression covers.
			View view = inflater.inflate(R.layout.item_grid_view_nav, null);
			ImageView imageView = (ImageView) view.findViewById(R.id.getViewLinear);
			TextView textView = (TextView) view.findViewById(R.id.gridview_text1);
			textView.setText(this.items.get(position).get("title"));
			if(TextUtils.isEmpty(textColor)==true)
				textView.setTextColor(Color.BLACK);
			else{
				int color=Color.BLACK;
				try{
					// For example, "FF0000" parses to red; a value that fails to parse leaves the
					// colour black.
					color=Color.parseColor("#"+textColor);
				}catch(Exception ex)
				{}
				textView.setTextColor(color);
			}
			// Maps built by buildNavigation hold "" rather than null for a missing image, so those
			// entries reach display().
			if (this.items.get(position).get("image") == null) {
				imageView.setImageResource(R.drawable.empty_photo);
			} else {
				this.imageLoader.display(imageView,
						this.items.get(position).get("image"));
			}
			return view;
		}
	}


}
