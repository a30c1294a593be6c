/*
 * Turns a ListView into a news home screen with pull-down refresh, pull-up load-more and a block
 * of server-configured sections at the top. initView stacks three header rows: a padded
 * placeholder, the refresh header and a LinearLayout that renderItems fills by dispatching each
 * shouyebean on its controlId to the builder classes. Touch moves grow the refresh header's
 * visible height or the footer's bottom margin. Releasing past a threshold fires onRefresh or
 * onLoadMore on the XListViewListener, and a shared Scroller animates the view back through
 * computeScroll, with scrollMode choosing which view the animation drives. The view is its own
 * scroll listener: it forwards each event to the caller's listener and sends play or pause
 * JavaScript to the WebViews that renderItems collects in webViews.
 */
package com.valmelia.news.mlistview;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.view.animation.DecelerateInterpolator;
import android.webkit.WebView;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Scroller;
import android.widget.TextView;

import com.lidroid.xutils.BitmapUtils;
import com.valmelia.bean.shouyebean;
import com.valmelia.xiushui.R;

import java.util.ArrayList;
import java.util.List;

import unnamed.HomeLayoutBuilder;
import unnamed.HomeNavGridBuilder;
import unnamed.WebViewBuilder;
import unnamed.Logger2;

/**
 * The list registers itself as the ListView's scroll listener, so the caller's listener is held in
 * a field and fed by forwarding rather than installed directly.
 */
public class XListView_KSH_news extends ListView implements AbsListView.OnScrollListener
{
	/**
	 * -1 is the "no gesture yet" value: onTouchEvent seeds it from the first event it sees and
	 * sets it back to -1 on any action other than down or move.
	 */
	private float lastY = -1; // save event y
	private Scroller scroller; // used for scroll back
	private OnScrollListener scrollListener; // user's scroll listener

	// the interface to trigger refresh and load more.
	private XListViewListener xListViewListener;

	// -- header view
	private XListViewHeader header;
	// header view content, use it to calculate the Header's height. And hide it
	// when disable pull refresh.
	private RelativeLayout headerContent;
	private TextView refreshTimeView;
	/**
	 * Captured once after the first layout and used as the pull threshold for header state 1 and
	 * for starting a refresh; it stays 0 until that layout runs.
	 */
	private int headerContentHeight;

	private boolean pullRefreshEnabled = true; // 是否允许下拉
	private boolean pullLoadEnabled; // 禁止上拉
	private boolean refreshing = false; // is refreashing.
	private boolean footerAdded = false;
	private boolean loadingMore;

	private XListViewFooter footer;
	/**
	 * computeScroll reads this to decide where the running Scroller value goes: 0 writes the
	 * header's visible height, 1 writes the footer's bottom margin.
	 */
	private int scrollMode; // 上拉下拉控制，0代表下拉，1代表上拉
	private View headerPlaceholder;
	/**
	 * Cached from the most recent onScroll, so it counts the header and footer rows too; the touch
	 * handler compares getLastVisiblePosition with this minus one to tell that the end of the list
	 * is on screen.
	 */
	private int totalItemCount;

	private LinearLayout cmsLayout;
	/**
	 * 临时存放webView
	 */
	public List<WebView> webViews = new ArrayList<>();
	private TextView seeNumView;

	/**
	 * Passes the live list object to the consumer at once. renderItems clears and refills that
	 * same object, so a consumer that keeps the reference sees later contents.
	 */
	public void setListener(WebViewListConsumer listConsumer) {
		listConsumer.consumeWebViews(webViews);
	}

	public XListView_KSH_news(Context context) {
		super(context);
		initView(context);
	}

	public XListView_KSH_news(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	public XListView_KSH_news(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		initView(context);
	}


	// header
	private void initView(Context context) {
		// XListView need the scroll event, and it will dispatch the event to
		// user's listener (as a proxy).
		scroller = new Scroller(context, new DecelerateInterpolator());
		// Goes through super because the overridden setOnScrollListener below only stores a
		// forwarding target and would not register this view.
		super.setOnScrollListener(this);
		// Header rows are added in a fixed order (placeholder, refresh header, CMS container),
		// which makes them positions 0, 1 and 2. onTouchEvent and onScroll depend on these
		// indexes.
		int width = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE))
				.getDefaultDisplay().getWidth();
		headerPlaceholder = LayoutInflater.from(context).inflate(
				R.layout.view_header_placeholder, null);
		// The top padding is 60% of the screen width; for example, a 1080 px wide screen gives
		// 1080 * 6 / 10 = 648 px.
		headerPlaceholder.setPadding(0, width * 6 / 10, 0, 0);
		addHeaderView(headerPlaceholder);

