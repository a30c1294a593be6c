/*
 * Builds the sections of a home screen, each as a list or two-column grid, and binds each to the
 * category items of one entry in a list of BaseUiInfo. Every add method creates the view, attaches
 * one of the nested adapters, sets margins from the padding arguments and appends the view to the
 * end of the given LinearLayout, so sections appear in call order. The adapters inflate a row
 * layout and cache its child views in the shared ViewHolder through the view tag. They set each
 * row's title and load its image from an address joined to the static ShouyeFragment.baseUrl. A
 * tap on a row whose url is non-empty goes to PlayerLauncher.openUrl.
 */
package unnamed;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lidroid.xutils.BitmapUtils;
import com.valmelia.bean.BaseUiInfo;
import com.valmelia.bean.BaseUiItemInfo;
import com.valmelia.fragment.MyGridView;
import com.valmelia.fragment.ShouyeFragment;
import com.valmelia.util.MyListView;
import com.valmelia.view.MinRoundImageView;
import com.valmelia.xiushui.R;
import com.tencent.smtt.sdk.WebView;

import java.util.ArrayList;
import java.util.List;

/*
 * 首页的具体布局辅助类
 */
public class HomeSectionBuilder {

	/*
	 * 添加1样式列表
	 */
	public static void addStyleOneList(LinearLayout layout, int position,
			Context context, ArrayList<BaseUiInfo> homeBaseUiInfos,
			int padding, int leftAndRightPadding, int topPadding,
			int topAndBottomPadding) {
		// Builds one list section over the category items of homeBaseUiInfos at position, using
		// StyleOnePopAdapter; position must be a valid index or get throws
		// IndexOutOfBoundsException.
		MyListView listView = new MyListView(context);
		// The section index becomes the view id, so sections added for distinct positions get
		// distinct ids.
		listView.setId(position);
		listView.setDivider(context.getResources().getDrawable(
				R.color.qianhui));
		// Draws a two-pixel gap in the qianhui colour between rows.
		listView.setDividerHeight(2);
		// With focus turned off, the list does not take focus when it is added to the layout that
		// holds it.
		listView.setFocusable(false);
		listView.setFocusableInTouchMode(false);
		listView.setBackgroundColor(Color.WHITE);
		listView.setAdapter(new StyleOnePopAdapter(homeBaseUiInfos
				.get(position).getCategoryInfo(), context));
		// Full width with height from content; side margins come from leftAndRightPadding with
		// none above or below, so stacked list sections meet edge to edge vertically.
		LinearLayout.LayoutParams listViewParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		listViewParams.setMargins(leftAndRightPadding, 0, leftAndRightPadding,
				0);
		listView.setLayoutParams(listViewParams);
		layout.addView(listView);
	}

	/* 添加2样式列表 */
	public static void addStyleTwoList(LinearLayout layout, int position,
			Context context, ArrayList<BaseUiInfo> homeBaseUiInfos,
			int padding, int leftAndRightPadding, int topPadding,
			int topAndBottomPadding) {
		// Same steps as addStyleOneList; only the adapter differs, here StyleTwoPopAdapter with
		// pop_style_two rows.
		MyListView listView = new MyListView(context);
		listView.setId(position);
		listView.setDivider(context.getResources().getDrawable(
				R.color.qianhui));
		listView.setDividerHeight(2);
		listView.setFocusable(false);
		listView.setFocusableInTouchMode(false);
		listView.setBackgroundColor(Color.WHITE);
		listView.setAdapter(new StyleTwoPopAdapter(homeBaseUiInfos
				.get(position).getCategoryInfo(), context));
		LinearLayout.LayoutParams listViewParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		listViewParams.setMargins(leftAndRightPadding, 0, leftAndRightPadding,
				0);
		listView.setLayoutParams(listViewParams);
		layout.addView(listView);
	}

	/* 添加3样式列表 */
	public static void addStyleThreeList(LinearLayout layout, int position,
			Context context, ArrayList<BaseUiInfo> homeBaseUiInfos,
			int padding, int leftAndRightPadding, int topPadding,
			int topAndBottomPadding) {
		// Same steps as the other list builders, bound to StyleThreePopAdapter with
		// pop_style_three rows.
		MyListView listView = new MyListView(context);
		listView.setId(position);
		listView.setDivider(context.getResources().getDrawable(
				R.color.qianhui));
		listView.setDividerHeight(2);
		listView.setFocusable(false);
		listView.setFocusableInTouchMode(false);
		listView.setBackgroundColor(Color.WHITE);
		listView.setAdapter(new StyleThreePopAdapter(homeBaseUiInfos
				.get(position).getCategoryInfo(), context));
		LinearLayout.LayoutParams listViewParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		listViewParams.setMargins(leftAndRightPadding, 0, leftAndRightPadding,
				0);

		listView.setLayoutParams(listViewParams);
		layout.addView(listView);
	}

