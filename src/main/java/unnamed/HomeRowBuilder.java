/*
 * Builds home-page title rows from a shouyebean's item list and appends each one to a
 * caller-supplied LinearLayout. Every public builder first adds a horizontal row container to that
 * layout, then a leading label chosen by column: text for "text", a remotely loaded image for
 * "icon", and a third fallback. It then adds either rotating AutoTextViews, whose text is changed
 * every 4 seconds by a Handler ticker, or a UPMarqueeView filled with inflated item views. A click
 * on any item passes that item's URL to PlayerLauncher.open. bindTicker ties each ticker's posting
 * to the attach state of one rotating view.
 */
package unnamed;

import android.content.Context;
import android.graphics.Color;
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

import com.lidroid.xutils.BitmapUtils;
import com.valmelia.bean.shouyebean;
import com.valmelia.bean.shouyeitembean;
import com.valmelia.view.AutoTextView;
import com.valmelia.view.UPMarqueeView;
import com.valmelia.xiushui.R;
import com.tencent.smtt.sdk.WebView;

import java.util.ArrayList;

/**
 * 小标题构造方法的抽离
 * 
 */
public class HomeRowBuilder {
	/**
	 * 添加单标题行
	 * 
	 * @param bgResId
	 *            不为空时显示背景图片
	 * @param fullWidth
	 *            是否全屏显示
	 * @param item_icon_width
	 *            图片的宽度系数
	 * @param column
	 *            标题类型（text 或 icon）
	 * @param iconResId
	 *            标题文字或图标地址
	 * @param linearLayout
	 *            添加容器
	 * @param context
	 *            上下文
	 * @param bean
	 *            数据源
	 */
	public static void addSingleTitleRow(String bgResId,boolean fullWidth, String iconPosition,float item_icon_width, String column,
			String iconResId, LinearLayout linearLayout, final Context context,
			final shouyebean bean, int index,int margin_left_right, int position, int id,
			final BitmapUtils bitmap) {

		// The row is a horizontal container, full width and wrapping its content; every later view
		// in this method is added inside it.
		LinearLayout background = new LinearLayout(context);
		LinearLayout.LayoutParams linearLayoutLayoutParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		// With fullWidth the row touches both edges; otherwise margin_left_right is applied on the
		// left and right only, never top or bottom.
		if (fullWidth) {
			linearLayoutLayoutParams.setMargins(0, 0, 0, 0);
		} else {
			linearLayoutLayoutParams.setMargins(margin_left_right, 0,
					margin_left_right, 0);
		}
		// Only whether bgResId is empty matters: any non-empty value shows the fixed loading_bgs
		// drawable, and the string itself is never used as a resource.
		if (!TextUtils.isEmpty(bgResId)) {
			background.setBackgroundResource(R.drawable.loading_bgs);
		} else {
			background.setBackgroundColor(Color.TRANSPARENT);
		}
		background.setLayoutParams(linearLayoutLayoutParams);
		background.setGravity(Gravity.CENTER_VERTICAL);
		background.setOrientation(LinearLayout.HORIZONTAL);

		// The row is attached before its children are built, so it occupies the next slot in
		// linearLayout even if no scrolling text is added later.
		linearLayout.addView(background);

		/**
		 * 根据字段类型添加图标
		 */
		if (column.equals("text")) {
			// In the "text" branch iconResId is shown as literal label text, not looked up as a
			// resource.
			TextView text = new TextView(context);
			text.setTextColor(0xffff0000);
			text.setTextSize(16f);
			text.setText(iconResId);

			LinearLayout.LayoutParams linearLayoutLayoutParams2 = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			linearLayoutLayoutParams2.setMargins(40, 0, 0, 0);
			background.addView(text, linearLayoutLayoutParams2);
		} else if (column.equals("icon")) {
			ImageView imageView = new ImageView(context);
			imageView.setPadding(0, 3, 0, 3);

			// In the "icon" branch iconResId is treated as an image address and loaded
			// asynchronously into the view by BitmapUtils.
			bitmap.display(imageView, iconResId);

			// The width factor divides a base of 40: a factor of 2 gives 20, then doubled below to
			// 40 px wide; a factor of 0.5 gives 80, doubled to 160; zero or a negative factor
			// falls back to 40, doubled to 80.
			int width = item_icon_width > 0 ? (int) ((40/ item_icon_width))
					: 40;

			// The third argument is a layout weight of 0, so the icon keeps its fixed width and
			// height of 80 px and does not stretch.
			LinearLayout.LayoutParams imageParams = new LinearLayout.LayoutParams(
					width * 2, 80, 0);
			imageParams.setMargins(0, 0, 0, 0);
			background.addView(imageView, imageParams);

		} else {
			// The fallback branch ignores iconResId and draws a 10 px wide bar stretched to the
			// row height, followed by the fixed label "热点".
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
		}

		// The rotating view is created unconditionally, but it is added to the row and given a
		// ticker only when the first item has a title.
		final AutoTextView autoTextView2 = new AutoTextView(context);

		/**
		 * 为空的话不显示
		 */
		if (!bean.getShouyeitembeans().isEmpty()
				&& !TextUtils.isEmpty(bean.getShouyeitembeans().get(0).getTITLE())) {
			// The first title is shown at once so the row is not blank during the 4 seconds before
			// the first tick.
			autoTextView2.setText(bean.getShouyeitembeans().get(0).getTITLE());
			LinearLayout.LayoutParams autoParams = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);

			autoParams.setMargins(margin_left_right, 0, 0, 0);
			autoTextView2.setLayoutParams(autoParams);

			background.addView(autoTextView2);

			// new Handler() binds to the calling thread's Looper, so this method must run on a
			// thread that has one, normally the UI thread, and the ticker then runs on that
			// thread.
			final Handler handler = new Handler();

			// 每间隔4s，滚动一个条目
			final Runnable ticker = new Runnable() {
				// Each run reschedules itself before doing its work, so one post keeps the
				// rotation going until the condition fails or the callback is removed.
				@Override
				public void run() {

					// Guards the modulo against an empty list; once this fails the timer is not
					// posted again until the view is attached again.
					if (bean.getShouyeitembeans().size() > 0
							&& autoTextView2 != null && context != null) {
						// 此处相当于定时器，每隔4s执行一次
						handler.postDelayed(this, 4 * 1000);
						// 递增自动滚动TextView的取余变量
						autoTextView2.incrementNum();

						// 得到当前自动滚动view的文本内容
						int num = autoTextView2.getNum()
								% bean.getShouyeitembeans().size();
						// Both the ticker and the click listener compute the index as getNum()
						// modulo the current list size. For example, getNum() of 7 with 3 items
						// selects index 1, so the click opens the URL of the title last shown.
						String title = bean.getShouyeitembeans().get(num)
								.getTITLE();
						autoTextView2.setText(title);
					}

				}
			};
			// The 4-second rotation starts here and is paused and resumed with autoTextView2's
			// window attachment.
			bindTicker(autoTextView2, handler, ticker);

			autoTextView2.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					// 此处应该得到自动滚动的总条数，除以总的条数，得到余数，保证滚动取余时的下标索引不超过bean的总长度
					int num = autoTextView2.getNum()
							% bean.getShouyeitembeans().size();
					// The click reads the list at click time, so entries added or removed after
					// setup change which URL is opened; an empty list here would make the modulo
					// divide by zero.
					String title = bean.getShouyeitembeans().get(num)
							.getURL();
					PlayerLauncher.open(
							context,
							title, (RelativeLayout) null, (WebView) null);

				}
			});

		}
	}

	/**
	 * 添加双标题
	 */
	public static void addDoubleTitleRow(String bgResId,boolean fullWidth, String iconPosition, float itemiconwidth, String column,
			String iconResId, LinearLayout linearLayout, final Context context,
			final shouyebean bean, int index, int margin_left_right, int position, int id,
			final BitmapUtils bitmap) {

		// Same row container and margin rules as addSingleTitleRow; the label sizes differ, 30
		// text in the "text" branch and a larger icon.
		LinearLayout background = new LinearLayout(context);
		LinearLayout.LayoutParams linearLayoutLayoutParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		if (fullWidth) {
			linearLayoutLayoutParams.setMargins(0, 0, 0, 0);
		} else {
			linearLayoutLayoutParams.setMargins(margin_left_right, 0, margin_left_right, 0);
		}
		if (!TextUtils.isEmpty(bgResId)) {
			background.setBackgroundResource(R.drawable.loading_bgs);
		} else {
			background.setBackgroundColor(Color.TRANSPARENT);
		}
		background.setLayoutParams(linearLayoutLayoutParams);
		background.setGravity(Gravity.CENTER_VERTICAL);
		background.setOrientation(LinearLayout.HORIZONTAL);

		linearLayout.addView(background);

		if (column.equals("text")) {
			TextView text = new TextView(context);
			text.setTextColor(0xffff0000);
			text.setTextSize(30f);
			text.setText(iconResId);

			LinearLayout.LayoutParams linearLayoutLayoutParams2 = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			linearLayoutLayoutParams2.setMargins(40, 0, 0, 0);
			background.addView(text, linearLayoutLayoutParams2);
		} else if (column.equals("icon")) {
			ImageView imageView = new ImageView(context);
			imageView.setPadding(0, 3, 0, 3);

			bitmap.display(imageView, iconResId);

			// The icon width takes only two values: exactly 2 gives 160, and any other factor,
			// including 1, gives 70. The value is doubled below, so the icon is 320 or 140 px wide
			// and 140 px tall.
			int width = 0;
			if (itemiconwidth == 1) {
				width = 70;
			} else if (itemiconwidth == 2) {
				width = 160;
			} else {
				width = 70;
			}

			LinearLayout.LayoutParams imageParams = new LinearLayout.LayoutParams(
					width * 2, 140, 0);
			imageParams.setMargins(0, 0, 0, 0);
			background.addView(imageView, imageParams);

		} else {
			// Unlike addSingleTitleRow, the fallback here shows iconResId as plain 16 text instead
			// of the bar and "热点" label.
			TextView text = new TextView(context);
			text.setTextColor(0xffff0000);
			text.setTextSize(16f);
			text.setText(iconResId);

			LinearLayout.LayoutParams linearLayoutLayoutParams2 = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			linearLayoutLayoutParams2.setMargins(40, 0, 0, 0);
			background.addView(text, linearLayoutLayoutParams2);
		}

		// A vertical inner column, added as the row's last child, holds the two rotating lines
		// stacked one above the other.
		final LinearLayout background1 = new LinearLayout(context);
		LinearLayout.LayoutParams linearLayoutLayoutParams1 = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		linearLayoutLayoutParams1.setMargins(0, 0, 0, 0);
		background1.setLayoutParams(linearLayoutLayoutParams1);
		background1.setGravity(Gravity.CENTER_VERTICAL);
		background1.setOrientation(LinearLayout.VERTICAL);

		background.addView(background1);

		final AutoTextView autoTextView2 = new AutoTextView(context);
		final AutoTextView autoTextView3 = new AutoTextView(context);

		// 为空的话不显示，也不设系监听
		if (!TextUtils.isEmpty(bean.getShouyeitembeans().get(0).getTITLE())) {
			autoTextView2.setText(bean.getShouyeitembeans().get(0).getTITLE());
			LinearLayout.LayoutParams autoParams = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);

			autoParams.setMargins(margin_left_right, 0, 0, 0);
			autoTextView2.setLayoutParams(autoParams);

			// Both lines begin with the first title; they diverge only after the first tick,
			// through their separate counters.
			autoTextView3.setText(bean.getShouyeitembeans().get(0).getTITLE());
			LinearLayout.LayoutParams autoParams3 = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);

			autoParams3.setMargins(margin_left_right, 0, 0, 0);
			autoTextView3.setLayoutParams(autoParams3);

			background1.addView(autoTextView2);
			background1.addView(autoTextView3);

			final Handler handler = new Handler();

			// 将数据源中的条目在末尾再追加一遍
			int size = bean.getShouyeitembeans().size();
			// size is captured before the loop, so the loop appends each original entry once and
			// ends; re-reading size() would never finish. The caller's list is changed in place: 3
			// entries become 6, with entry i equal to entry i+3, and a second call on the same
			// bean would double it again.
			for (int i = 0; i < size; i++) {
				bean.getShouyeitembeans().add(bean.getShouyeitembeans().get(i));
			}

			// 每间隔4s，滚动一个条目
			final Runnable ticker = new Runnable() {
				@Override
				public void run() {

					// One ticker updates both lines, so a single post every 4 seconds keeps them
					// in step.
					if (bean.getShouyeitembeans().size() > 0
							&& autoTextView2 != null && autoTextView3 != null
							&& context != null) {
						// 此处相当于定时器，每隔4s执行一次
						handler.postDelayed(this, 4 * 1000);
						// 递增自动滚动TextView的取余变量
						autoTextView2.incrementNum2();
						// Each line has its own counter (num2 and num3), and each is reduced
						// modulo the doubled list size. With 6 entries, a getNum3() of 8 selects
						// index 2.
						autoTextView3.incrementNum3();
						// 得到当前自动滚动view的文本内容

						int num2 = autoTextView2.getNum2()
								% bean.getShouyeitembeans().size();
						int num3 = autoTextView3.getNum3()
								% bean.getShouyeitembeans().size();

						String title2 = bean.getShouyeitembeans().get(num2)
								.getTITLE();
						String title3 = bean.getShouyeitembeans().get(num3)
								.getTITLE();

						autoTextView2.setText(title2);
						autoTextView3.setText(title3);

					}

				}
			};
			// Only autoTextView2's attach state controls the shared ticker, which also drives
			// autoTextView3 because both sit in the same inner column.
			bindTicker(autoTextView2, handler, ticker);

			autoTextView2.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					// Each line's click uses its own counter with the same modulo as the ticker,
					// so it opens the URL of the title that line is currently showing.
					int num2 = autoTextView2.getNum2()
							% bean.getShouyeitembeans().size();
					String title2 = bean.getShouyeitembeans().get(num2)
							.getURL();
					PlayerLauncher.open(
							context,
							title2, (RelativeLayout) null, (WebView) null);

				}
			});

			autoTextView3.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					int num3 = autoTextView3.getNum3()
							% bean.getShouyeitembeans().size();
					String title3 = bean.getShouyeitembeans().get(num3)
							.getURL();
					PlayerLauncher.open(
							context,
							title3, (RelativeLayout) null, (WebView) null);

				}
			});
		}

	}

	/**
	 * 添加小标题滚动
	 * 
	 * @param bgResId
	 *            不为空时显示背景图片
	 * @param fullWidth
	 *            是否全屏显示
	 * @param column
	 *            标题类型（text 或 icon）
	 * @param linearLayout
	 *            添加容器
	 * @param context
	 *            上下文
	 * @param bean
	 *            数据源
	 */
	public static void addMarqueeRow(String bgResId, boolean fullWidth,
			String iconPosition, float item_icon_width, String column, String iconResId,
			LinearLayout linearLayout, final Context context,
			final shouyebean bean, int index, int margin_left_right, int position, int id,
			BitmapUtils bitmap) {

		// Same row container, background and margin rules as the other builders.
		LinearLayout background = new LinearLayout(context);
		LinearLayout.LayoutParams linearLayoutLayoutParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		if (fullWidth) {
			linearLayoutLayoutParams.setMargins(0, 0, 0, 0);
		} else {
			linearLayoutLayoutParams.setMargins(margin_left_right, 0,
					margin_left_right, 0);
		}
		if (!TextUtils.isEmpty(bgResId)) {
			background.setBackgroundResource(R.drawable.loading_bgs);
		} else {
			background.setBackgroundColor(Color.TRANSPARENT);
		}
		background.setLayoutParams(linearLayoutLayoutParams);
		background.setGravity(Gravity.CENTER_VERTICAL);
		background.setOrientation(LinearLayout.HORIZONTAL);

		linearLayout.addView(background);

		/**
		 * 根据字段类型添加图标title
		 */
		if (column.equals("text")) {
			TextView text = new TextView(context);
			text.setTextColor(0xffff0000);
			text.setTextSize(16f);
			text.setText(iconResId);

			LinearLayout.LayoutParams linearLayoutLayoutParams2 = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			linearLayoutLayoutParams2.setMargins(40, 0, 0, 0);
			background.addView(text, linearLayoutLayoutParams2);
		} else if (column.equals("icon")) {
			ImageView imageView = new ImageView(context);
			imageView.setPadding(0, 3, 0, 3);

			bitmap.display(imageView, iconResId);

			// Exactly 2 gives 80 and every other factor gives 40. After doubling, the icon is 160
			// or 80 px wide and 80 px tall.
			int width = 0;
			if (item_icon_width == 1) {
				width = 40;
			} else if (item_icon_width == 2) {
				width = 80;
			} else {
				width = 40;
			}

			LinearLayout.LayoutParams imageParams = new LinearLayout.LayoutParams(
					width * 2, 80, 0);
			imageParams.setMargins(0, 0, 0, 0);
			background.addView(imageView, imageParams);

		} else {
			TextView text = new TextView(context);
			text.setTextColor(0xffff0000);
			text.setTextSize(16f);
			text.setText(iconResId);

			LinearLayout.LayoutParams linearLayoutLayoutParams2 = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			linearLayoutLayoutParams2.setMargins(40, 0, 0, 0);
			background.addView(text, linearLayoutLayoutParams2);
		}

		// hot_viewflipper is inflated with no parent, then added to the row as a whole, and its
		// UPMarqueeView is filled with the item pages built below.
		LayoutInflater inflater = LayoutInflater.from(context);
		View view = inflater.inflate(R.layout.hot_viewflipper, null);
		UPMarqueeView viewflipper = (UPMarqueeView) view
				.findViewById(R.id.hot_viewflipper2);

		background.addView(view);

		ArrayList<View> list = new ArrayList<View>();

		// Builds one page per item in list order; an empty list gives the marquee no pages.
		for (int i = 0; i < bean.getShouyeitembeans().size(); i++) {
			// The loop index is copied into a final local so that each listener captures its own
			// item position.
			final int index2 = i;

			LinearLayout infalteView = (LinearLayout) LayoutInflater
					.from(context).inflate(R.layout.item_viewflipper_view_oneline, null);
			TextView textview_item_viewflipper = (TextView) infalteView
					.findViewById(R.id.textview_item_viewflipper);
			textview_item_viewflipper.setText(bean.getShouyeitembeans()
					.get(index2).getTITLE());

			// The URL is looked up by the captured index at click time, not when the page is
			// built.
			textview_item_viewflipper.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					PlayerLauncher.open(
							context,
							bean.getShouyeitembeans().get(index2).getURL(),
							(RelativeLayout) null, (WebView) null);

				}

			});

			list.add(infalteView);
		}

		// The pages are handed to the marquee only after every item has been inflated.
		viewflipper.setViews(list);

	}

	/**
	 * 添加双行小标题滚动
	 * 
	 * @param bgResId
	 *            不为空时显示背景图片
	 * @param fullWidth
	 *            是否全屏显示
	 * @param column
	 *            标题类型（text 或 icon）
	 * @param linearLayout
	 *            添加容器
	 * @param context
	 *            上下文
	 * @param bean
	 *            数据源
	 */
	public static void addDoubleLineMarqueeRow(String bgResId,
			boolean fullWidth, String iconPosition, float item_icon_width, String column,
			String iconResId, LinearLayout linearLayout, final Context context,
			final shouyebean bean, int index, int margin_left_right, int position, int id,
			BitmapUtils bitmap) {

		// Same row container rules; this variant uses a 30 text label and a 160 px tall icon to
		// match two stacked lines.
		LinearLayout background = new LinearLayout(context);
		LinearLayout.LayoutParams linearLayoutLayoutParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		if (fullWidth) {
			linearLayoutLayoutParams.setMargins(0, 0, 0, 0);
		} else {
			linearLayoutLayoutParams.setMargins(margin_left_right, 0,
					margin_left_right, 0);
		}
		if (!TextUtils.isEmpty(bgResId)) {
			background.setBackgroundResource(R.drawable.loading_bgs);
		} else {
			background.setBackgroundColor(Color.TRANSPARENT);
		}
		background.setLayoutParams(linearLayoutLayoutParams);
		background.setGravity(Gravity.CENTER_VERTICAL);
		background.setOrientation(LinearLayout.HORIZONTAL);

		linearLayout.addView(background);

		/**
		 * 根据字段类型添加图标title
		 */
		if (column.equals("text")) {
			TextView text = new TextView(context);
			text.setTextColor(0xffff0000);
			text.setTextSize(30f);
			text.setText(iconResId);

			LinearLayout.LayoutParams linearLayoutLayoutParams2 = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			linearLayoutLayoutParams2.setMargins(40, 0, 0, 0);
			background.addView(text, linearLayoutLayoutParams2);
		} else if (column.equals("icon")) {
			ImageView imageView = new ImageView(context);
			imageView.setPadding(0, 3, 0, 3);

			bitmap.display(imageView, iconResId);

			int width = 0;
			// Exactly 2 gives 160 and every other factor gives 80. After doubling, the icon is 320
			// or 160 px wide.
			if (item_icon_width == 1) {
				width = 80;
			} else if (item_icon_width == 2) {
				width = 160;
			} else {
				width = 80;
			}

			LinearLayout.LayoutParams imageParams = new LinearLayout.LayoutParams(
					width * 2, 160, 0);
			imageParams.setMargins(0, 0, 0, 0);
			background.addView(imageView, imageParams);

		} else {
			TextView text = new TextView(context);
			text.setTextColor(0xffff0000);
			text.setTextSize(16f);
			text.setText(iconResId);

			LinearLayout.LayoutParams linearLayoutLayoutParams2 = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			linearLayoutLayoutParams2.setMargins(40, 0, 0, 0);
			background.addView(text, linearLayoutLayoutParams2);
		}

		LayoutInflater inflater = LayoutInflater.from(context);
		View view = inflater.inflate(R.layout.hot_viewflipper, null);
		UPMarqueeView viewflipper = (UPMarqueeView) view
				.findViewById(R.id.hot_viewflipper2);

		background.addView(view);

		// Unlike addMarqueeRow, null or empty data is checked here, and the marquee is then left
		// with no pages.
		if (bean != null && bean.getShouyeitembeans().size() > 0) {
			int size = bean.getShouyeitembeans().size();
			ArrayList<View> list = new ArrayList<View>();

			// There are as many pages as items, and each shows two consecutive items, wrapping
			// round the list. With 3 items the pages hold (0,1), (2,0) and (1,2), so each item
			// appears on exactly two pages; with 1 item both lines show item 0.
			for (int i = 0; i < size; i++) {
				// 每页显示两条，下标按数据源大小取余
				int first = i * 2 % size;
				int second = (i * 2 + 1) % size;

				LinearLayout infalteView = (LinearLayout) LayoutInflater
						.from(context).inflate(
								R.layout.item_viewflipper_view_twoline, null);
				TextView textview_item_viewflipper_line2 = (TextView) infalteView
						.findViewById(R.id.textview_item_viewflipper_line2_1);
				TextView textview_item_viewflipper_line22 = (TextView) infalteView
						.findViewById(R.id.textview_item_viewflipper_line2_2);
				// The indexes are copied into final locals so that each line's click listener
				// captures the item it displays.
				final int firstIndex = first;
				final int secondIndex = second;

				textview_item_viewflipper_line2.setText(bean.getShouyeitembeans()
						.get(firstIndex).getTITLE());
				textview_item_viewflipper_line22.setText(bean.getShouyeitembeans()
						.get(secondIndex).getTITLE());

				textview_item_viewflipper_line2
						.setOnClickListener(new OnClickListener() {
							@Override
							public void onClick(View v) {
								PlayerLauncher.open(context,
										bean.getShouyeitembeans().get(firstIndex).getURL(),
										(RelativeLayout) null, (WebView) null);

							}
						});

				textview_item_viewflipper_line22
						.setOnClickListener(new OnClickListener() {
							@Override
							public void onClick(View v) {
								PlayerLauncher.open(context,
										bean.getShouyeitembeans().get(secondIndex).getURL(),
										(RelativeLayout) null, (WebView) null);

							}
						});

				list.add(infalteView);

			}

			// All two-line pages are handed to the marquee at once, after the loop.
			viewflipper.setViews(list);
		}

	}

	/** Posts the ticker every 4 s while the view is attached: removed on detach, posted again on attach. */
	static void bindTicker(View view, final Handler handler, final Runnable ticker) {
		// Starts the first tick 4 seconds from now, even before the view is attached to a window.
		handler.postDelayed(ticker, 4 * 1000);
		view.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
			@Override
			public void onViewAttachedToWindow(View v) {
				// Removing first drops any tick already pending, including the one posted above,
				// so re-attaching never leaves two self-reposting chains running at once.
				handler.removeCallbacks(ticker);
				handler.postDelayed(ticker, 4 * 1000);
			}

			@Override
			public void onViewDetachedFromWindow(View v) {
				// Removing the pending tick stops the chain while detached, because the ticker
				// reposts itself only when it runs.
				handler.removeCallbacks(ticker);
			}
		});
	}

}