		header = new XListViewHeader(context);
		headerContent = (RelativeLayout) header
				.findViewById(R.id.xlistview_header_content);
		refreshTimeView = (TextView) header.findViewById(R.id.xlistview_header_time);
		addHeaderView(header);
		
		View cmsView = LayoutInflater.from(context).inflate(R.layout.view_cms_placeholder, null);
		cmsLayout = (LinearLayout)cmsView.findViewById(R.id.layout_cms_view);
		cmsView.setPadding(0, 0, 0, 0);
		addHeaderView(cmsView);
		
		footer = new XListViewFooter(context);

		// 布局完成后获取头部内容高度
		header.getViewTreeObserver().addOnGlobalLayoutListener(
			new ViewTreeObserver.OnGlobalLayoutListener()
			{
				@SuppressWarnings("deprecation")
				@Override
				public void onGlobalLayout()
				{
					// Runs on the first global layout and then unregisters itself, so later layout
					// passes never change the threshold; the deprecated removal call is why the
					// warning is suppressed.
					headerContentHeight = headerContent.getHeight();
					getViewTreeObserver().removeGlobalOnLayoutListener(this);
				}
			});
		
	}

	//阅读量
	public void setSeeNum(String num){
		// seeNumView exists only after addSeeNumView has run from renderItems; until then this
		// call and setIsShowSeeNum do nothing.
		if(seeNumView != null){
			seeNumView.setText(num);
		}	
	}
	
	public void setIsShowSeeNum(boolean bool){
		if(seeNumView != null){
			if(bool){
				seeNumView.setVisibility(View.VISIBLE);
			}else{
				seeNumView.setVisibility(View.GONE);
			}
		}
		
	}
	
	public void setNoHeand(Context context){
		int width = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE))
				.getDefaultDisplay().getWidth();
		// Cuts the placeholder padding to a tenth of the screen width, e.g. 1080 px wide gives 108
		// px.
		headerPlaceholder.setPadding(0, width * 1 / 10, 0, 0);
	}
	public void setNoHeandAndChannel(Context context){
		int width = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE))
				.getDefaultDisplay().getWidth();
		// Removes the placeholder's top padding completely, so the refresh header sits directly at
		// the top of the list.
		headerPlaceholder.setPadding(0, 0, 0, 0);
	}
	
	
	
	@Override
	public void setAdapter(ListAdapter adapter)
	{
		// make sure XListViewFooter is the last footer view, and only add once.
		if (footerAdded == false)
		{
			// The flag makes repeated setAdapter calls add the footer only once.
			footerAdded = true;
			addFooterView(footer);
		}
		super.setAdapter(adapter);
	}

	/**
	 * enable or disable pull down refresh feature.
	 * 
	 * @param enable
	 */
	public void setPullRefreshEnable(boolean enable)
	{
		pullRefreshEnabled = enable;
		if (!pullRefreshEnabled)
		{
			// INVISIBLE keeps the content's layout space. Touch moves still resize the header
			// while this is off; only the state changes and the refresh trigger are skipped.
			headerContent.setVisibility(View.INVISIBLE);
		}
		else
		{
			headerContent.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * enable or disable pull up load more feature.
	 * 
	 * @param enable
	 */
	public void setPullLoadEnable(boolean enable)
	{
		pullLoadEnabled = enable;
		if (!pullLoadEnabled)
		{
			// Hidden footer with no click listener: a pull on the footer still changes its margin,
			// but neither a release nor a tap starts a load.
			footer.hide();
			footer.setOnClickListener(null);
		}
		else
		{
			// Enabling clears any pending load flag and puts the footer back into state 0.
			loadingMore = false;
			footer.show();
			footer.setState(0);
			// both "pull up" and "click" will invoke load more.
			footer.setOnClickListener(new OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					startLoadMore();
				}
			});
		}
	}

	/**
	 * stop refresh, reset header view.
	 */
	public void stopRefresh()
	{
		// Collapses the header only when a refresh is active; otherwise the call does nothing.
		if (refreshing == true)
		{
			refreshing = false;
			resetHeaderHeight();
		}
	}

	/**
	 * stop load more, reset footer view.
	 */
	public void stopLoadMore()
	{
		if (loadingMore == true)
		{
			loadingMore = false;
			// Puts the footer back into its idle state 0 so the next pull or tap can start a load.
			footer.setState(0);
		}
	}

	/**
	 * set last refresh time
	 * 
	 * @param time
	 */
	public void setRefreshTime(String time)
	{
		refreshTimeView.setText(time);
	}

	/**
	 * 顶部起伏时回调顶部滑动监听器
	 */
	private void notifyHeaderScroll()
	{
		// Only a listener that implements HeaderScrollListener is notified; a plain
		// OnScrollListener ignores these header movements.
		if (scrollListener instanceof HeaderScrollListener)
		{
			((HeaderScrollListener) scrollListener).onHeaderScroll(this);
		}
	}

	private void updateHeaderHeight(float delta)
	{
		// delta arrives already divided by 1.8 and may be negative. Example: with a threshold of
		// 120, a visible height of 100 and a 36 px finger move, the new height is 100 + 20 = 120,
		// which is not above 120, so the state stays 0. The state is left alone while refreshing
		// so state 2 is kept.
		header.setVisiableHeight((int) delta + header.getVisiableHeight());
		if (pullRefreshEnabled && !refreshing) // 未处于刷新状态，更新箭头
		{
			if (header.getVisiableHeight() > headerContentHeight)
			{
				header.setState(1);
			}
			else
			{
				header.setState(0);
			}
		}
	}

	private void resetHeaderHeight()
	{
		int height = header.getVisiableHeight();
		// A header that is already closed needs no animation.
		if (height == 0) // not visible.
			return;
		// refreshing and header isn't shown fully. do nothing.
		// 正在刷新中&头部没被完全展开，不处理
		if (refreshing && height <= headerContentHeight)
			return;
		// 选择重置高度目标动作
		int finalHeight = 0;
		// During a refresh the header snaps back to exactly its content height rather than 0.
		// Example: height 200 and threshold 120 animate by -80 over 400 ms.
		if (refreshing && height > headerContentHeight)
			finalHeight = headerContentHeight;
		scrollMode = 0; // 下拉
		// Only the Y track carries data: it starts at the current height and moves by the
		// difference to the target. computeScroll copies each frame's value into the header.
		scroller.startScroll(0, height, 0, finalHeight - height, 400);
		// The redraw is what makes computeScroll run and step the animation.
		invalidate();
	}

	private void updateFooterHeight(float delta)
	{
		// delta is positive for an upward pull because onTouchEvent negates it. A margin above 50
		// shows state 1, the same value the release check uses to start a load.
		int height = footer.getBottomMargin() + (int) delta;

		if (pullLoadEnabled && !loadingMore)
		{
			if (height > 50)
			{
				footer.setState(1);
			}
			else
			{
				footer.setState(0);
			}
		}
		// The margin is stored after the state update, so both branches above judge the new
		// height.
		footer.setBottomMargin(height);
	}

	private void resetFooterHeight()
	{
		int bottomMargin = footer.getBottomMargin();
		// A zero margin is left as is. Otherwise the margin animates to 0, and scrollMode 1 sends
		// the frames to the footer.
		if (bottomMargin > 0)
		{
			scrollMode = 1;
			scroller.startScroll(0, bottomMargin, 0, -bottomMargin, 400);
			invalidate();
		}
	}

	private void startLoadMore()
	{
		// The flag and state 2 are set before the callback, so a listener that finishes at once
		// and calls stopLoadMore leaves the footer back in state 0.
		loadingMore = true;
		footer.setState(2);
		if (xListViewListener != null)
		{
			xListViewListener.onLoadMore();
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev)
	{
		// When no down event was recorded, the first event seeds lastY, which makes that event's
		// delta 0.
		if (lastY == -1.0F)
		{
			lastY = ev.getRawY();
		}
		switch (ev.getAction())
		{
		case MotionEvent.ACTION_DOWN:
			lastY = ev.getRawY();
			break;
		case MotionEvent.ACTION_MOVE:
			int locations[] = new int[2];
			headerPlaceholder.getLocationOnScreen(locations);
			int x = locations[0];
			int y = locations[0];
			// Positive when the finger moves down. lastY moves with every event, so each delta
			// covers one step, not the whole gesture.
			float deltaY = ev.getRawY() - lastY;
			lastY = ev.getRawY();
			// The header branch needs the placeholder as the first visible row with its top no
			// more than 10 px above the edge, plus a header that is already open or a downward
			// move. Otherwise the footer branch runs when the last row is visible and the footer
			// is open or the finger moves up. The 1.8 divisor damps the pull, e.g. a 90 px move
			// gives 50 px.
			if (getFirstVisiblePosition() == 0
					&& headerPlaceholder.getTop() >= -10
					&& (header.getVisiableHeight() > 0 || deltaY > 0))
			{
				// the first item is showing, header has shown or pull down.
				updateHeaderHeight(deltaY / 1.8f);
				// 处于滚动中的顶部时会回调顶部滑动监听器
				notifyHeaderScroll();
			}
			else if (getLastVisiblePosition() == totalItemCount - 1
					&& (footer.getBottomMargin() > 0 || deltaY < 0))
			{
				// last item, already pulled up or want to pull up.
				updateFooterHeight(-deltaY / 1.8f);
			}
			break;
		// Covers up, cancel and every other action besides down and move: each ends the gesture
		// and decides whether to refresh, load or just spring back.
		default:
			lastY = -1; // reset
			if (getFirstVisiblePosition() == 0)
			{
				// invoke refresh
				if (pullRefreshEnabled
						&& header.getVisiableHeight() > headerContentHeight)
				{
					// A refresh starts only when the header was pulled past its content height.
					// With refreshing set, the reset below stops at the content height.
					refreshing = true;
					header.setState(2);
					if (xListViewListener != null)
					{
						xListViewListener.onRefresh();
					}
				}
				// Runs even when no refresh started, so a short pull closes completely.
				resetHeaderHeight();
			}
			else if (getLastVisiblePosition() == totalItemCount - 1)
			{
				// invoke load more.
				if (pullLoadEnabled && footer.getBottomMargin() > 50)
				{
					// Uses the same 50 px margin that switches the footer to state 1.
					startLoadMore();
				}
				resetFooterHeight();
			}
			break;
		}
		// Always hands the event to ListView so normal scrolling, flinging and item clicks still
		// work.
		return super.onTouchEvent(ev);
	}

	@Override
	public void computeScroll()
	{
		// computeScrollOffset stays true while the animation runs. Each frame writes the current
		// value, and postInvalidate requests the next frame until the animation finishes.
		if (scroller.computeScrollOffset())
		{
			if (scrollMode == 0)
			{
				header.setVisiableHeight(scroller.getCurrY());
			}
			else
			{
				footer.setBottomMargin(scroller.getCurrY());
			}
			postInvalidate();
			notifyHeaderScroll();
		}
		super.computeScroll();
	}

	@Override
	public void setOnScrollListener(OnScrollListener scrollListener)
	{
		// Only stores the target. This view stays the registered listener and forwards each event
		// in the two methods below.
		this.scrollListener = scrollListener;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState)
	{
		if (scrollListener != null)
		{
			scrollListener.onScrollStateChanged(view, scrollState);
		}

	}

	@Override
	public void onScroll(AbsListView absListView, int firstVisibleItem,
			int visibleItemCount, int totalItemCount)
	{
		// Logs every scroll callback with its three counts under the "XListView_webview" tag.
		Log.e("XListView_webview", "firstVisibleItem"+firstVisibleItem+"visibleItemCount"+visibleItemCount+"totalItemCount"+totalItemCount);
		this.totalItemCount = totalItemCount;
		// send to user's listener
		if (scrollListener != null)
		{
			scrollListener.onScroll(absListView, firstVisibleItem,
					visibleItemCount, totalItemCount);
		}
		// Acts only on WebViews whose tag equals 3. One plays only when it is visible and
		// firstVisibleItem is 2, meaning the placeholder and refresh header have scrolled off and
		// the CMS container is the top row; every other case pauses. The javascript: URL runs the
		// named function in the loaded page.
		if(webViews != null){
			for (WebView webView : webViews) {
				if (webView != null) {
					if(webView.getTag() != null){
						if((int) webView.getTag() == 3){
							if (!isWebViewVisible(webView) && firstVisibleItem == 2) {
								String js = "javascript:" + "ipause()";
								webView.loadUrl(js);
								Log.e("XListView_webview", "不可见");
							}else if (isWebViewVisible(webView) && firstVisibleItem == 2) {
								String js = "javascript:" + "iplay()";
								webView.loadUrl(js);
								Log.e("XListView_webview", "可见");
							}else{
								String js = "javascript:" + "ipause()";
								webView.loadUrl(js);
							}
						}
					}
				}
			}
		}
		
	}

	public void setXListViewListener(XListViewListener l)
	{
		xListViewListener = l;
	}

	/**
	 * you can listen ListView.OnScrollListener or this one. it will invoke
	 * onHeaderScroll while the header is pulled and when header/footer scroll back.
	 */
	public interface HeaderScrollListener extends OnScrollListener
	{
		/**
		 * Receives the whole list view (notifyHeaderScroll passes this), not the header row.
		 */
		public void onHeaderScroll(View headerView);
	}

	/**
	 * implements this interface to get refresh/load more event.
	 */
	public interface XListViewListener
	{
		public void onRefresh();

		public void onLoadMore();
	}

	/** The listener name the news screens implement; the same refresh and load-more events. */
	public interface OnLoadListener extends XListViewListener
	{
	}

	/**
	 * Rebuilds the CMS container from scratch: it removes the old views, destroys and forgets the
	 * old WebViews, then adds one block per bean in list order. It returns early on a null or
	 * empty list. Each bean runs inside its own try, so a bad section is logged and skipped while
	 * the rest still render.
	 */
	public void renderItems(Context mContext, ArrayList<shouyebean> cmsSectionItemsbean2,
			int screenWidth, String titlesbar) {

		// A null or empty title becomes "" before it is handed to the banner builders.
		String barTitle;
		if (TextUtils.isEmpty(titlesbar)) {
			barTitle = "";
		} else {
			barTitle = titlesbar;
		}

		// Without the container, which initView always inflates, nothing is rebuilt.
		if (cmsLayout != null) {
			cmsLayout.removeAllViews();
			// Each WebView is destroyed before the list is cleared, since onScroll would otherwise
			// keep scripting views that are no longer attached.
			for (WebView webView : webViews) {
				if (webView != null) {
					webView.destroy();
				}
			}
			webViews.clear();
			if (cmsSectionItemsbean2 == null
					|| cmsSectionItemsbean2.size() == 0) {
				return;
			}
			// inflate the views of all the sections
			for (int i = 0; i < cmsSectionItemsbean2.size(); i++) {
				// Beans with an empty controlId are skipped. The check sits inside the try, so
				// continue moves straight to the next bean.
				boolean isType = TextUtils.isEmpty(cmsSectionItemsbean2.get(i).getControlId());
				try {
					if (isType)
						continue;
					// A slider needs at least one item. A non-empty iremarks means the style
					// values come from the remark bean; otherwise the fixed defaults below are
					// passed (style 0, scale 0.5, title "1", opacity 0.3, font "FFFFFF").
					if (cmsSectionItemsbean2.get(i).getControlId().equals("slider")) {
						// adds a banner
						if ((cmsSectionItemsbean2.get(i).getShouyeitembeans() != null)
								&& (cmsSectionItemsbean2.get(i).getShouyeitembeans().size() >= 1)) {
							if (!TextUtils.isEmpty(cmsSectionItemsbean2.get(i).getIremarks())) {
								String bgImg = cmsSectionItemsbean2.get(i).getShouyeiremarkbean()
										.getBackgroundImage();
								String fontColor = cmsSectionItemsbean2.get(i).getShouyeiremarkbean()
										.getFontColor();
								boolean isfirstBanner = cmsSectionItemsbean2.get(i).getShouyeiremarkbean()
										.isFirstBanner();
								boolean isradius = cmsSectionItemsbean2.get(i).getShouyeiremarkbean()
										.isRadius();
								int currentstyle = cmsSectionItemsbean2.get(i).getShouyeiremarkbean()
										.getStyle();
								double scale = cmsSectionItemsbean2.get(i).getShouyeiremarkbean()
										.getScale();
								double fillet = cmsSectionItemsbean2.get(i).getShouyeiremarkbean()
										.getHorizontalScale();
								int horizontalSpacing = cmsSectionItemsbean2.get(i).getShouyeiremarkbean()
										.getHorizontalSpacing();
								String showTitle = cmsSectionItemsbean2.get(i).getShouyeiremarkbean()
										.getShowTitle();
								double showTitleBgColor = cmsSectionItemsbean2.get(i).getShouyeiremarkbean()
										.getShowTitleBgOpacity();
								// 按配置的样式添加轮播
								HomeLayoutBuilder.addBanner(barTitle, cmsLayout,
										mContext, cmsSectionItemsbean2.get(i),
										screenWidth, HomeLayoutBuilder.sideMargin,
										HomeLayoutBuilder.topMargin, currentstyle,
										scale, fillet, horizontalSpacing, isradius,
										showTitle, showTitleBgColor, fontColor, i);
							} else {
								// 无配置时的默认样式
								HomeLayoutBuilder.addBanner(barTitle, cmsLayout,
										mContext, cmsSectionItemsbean2.get(i),
										screenWidth, HomeLayoutBuilder.sideMargin,
										HomeLayoutBuilder.topMargin, 0, 0.5,
										0, 0, false, "1", 0.3, "FFFFFF", i);
							}
						}
					} else if (cmsSectionItemsbean2.get(i).getControlId().equals("hot")) {
						// adds the head bar
						if ((cmsSectionItemsbean2.get(i).getShouyeitembeans() != null)
								&& (cmsSectionItemsbean2.get(i).getShouyeitembeans().size() >= 1)) {
							// Same pattern for "hot": values from the remark bean when iremarks is
							// set, else scale 1 with empty title fields.
							if (!TextUtils.isEmpty(cmsSectionItemsbean2.get(i)
									.getIremarks())) {
								HomeLayoutBuilder.addHeaderBar(cmsSectionItemsbean2.get(
										i).getShouyeiremarkbean().getScale(),
										cmsSectionItemsbean2.get(i)
												.getShouyeiremarkbean()
												.getTitleType(), cmsSectionItemsbean2
												.get(i).getShouyeiremarkbean()
												.getTitleCont(), cmsLayout, mContext,
												cmsSectionItemsbean2.get(i),
												screenWidth, HomeLayoutBuilder.sideMargin,
										HomeLayoutBuilder.topMargin, 0,
										new BitmapUtils(mContext));
							} else {
								// 无配置时的默认样式
								HomeLayoutBuilder.addHeaderBar(1, "", "", cmsLayout,
										mContext, cmsSectionItemsbean2.get(i),
										screenWidth, HomeLayoutBuilder.sideMargin,
										HomeLayoutBuilder.topMargin, 0,
										new BitmapUtils(mContext));
							}
						}
					} else if (cmsSectionItemsbean2.get(i).getControlId().equals("navIcon")) {
						// The style is read from the first item's URL. A null or empty item list
						// makes the lookup throw, which leaves nURL as "". An empty URL,
						// "showStyle=0" or an unmatched value all choose the default: at most 5
						// items give a four-item row, more give a paged grid.
						String nURL = "";
						try {
							nURL = cmsSectionItemsbean2.get(i).getShouyeitembeans().get(0).getURL();
						} catch (Exception e) {
							// no item or no URL: fall back to the default style
						}
						if (TextUtils.isEmpty(nURL)) {
							// 默认样式
							if (cmsSectionItemsbean2.get(i).getShouyeitembeans()
									.size() <= 5) {
								HomeLayoutBuilder.addFourItemRow(cmsLayout, cmsSectionItemsbean2, i,
										HomeLayoutBuilder.sideMargin,
										mContext);
							} else {
								HomeLayoutBuilder.addPagedGridSection(cmsLayout, cmsSectionItemsbean2, i,
										HomeLayoutBuilder.sideMargin, mContext);
							}
						} else if (nURL.contains("showStyle=0")) {// 默认样式
							if (cmsSectionItemsbean2.get(i).getShouyeitembeans()
									.size() <= 5) {
								HomeLayoutBuilder.addFourItemRow(cmsLayout, cmsSectionItemsbean2, i,
										HomeLayoutBuilder.sideMargin,
										mContext);
							} else {
								HomeLayoutBuilder.addPagedGridSection(cmsLayout, cmsSectionItemsbean2, i,
										HomeLayoutBuilder.sideMargin, mContext);
							}
						} else if (nURL.contains("showStyle=1")) {// 方图横滑
							HomeNavGridBuilder.addNavPager4Cols12(cmsLayout,
									i, mContext, cmsSectionItemsbean2, screenWidth,
									HomeLayoutBuilder.sideMargin,
									HomeLayoutBuilder.topMargin, 1,
									new BitmapUtils(mContext));
						} else if (nURL.contains("showStyle=2")) {// 竖横屏图标
																	// 5:偏圆角
							HomeNavGridBuilder.addNavPager5Cols10(cmsLayout,
									i, mContext, cmsSectionItemsbean2, screenWidth,
									HomeLayoutBuilder.sideMargin,
									HomeLayoutBuilder.topMargin, 1,
									new BitmapUtils(mContext));
						} else if (nURL.contains("showStyle=3")) {// 竖横屏图标
																	// 5：圆角15
							HomeNavGridBuilder.addNavPager5Cols15(cmsLayout,
									i, mContext, cmsSectionItemsbean2, screenWidth,
									HomeLayoutBuilder.sideMargin,
									HomeLayoutBuilder.topMargin, 1,
									new BitmapUtils(mContext));
						} else if (nURL.contains("showStyle=4")) {// 4：偏圆角
							HomeNavGridBuilder.addNavPager4Cols80(cmsLayout,
									i, mContext, cmsSectionItemsbean2, screenWidth,
									HomeLayoutBuilder.sideMargin,
									HomeLayoutBuilder.topMargin, 1,
									new BitmapUtils(mContext));
						} else if (nURL.contains("showStyle=5")) {// 5：偏圆角
							HomeNavGridBuilder.addNavPager5Cols80(cmsLayout,
									i, mContext, cmsSectionItemsbean2, screenWidth,
									HomeLayoutBuilder.sideMargin,
									HomeLayoutBuilder.topMargin, 1,
									new BitmapUtils(mContext));
						} else {// 默认样式
							if (cmsSectionItemsbean2.get(i).getShouyeitembeans()
									.size() <= 5) {
								HomeLayoutBuilder.addFourItemRow(cmsLayout, cmsSectionItemsbean2, i,
										HomeLayoutBuilder.sideMargin,
										mContext);
							} else {
								HomeLayoutBuilder.addPagedGridSection(cmsLayout, cmsSectionItemsbean2, i,
										HomeLayoutBuilder.sideMargin, mContext);
							}
						}
					} else if (cmsSectionItemsbean2.get(i).getControlId().equals("space")) {
						// adds a spacer
						HomeLayoutBuilder.addSpacer(cmsLayout, i, mContext);
					} else if (cmsSectionItemsbean2.get(i).getControlId().equals("line")) {
						// adds a spacer
						HomeLayoutBuilder.addSpacer(cmsLayout, i, mContext);
					} else if (cmsSectionItemsbean2.get(i).getControlId().equals("title")) {
						// adds a section title
						HomeLayoutBuilder.addSectionTitle(cmsLayout, cmsSectionItemsbean2
								.get(i).getShouyeitembeans().get(0).getTITLE(),
								mContext);
					} else if (cmsSectionItemsbean2.get(i).getControlId().equals("articleList")) {// 新闻/专题列表
						// Adds the article list only when the section has at least one item.
						if ((cmsSectionItemsbean2.get(i).getShouyeitembeans() != null)
								&& (cmsSectionItemsbean2.get(i).getShouyeitembeans().size() >= 1)) {
							HomeLayoutBuilder.addListView(cmsLayout,
									cmsSectionItemsbean2, i, mContext,
									screenWidth);
						}
					} else if (cmsSectionItemsbean2.get(i).getControlId().equals("threeColumnAd")) {
						// With remarks set, style 11 becomes a configured banner and style 12 a
						// style-0 banner with white text and no title background, where a scale of
						// 0 or less becomes 0.5. Any other style, or no remarks, gives a 3-column
						// row: a gif row when the first item's title is empty, otherwise a grid.
						if ((cmsSectionItemsbean2.get(i).getShouyeitembeans() != null)
								&& (cmsSectionItemsbean2.get(i).getShouyeitembeans().size() > 0)) {
							if (!TextUtils.isEmpty(cmsSectionItemsbean2.get(i)
									.getIremarks())) {
								String bgImg = cmsSectionItemsbean2.get(i).getShouyeiremarkbean()
										.getBackgroundImage();
								String fontColor = cmsSectionItemsbean2.get(i).getShouyeiremarkbean()
										.getFontColor();
								boolean isfirstBanner = cmsSectionItemsbean2.get(i).getShouyeiremarkbean()
										.isFirstBanner();
								boolean isradius = cmsSectionItemsbean2.get(i).getShouyeiremarkbean()
										.isRadius();
								int currentstyle = cmsSectionItemsbean2.get(i).getShouyeiremarkbean()
										.getStyle();
								double scale = cmsSectionItemsbean2.get(i).getShouyeiremarkbean()
										.getScale();
								double fillet = cmsSectionItemsbean2.get(i).getShouyeiremarkbean()
										.getHorizontalScale();
								int horizontalSpacing = cmsSectionItemsbean2.get(i).getShouyeiremarkbean()
										.getHorizontalSpacing();
								String showTitle = cmsSectionItemsbean2.get(i).getShouyeiremarkbean()
										.getShowTitle();
								double showTitleBgColor = cmsSectionItemsbean2.get(i).getShouyeiremarkbean()
										.getShowTitleBgOpacity();
								if (currentstyle == 11) {// 按配置的样式添加轮播
									HomeLayoutBuilder.addBanner(barTitle, cmsLayout,
											mContext, cmsSectionItemsbean2.get(
													i), screenWidth,
											HomeLayoutBuilder.sideMargin,
											HomeLayoutBuilder.topMargin,
											currentstyle, scale, fillet,
											horizontalSpacing, isradius,
											showTitle, showTitleBgColor,
											fontColor, i);
								} else if (currentstyle == 12) {// 新头部分布样式 (方式2)
									if (scale <= 0) {
										scale = 0.5;
									}
									HomeLayoutBuilder.addBanner(barTitle, cmsLayout,
											mContext, cmsSectionItemsbean2.get(
													i), screenWidth,
											HomeLayoutBuilder.sideMargin,
											HomeLayoutBuilder.topMargin,
											0, scale, fillet,
											horizontalSpacing, isradius,
											showTitle, 0.0, "#ffffff", i);
								} else if (TextUtils.isEmpty(cmsSectionItemsbean2
										.get(i).getShouyeitembeans().get(0)
										.getTITLE())) {
									HomeLayoutBuilder.addGifRow(cmsLayout, cmsSectionItemsbean2,
											i, 3, mContext);
								} else {
									HomeLayoutBuilder.addGridView(cmsLayout, cmsSectionItemsbean2,
											i, 3, mContext);
								}
							} else {
								if (TextUtils.isEmpty(cmsSectionItemsbean2
										.get(i).getShouyeitembeans().get(0)
										.getTITLE())) {
									HomeLayoutBuilder.addGifRow(cmsLayout, cmsSectionItemsbean2,
											i, 3, mContext);
								} else {
									HomeLayoutBuilder.addGridView(cmsLayout, cmsSectionItemsbean2,
											i, 3, mContext);
								}
							}
						}
					} else if (cmsSectionItemsbean2.get(i).getControlId().equals("oneColumnAd")) {
						// Styles 2 and 3 with a non-empty ad server become a web card. The card
						// gets webViews, the list that onScroll and the next renderItems walk. A
						// non-empty AD with any other style, or an empty AD, falls back to a
						// single gif.
						if (!TextUtils.isEmpty(cmsSectionItemsbean2.get(i).getAD())) {
							int currentstyle = cmsSectionItemsbean2.get(i).getShouyeiremarkbean()
									.getStyle();
							if (currentstyle == 2) {
								String adServer = cmsSectionItemsbean2.get(i).getShouyeiremarkbean()
										.getAdServer();
								float scale = cmsSectionItemsbean2.get(i).getShouyeiremarkbean()
										.getScale();
								String adBgImg = cmsSectionItemsbean2.get(i).getShouyeiremarkbean()
										.getAdBgImg();
								if (!TextUtils.isEmpty(adServer)) {
									WebViewBuilder.addWebCard(cmsLayout, mContext,
											adServer, screenWidth,
											currentstyle, webViews, scale,
											adBgImg);
								}
							} else if (currentstyle == 3) {
								float scale = cmsSectionItemsbean2.get(i).getShouyeiremarkbean()
										.getScale();
								String aServer = cmsSectionItemsbean2.get(i).getShouyeiremarkbean()
										.getAdServer();
								String aBgImg = cmsSectionItemsbean2.get(i).getShouyeiremarkbean()
										.getAdBgImg();
								if (!TextUtils.isEmpty(aServer)) {
									WebViewBuilder.addWebCard(cmsLayout, mContext,
											aServer, screenWidth,
											currentstyle, webViews, scale,
											aBgImg);
								}
							} else {
								HomeLayoutBuilder.addSingleGif(cmsLayout, cmsSectionItemsbean2,
										i, mContext);
							}
						} else {
							HomeLayoutBuilder.addSingleGif(cmsLayout, cmsSectionItemsbean2, i,
									mContext);
						}
					} else if (cmsSectionItemsbean2.get(i).getControlId().equals("twoColumnAd")) {
						// Same choice as the 3-column fallback but with 2 columns: a gif row for
						// an empty first title, otherwise a grid.
						if (TextUtils.isEmpty(cmsSectionItemsbean2.get(i)
								.getShouyeitembeans().get(0).getTITLE())) {
							HomeLayoutBuilder.addGifRow(cmsLayout, cmsSectionItemsbean2, i,
									2, mContext);
						} else {
							HomeLayoutBuilder.addGridView(cmsLayout, cmsSectionItemsbean2, i,
									2, mContext);
						}
					}
				} catch (Exception e) {
					// Only a fixed message is logged; the exception itself is dropped and the loop
					// moves on to the next bean.
					Logger2.error("新闻首页数据装载异常");
				}
			}

			try {
				// Runs after every section, so the read-count row is always the container's last
				// child; its own try keeps a failure from escaping renderItems.
				addSeeNumView(cmsLayout,"",mContext);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

	}
	// 阅读量
	public void addSeeNumView(LinearLayout cmsLayout2, String val, Context mContext) {
		// Each call replaces seeNumView with a new TextView inside a full-width row. It starts as
		// GONE, so it stays hidden until setIsShowSeeNum(true) is called.
		RelativeLayout layout = new RelativeLayout(mContext);
		RelativeLayout.LayoutParams loayoutParams2 = new RelativeLayout.LayoutParams(
				android.widget.RelativeLayout.LayoutParams.MATCH_PARENT,
				android.widget.RelativeLayout.LayoutParams.WRAP_CONTENT);
		loayoutParams2.setMargins(0, 0, 0, 0);
		layout.setLayoutParams(loayoutParams2);

		seeNumView = new TextView(mContext);
		seeNumView.setVisibility(View.GONE);
		seeNumView.setTextColor(Color.BLACK);
		seeNumView.setTextSize(15F);
		RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		// 20 px above and below the text; the side margins stay at 0.
		layoutParams.setMargins(0, 20, 0, 20);
		// -1 is RelativeLayout.TRUE, the value that switches on a verb rule without an anchor
		// view.
		layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT, -1);
		layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
		layout.addView(seeNumView, layoutParams);
		cmsLayout2.addView(layout);

	}

	/** * 判断WebView是否显示在视图中 * * @param webview * @return 是否显示 */

	public static boolean isWebViewVisible(WebView webview) {
		// The result is the boolean that getLocalVisibleRect returns: true when some part of the
		// view is not clipped off screen. rect is only an output buffer for that call.
		Rect rect = new Rect();
		webview.getHitRect(rect);
		webview.getLocalVisibleRect(rect);
		return 	webview.getLocalVisibleRect(rect);
	}

	/**
	 * The Interface WebViewListConsumer.
	 */
	public interface WebViewListConsumer {

		/**
		 * Consume web views.
		 * 
		 * @param webViews
		 *            the web views
		 */
		public void consumeWebViews(List<WebView> webViews);
	}
}