	/*
	 * 添加4样式格子
	 */
	public static void addStyleFourGrid(LinearLayout layout, int position,
			Context context, ArrayList<BaseUiInfo> homeBaseUiInfos,
			int padding, int leftAndRightPadding, int topPadding,
			int topAndBottomPadding) {
		// Lays the entry's category items out as a two-column grid through GridPopAdapter; unlike
		// the list builders it sets no divider or white background.
		MyGridView gridView = new MyGridView(context);
		gridView.setNumColumns(2);
		// Gaps between cells are half the side margin by integer division, e.g.
		// leftAndRightPadding 15 gives 7 pixels both across and down.
		gridView.setHorizontalSpacing(leftAndRightPadding / 2);
		gridView.setVerticalSpacing(leftAndRightPadding / 2);
		gridView.setId(position);
		// A transparent selector means no pressed highlight is drawn on cells; taps are taken by
		// the click listener each cell gets in GridPopAdapter.
		gridView.setSelector(com.valmelia.libs.R.color.transparent);
		gridView.setFocusable(false);
		gridView.setFocusableInTouchMode(false);
		gridView
				.setAdapter(new GridPopAdapter(context, homeBaseUiInfos.get(
						position).getCategoryInfo()));
		// Both dimensions match the parent; the margins are leftAndRightPadding at the sides,
		// topPadding above and zero below.
		LinearLayout.LayoutParams gridViewParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.MATCH_PARENT);
		gridViewParams.setMargins(leftAndRightPadding, topPadding,
				leftAndRightPadding, 0);
		gridView.setLayoutParams(gridViewParams);
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
			}
		});

		layout.addView(gridView);
	}

	/*
	 * 添加混合列表
	 */
	public static void addMixedList(LinearLayout layout, int position,
			Context context, ArrayList<BaseUiInfo> homeBaseUiInfos,
			int padding, int leftAndRightPadding, int topPadding,
			int topAndBottomPadding) {
		// Same steps as the list builders, bound to MixedPopAdapter.
		MyListView listView = new MyListView(context);
		listView.setId(position);
		listView.setDivider(context.getResources().getDrawable(
				R.color.qianhui));
		listView.setDividerHeight(2);
		listView.setFocusable(false);
		listView.setFocusableInTouchMode(false);
		listView.setBackgroundColor(Color.WHITE);
		listView.setAdapter(new MixedPopAdapter(homeBaseUiInfos.get(position)
				.getCategoryInfo(), context));
		LinearLayout.LayoutParams listViewParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		listViewParams.setMargins(leftAndRightPadding, 0, leftAndRightPadding,
				0);
		listView.setLayoutParams(listViewParams);
		layout.addView(listView);
	}

	/*
	 * 混合适配器
	 */
	static class MixedPopAdapter extends BaseAdapter {
		/**
		 * Row data held by reference and read at bind and tap time, so changes to the list appear
		 * on the next bind or tap; a null list gives zero rows.
		 */
		private List<BaseUiItemInfo> items;
		private Context context;
		private LayoutInflater inflater;
		private BitmapUtils bitmapUtils;

		public MixedPopAdapter(List<BaseUiItemInfo> items, Context context) {

			this.items = items;
			this.context = context;
			inflater = LayoutInflater.from(context);
			bitmapUtils = new BitmapUtils(context);
			// Each adapter owns its own BitmapUtils, set here to show logo_bg when an image fails
			// to load.
			bitmapUtils.configDefaultLoadFailedImage(R.drawable.logo_bg);
		}

		@Override
		public int getCount() {
			return items != null ? items.size() : 0;
		}

		@Override
		public int getItemViewType(int position) {
			// Every row reports type 1; ListView needs the value to lie between 0 and
			// getViewTypeCount minus one, here 0 to 2, to recycle rows by type.
			return 1;
		}

		@Override
		public int getViewTypeCount() {
			return 3;
		}

		@Override
		public Object getItem(int arg0) {
			// A null list would throw here, but getCount then reports zero, so no position is
			// requested.
			return items.get(arg0);
		}

		@Override
		public long getItemId(int arg0) {
			// The row index doubles as the row id.
			return arg0;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			ViewHolder holder = null;
			ViewHolder holder2 = null;
			// The type decides both which layout is inflated and which holder is read back from a
			// recycled view, so a recycled view must carry the holder of the same type.
			int type = getItemViewType(position);
			if (convertView == null) {
				// Type 1 rows use pop_style_two: one image and a title inside the
				// layout_popstyle_two container that takes taps.
				if (type == 1) {
					// Inflating without a parent leaves the root layout parameters of the row
					// unapplied; the list gives the row its own.
					convertView = inflater.inflate(R.layout.pop_style_two,
							null);
					holder = new ViewHolder();
					holder.imageView1 = (MinRoundImageView) convertView
							.findViewById(R.id.popimage1);
					holder.imageView1.setAdjustViewBounds(true);
					holder.titleView = (TextView) convertView
							.findViewById(R.id.poptext1);
					holder.layout = (LinearLayout) convertView
							.findViewById(R.id.layout_popstyle_two);
					// The holder is stored in the view tag so a recycled row skips the
					// findViewById lookups.
					convertView.setTag(holder);
				} else {
					// Other types use pop_style_five, which holds three images and a title.
					convertView = inflater.inflate(R.layout.pop_style_five,
							null);
					holder2 = new ViewHolder();
					holder2.imageView1 = (MinRoundImageView) convertView
							.findViewById(R.id.popimage1);
					holder2.imageView2 = (MinRoundImageView) convertView
							.findViewById(R.id.popimage2);
					holder2.imageView3 = (MinRoundImageView) convertView
							.findViewById(R.id.popimage3);
					holder2.imageView1.setAdjustViewBounds(true);
					holder2.titleView = (TextView) convertView
							.findViewById(R.id.poptext1);
					holder2.layout = (LinearLayout) convertView
							.findViewById(R.id.layout_popstyle_five);
					convertView.setTag(holder2);
				}

			} else {

				if (type == 1) {
					holder = (ViewHolder) convertView.getTag();
				} else {
					holder2 = (ViewHolder) convertView.getTag();
				}

			}
			if (type == 1) {
				// The listener is replaced on every bind because it captures position; a recycled
				// row would otherwise open the url of the row it last showed. TextUtils.isEmpty
				// makes rows with a null or empty url ignore taps.
				holder.layout.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						if (!(TextUtils.isEmpty(items.get(position).getUrl()))) {
							String url = items.get(position).getUrl();
							// Passes the context and url, with null for both the RelativeLayout
							// and the WebView arguments.
							PlayerLauncher.openUrl(context, url, (RelativeLayout) null, (WebView) null);

						}

					}
				});

				// Appending an empty string turns the title into text, so a null title is shown as
				// the word null.
				holder.titleView.setText(items.get(position).getTitle() + "");
				String thumb = items.get(position).getThumb();
				// The image address is built from ShouyeFragment.baseUrl and the item's thumb at
				// bind time, so whatever baseUrl holds at that moment is used.
				String url = UrlUtils.joinUrl(ShouyeFragment.baseUrl, thumb);
				// BitmapUtils loads the image into the view, and shows logo_bg if loading fails.
				bitmapUtils.display(holder.imageView1, url);
			} else {
				holder2.layout.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						if (!(TextUtils.isEmpty(items.get(position).getUrl()))) {
							String url = items.get(position).getUrl();
							PlayerLauncher.openUrl(context, url, (RelativeLayout) null, (WebView) null);

						}
					}
				});

				// Binds the title and images of the pop_style_five views in the same way as the
				// type 1 branch.
				holder2.titleView.setText(items.get(position).getTitle() + "");
				String thumb = items.get(position).getThumb();
				String url = UrlUtils.joinUrl(ShouyeFragment.baseUrl, thumb);
				bitmapUtils.display(holder2.imageView1, url);
				bitmapUtils.display(holder2.imageView2, url);
				bitmapUtils.display(holder2.imageView3, url);
			}
			return convertView;
		}

	}

	/*
	 * 格子适配器
	 */
	static class GridPopAdapter extends BaseAdapter {
		/**
		 * Grid cells inflate pop_style_four; their binding and tap handling follow the list
		 * adapters. The image view's adjustViewBounds is left as the layout sets it.
		 */
		private List<BaseUiItemInfo> items;
		private Context context;
		private LayoutInflater inflater;
		private BitmapUtils bitmapUtils;

		/**
		 * Takes the context first, the reverse of the other adapters' constructors.
		 */
		public GridPopAdapter(Context context, List<BaseUiItemInfo> items) {

			this.items = items;
			this.context = context;
			inflater = LayoutInflater.from(context);
			bitmapUtils = new BitmapUtils(context);
			bitmapUtils.configDefaultLoadFailedImage(R.drawable.logo_bg);
		}

		@Override
		public int getCount() {
			return items != null ? items.size() : 0;
		}

		@Override
		public Object getItem(int arg0) {
			return items.get(arg0);
		}

		@Override
		public long getItemId(int arg0) {
			return arg0;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			ViewHolder holder = null;
			// A null convertView means no recycled cell is available, so the layout is inflated
			// and its views are looked up once.
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.pop_style_four, null);
				holder = new ViewHolder();
				holder.imageView1 = (MinRoundImageView) convertView
						.findViewById(R.id.popimage1);
				holder.titleView = (TextView) convertView
						.findViewById(R.id.poptext1);
				holder.layout = (LinearLayout) convertView
						.findViewById(R.id.layout_popstyle_four);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// Rebound on each call so the tap opens the url of the item now at this position
			// rather than the one the recycled cell showed before.
			holder.layout.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if (!(TextUtils.isEmpty(items.get(position).getUrl()))) {
						String url = items.get(position).getUrl();
						PlayerLauncher.openUrl(context, url, (RelativeLayout) null, (WebView) null);

					}

				}
			});
			holder.titleView.setText(items.get(position).getTitle() + "");
			String thumb = items.get(position).getThumb();
			// The thumb is resolved against ShouyeFragment.baseUrl at bind time, as in the list
			// adapters.
			String url = UrlUtils.joinUrl(ShouyeFragment.baseUrl, thumb);
			bitmapUtils.display(holder.imageView1, url);
			return convertView;
		}

	}

	/*
	 * 3样式适配器
	 */
	static class StyleThreePopAdapter extends BaseAdapter {
		/**
		 * Rows inflate pop_style_three, with layout_popstyle_three as the tap target; the binding
		 * is otherwise the same as in StyleOnePopAdapter.
		 */
		private List<BaseUiItemInfo> items;
		private Context context;
		private LayoutInflater inflater;
		private BitmapUtils bitmapUtils;

		public StyleThreePopAdapter(List<BaseUiItemInfo> items, Context context) {

			this.items = items;
			this.context = context;
			inflater = LayoutInflater.from(context);
			bitmapUtils = new BitmapUtils(context);
			bitmapUtils.configDefaultLoadFailedImage(R.drawable.logo_bg);
		}

		@Override
		public int getCount() {
			return items != null ? items.size() : 0;
		}

		@Override
		public Object getItem(int arg0) {
			return items.get(arg0);
		}

		@Override
		public long getItemId(int arg0) {
			return arg0;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			ViewHolder holder = null;
			if (convertView == null) {
				convertView = inflater
						.inflate(R.layout.pop_style_three, null);
				holder = new ViewHolder();
				holder.imageView1 = (MinRoundImageView) convertView
						.findViewById(R.id.popimage1);
				// Lets the image view adjust its bounds to keep the aspect ratio of the loaded
				// bitmap.
				holder.imageView1.setAdjustViewBounds(true);
				holder.titleView = (TextView) convertView
						.findViewById(R.id.poptext1);
				holder.layout = (LinearLayout) convertView
						.findViewById(R.id.layout_popstyle_three);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// The listener is set anew for each bind because the captured position changes when
			// the row is recycled.
			holder.layout.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if (!(TextUtils.isEmpty(items.get(position).getUrl()))) {
						String url = items.get(position).getUrl();
						PlayerLauncher.openUrl(context, url, (RelativeLayout) null, (WebView) null);

					}
				}
			});
			holder.titleView.setText(items.get(position).getTitle() + "");
			String thumb = items.get(position).getThumb();
			String url = UrlUtils.joinUrl(ShouyeFragment.baseUrl, thumb);
			bitmapUtils.display(holder.imageView1, url);
			return convertView;

		}

	}

	/*
	 * 2样式适配器
	 */
	static class StyleTwoPopAdapter extends BaseAdapter {
		/**
		 * Rows inflate pop_style_two, with layout_popstyle_two as the tap target; the same layout
		 * is used by type 1 rows in MixedPopAdapter.
		 */
		private List<BaseUiItemInfo> items;
		private Context context;
		private LayoutInflater inflater;
		private BitmapUtils bitmapUtils;

		public StyleTwoPopAdapter(List<BaseUiItemInfo> items, Context context) {

			this.items = items;
			this.context = context;
			inflater = LayoutInflater.from(context);
			bitmapUtils = new BitmapUtils(context);
			bitmapUtils.configDefaultLoadFailedImage(R.drawable.logo_bg);
		}

		@Override
		public int getCount() {
			return items != null ? items.size() : 0;
		}

		@Override
		public Object getItem(int arg0) {
			return items.get(arg0);
		}

		@Override
		public long getItemId(int arg0) {
			return arg0;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			ViewHolder holder = null;
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.pop_style_two, null);
				holder = new ViewHolder();
				holder.imageView1 = (MinRoundImageView) convertView
						.findViewById(R.id.popimage1);
				holder.imageView1.setAdjustViewBounds(true);
				holder.titleView = (TextView) convertView
						.findViewById(R.id.poptext1);
				holder.layout = (LinearLayout) convertView
						.findViewById(R.id.layout_popstyle_two);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// A fresh listener per bind keeps the tap tied to the current position; empty or null
			// urls are ignored.
			holder.layout.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if (!(TextUtils.isEmpty(items.get(position).getUrl()))) {
						String url = items.get(position).getUrl();
						PlayerLauncher.openUrl(context, url, (RelativeLayout) null, (WebView) null);

					}
				}
			});
			holder.titleView.setText(items.get(position).getTitle() + "");
			String thumb = items.get(position).getThumb();
			String url = UrlUtils.joinUrl(ShouyeFragment.baseUrl, thumb);
			bitmapUtils.display(holder.imageView1, url);
			return convertView;

		}

	}

	/*
	 * 1样式适配器
	 */
	static class StyleOnePopAdapter extends BaseAdapter {
		/**
		 * Rows inflate pop_style_one with one image, a title and the layout_popstyle_one container
		 * that takes taps.
		 */
		private List<BaseUiItemInfo> items;
		private Context context;
		private LayoutInflater inflater;
		private BitmapUtils bitmapUtils;

		public StyleOnePopAdapter(List<BaseUiItemInfo> items, Context context) {

			this.items = items;
			this.context = context;
			inflater = LayoutInflater.from(context);
			bitmapUtils = new BitmapUtils(context);
			bitmapUtils.configDefaultLoadFailedImage(R.drawable.logo_bg);
		}

		@Override
		public int getCount() {
			return items != null ? items.size() : 0;
		}

		@Override
		public Object getItem(int arg0) {
			return items.get(arg0);
		}

		@Override
		public long getItemId(int arg0) {
			return arg0;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			ViewHolder holder = null;
			// Inflation and view lookup happen only for new rows; recycled rows reuse the holder
			// from their tag.
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.pop_style_one, null);
				holder = new ViewHolder();
				holder.imageView1 = (MinRoundImageView) convertView
						.findViewById(R.id.popimage1);
				holder.imageView1.setAdjustViewBounds(true);
				holder.titleView = (TextView) convertView
						.findViewById(R.id.poptext1);
				holder.layout = (LinearLayout) convertView
						.findViewById(R.id.layout_popstyle_one);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// Rebinding per call matters here too: the captured position must match the item the
			// recycled row now shows.
			holder.layout.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if (!(TextUtils.isEmpty(items.get(position).getUrl()))) {
						String url = items.get(position).getUrl();
						PlayerLauncher.openUrl(context, url, (RelativeLayout) null, (WebView) null);

					}
				}
			});
			holder.titleView.setText(items.get(position).getTitle() + "");
			String thumb = items.get(position).getThumb();
			String url = UrlUtils.joinUrl(ShouyeFragment.baseUrl, thumb);
			// Starts loading the item's image into the row, with logo_bg shown if it fails.
			bitmapUtils.display(holder.imageView1, url);
			return convertView;
		}

	}

	/**
	 * Shared by every adapter in this class. The single-image layouts fill only imageView1,
	 * titleView and layout and leave imageView2 and imageView3 null. Only the pop_style_five rows
	 * set all three images.
	 */
	static class ViewHolder {
		MinRoundImageView imageView1;
		MinRoundImageView imageView2;
		MinRoundImageView imageView3;
		TextView titleView;
		LinearLayout layout;
	}

}
