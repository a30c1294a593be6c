/*
 * Builds "热点" rows from the BaseUiInfo at rows[position] and appends them to a caller-supplied
 * LinearLayout. Each row holds a red bar, the fixed label, and then either a single AutoTextView
 * whose title changes every 4 seconds through HomeRowBuilder.bindTicker, or a UPMarqueeView of
 * one-line item views. Titles and URLs come from that entry's getCategoryInfo() list, and clicks
 * pass the item's URL to PlayerLauncher.open. The list is read by index again at each tick and
 * click, so changes to rows after setup affect what is shown and opened.
 */
package unnamed;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valmelia.bean.BaseUiInfo;
import com.valmelia.bean.BaseUiItemInfo;
import com.valmelia.view.AutoTextView;
import com.valmelia.view.UPMarqueeView;
import com.valmelia.xiushui.R;
import com.tencent.smtt.sdk.WebView;

import java.util.ArrayList;

/**
 * 小标题构造方法的抽离
 *
 */
public class HotRowBuilder {

	/**
	 * 添加小标题滚动(热点)
	 * 
	 * @param linearLayout 添加容器
	 * @param position 当前行在数据源中的索引
	 * @param context 上下文
	 * @param rows 数据源
	 * @param margin 左右边距
	 * @param topMargin 上边距
	 */
	public static void addHotTitleRow(final LinearLayout linearLayout,
									final int position, final Context context, final ArrayList<BaseUiInfo> rows, final int screenWidth,
									int margin, int topMargin, final int id) {
		/**
		 * 新建一个横线性布局，布置小标题及滚动文本的容器
		 */
		final LinearLayout background = new LinearLayout(context);
		// The margins are set on this params object after it is given to the view; the view keeps
		// the same object, so the margins still apply at layout.
		LinearLayout.LayoutParams linearLayoutLayoutParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		background.setLayoutParams(linearLayoutLayoutParams);
		// 设置小标题容器的边距。
		linearLayoutLayoutParams.setMargins(margin, topMargin, margin, 0);
		// 设置小标题，滚动文本容器内容适宜居中显示
		background.setGravity(Gravity.CENTER_VERTICAL);
		background.setOrientation(LinearLayout.HORIZONTAL);

		linearLayout.addView(background);

		// A 10 px bar stretched to the row height, inset 8 px top and bottom and 2 px from the
		// left, marks the start of the row.
		final ImageView imageView = new ImageView(context);
		imageView.setBackgroundColor(0x953C45);
		imageView.setBackgroundResource(R.drawable.shouyeimage_bg);
		imageView.setPadding(0, 3, 0, 3);
		LinearLayout.LayoutParams imageParams = new LinearLayout.LayoutParams(
				10, LinearLayout.LayoutParams.MATCH_PARENT);
		imageParams.setMargins(2, 8, 0, 8);
		background.addView(imageView, imageParams);

		TextView text = new TextView(context);
		text.setTextColor(0xffff0000);
		text.setTextSize(16f);
		text.setText("热点");
		LinearLayout.LayoutParams linearLayoutLayoutParams2 = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		linearLayoutLayoutParams2.setMargins(40, 0, 0, 0);
		background.addView(text, linearLayoutLayoutParams2);

		final AutoTextView autoTextView2 = new AutoTextView(context);//文本自动滚动的控件。
		// 为空的话不显示，也不设系监听
		if (rows.get(position).getCategoryInfo().size() > 0 && !TextUtils.isEmpty(rows.get(position).getCategoryInfo().get(0).getTitle())) {
			autoTextView2.setText(rows.get(position).getCategoryInfo().get(0).getTitle());
			LinearLayout.LayoutParams autoParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);

			autoParams.setMargins(margin, 0, 0, 0);
			autoTextView2.setLayoutParams(autoParams);

			background.addView(autoTextView2);

			// The Handler uses the calling thread's Looper, so this must run on a thread that has
			// one, and ticks and text updates happen on that thread.
			final Handler handler = new Handler();

			// 每间隔4s，滚动一个条目
			final Runnable ticker = new Runnable() {
				@Override
				public void run() {

					// The size check keeps the modulo below from dividing by zero if the list is
					// emptied after setup; when it fails the timer stops rescheduling until the
					// view is attached again.
					if (rows.get(position).getCategoryInfo().size() > 0 && autoTextView2 != null && context != null) {
						// 此处相当于定时器，每隔4s执行一次
						handler.postDelayed(this, 4 * 1000);
						// 递增自动滚动TextView的取余变量，和数据源大小取余
						autoTextView2.incrementNum();
						// Example: with 4 category entries and a getNum() of 6, flag is 2, so the
						// third title is shown.
						int flag = autoTextView2.getNum() % rows.get(position).getCategoryInfo().size();
						// 得到当前自动滚动view的文本内容，并为滚动的TextView赋值
						String title = rows.get(position).getCategoryInfo().get(flag).getTitle();
						autoTextView2.setText(title);
					}

				}
			};
			// The ticker is shared with HomeRowBuilder, so it runs every 4 seconds while the view
			// is attached and stops on detach.
			HomeRowBuilder.bindTicker(autoTextView2, handler, ticker);
			/*
			 * 点击时打开当前滚动到的条目的链接。
			 */
			autoTextView2.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					//获取到取余后的最新的索引
					int num = autoTextView2.getNum()% rows.get(position).getCategoryInfo().size();
					// Same modulo as the ticker, so the URL belongs to the title currently shown;
					// the size is read again here, so an emptied list would divide by zero.
					String itemUrl = rows.get(position).getCategoryInfo().get(num).getUrl();
					PlayerLauncher.open(
							context,
							 itemUrl,
							(RelativeLayout) null,
							(WebView) null
					);
				}
			});
		}
	}

	/**
	 * 添加小标题滚动(热点)，上下翻动显示
	 * 
	 * @param linearLayout 添加容器
	 * @param position 当前行在数据源中的索引
	 * @param context 上下文
	 * @param rows 数据源
	 * @param margin 左右边距
	 * @param topMargin 上边距
	 */
	public static void addHotMarqueeRow(LinearLayout linearLayout,
									 final int position, final Context context, final ArrayList<BaseUiInfo> rows, int screenWidth,
									 int margin, int topMargin, int id) {

		// Same row, bar and "热点" label as addHotTitleRow, but the titles flip through a
		// UPMarqueeView instead of a timed AutoTextView.
		final LinearLayout background = new LinearLayout(context);
		LinearLayout.LayoutParams linearLayoutLayoutParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		background.setLayoutParams(linearLayoutLayoutParams);
		linearLayoutLayoutParams.setMargins(margin, topMargin, margin, 0);
		background.setGravity(Gravity.CENTER_VERTICAL);
		background.setOrientation(LinearLayout.HORIZONTAL);

		linearLayout.addView(background);

		ImageView imageView = new ImageView(context);
		imageView.setBackgroundColor(0x953C45);
		imageView.setBackgroundResource(R.drawable.shouyeimage_bg);
		imageView.setPadding(0, 3, 0, 3);
		LinearLayout.LayoutParams imageParams = new LinearLayout.LayoutParams(
				10, LinearLayout.LayoutParams.MATCH_PARENT);
		imageParams.setMargins(2, 8, 0, 8);
		background.addView(imageView, imageParams);

		TextView text = new TextView(context);
		text.setTextColor(0xffff0000);
		text.setTextSize(16f);
		text.setText("热点");

		LinearLayout.LayoutParams linearLayoutLayoutParams2 = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		linearLayoutLayoutParams2.setMargins(40, 0, 0, 0);
		background.addView(text, linearLayoutLayoutParams2);

		LayoutInflater inflater = LayoutInflater.from(context);
		View view = inflater.inflate(R.layout.hot_viewflipper, null);
		UPMarqueeView viewflipper = (UPMarqueeView) view
				.findViewById(R.id.hot_viewflipper2);

		background.addView(view);

		ArrayList<View> list = new ArrayList<View>();

		// One page per category entry, in order; an empty list gives the marquee no pages.
		for (int i = 0; i < rows.get(position).getCategoryInfo().size(); i++) {
			// The index is copied into a final local so that each listener opens its own item;
			// rows and position are read again at click time.
			final int index = i;
			LinearLayout infalteView = (LinearLayout) LayoutInflater.from(
					context).inflate(
					R.layout.item_viewflipper_view_oneline, null);
			TextView textview_item_viewflipper = (TextView) infalteView
					.findViewById(R.id.textview_item_viewflipper);
			textview_item_viewflipper
					.setText(rows.get(position).getCategoryInfo().get(index)
							.getTitle());

			textview_item_viewflipper.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					PlayerLauncher.open(
							context,
							rows.get(position).getCategoryInfo().get(index).getUrl(),
							(RelativeLayout) null,
							(WebView) null
					);
				}

			});

			list.add(infalteView);
		}

		// The pages are handed to the marquee only after every entry has been inflated.
		viewflipper.setViews(list);

	}

}
