/*
 * Builds a scrollable home screen from a JSON layout payload, drawing it first from a copy cached
 * in the "user" preferences under channelKey and then from the server. loadData renders the cache,
 * then loadRemoteData POSTs to baseUrl plus either dataPath or columnPath and v3Key. When the
 * reply is non-empty, differs from the cache and holds a "data" array, the reply is cached, the
 * container is cleared and parseAndRender runs again. parseAndRender fills sections and
 * showPvFlag, then posts message 1 to uiHandler, whose renderSections picks a builder for each
 * section by its control id and appends views in list order. A separate visit-count request stores
 * its number under "pv" and posts message 3 to show it. Web views made for ad cards are collected
 * in webViews and get play and pause calls on scroll, pause and visibility changes.
 */
package com.valmelia.fragment;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ralbenia.analytics.data.message.CountEvent;
import com.ralbenia.analytics.data.message.PageEvent;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest.HttpMethod;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.valmelia.bean.Pvbean;
import com.valmelia.bean.shouyebean;
import com.valmelia.bean.shouyeitembean;
import com.valmelia.util.MyListView;
import com.valmelia.util.ShiningFontView;
import com.valmelia.view.ObservableScrollView;
import com.valmelia.view.WrapContentHeightViewPager;
import com.valmelia.xiushui.R;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

import pl.droidsonroids.gif.GifDrawable;
import pl.droidsonroids.gif.GifImageView;

import unnamed.NewsListAdapter2;
import unnamed.TitledGridAdapter;
import unnamed.HomeLayoutBuilder;
import unnamed.HomeNavGridBuilder;
import unnamed.WebViewBuilder;
import unnamed.ScrollViewListener;
import unnamed.HomePageParser;
import unnamed.JsonDataParser;
import unnamed.StatEvent;
import unnamed.PageRoute;
import unnamed.UrlUtils;
import unnamed.PlayerLauncher;
import unnamed.AnalyticsEvents;
import unnamed.Logger2;
import unnamed.UserPrefs;

/**
 * Instance state is shared by the loaders, the handler and the add methods: sections, the
 * container, the size values and the web view list. Only baseUrl is shared across instances.
 */
@SuppressLint({ "ResourceAsColor", "NewApi", "HandlerLeak" })
@TargetApi(Build.VERSION_CODES.HONEYCOMB)
public class ShouyeFragment extends MainBaseFragment {

	
	// Set by parseAndRender from JsonDataParser.parseViews. Only the value "0" makes
	// renderSections add the visit-count row and lets loadVisitCount push a fresh count to the
	// screen.
	String showPvFlag = "";//是否显示访问量标志
	// Written by the request callbacks, either from the server reply or from the cached "pv"
	// preference, and read when uiHandler gets message 3. An empty value leaves the counter text
	// unchanged.
	String pvCount = "";//访问量
	
	
	private SwipeRefreshLayout refreshLayout;// 下拉刷新控件
	
	String visitSavePath =  "/Interface/Recodrd/Save_vivit.do?uniqeID=";// 访问记录接口路径
	
	// onCreate strips spaces from it. When it is null or empty, loadData and pull-to-refresh skip
	// the network and only stop the spinner.
	public static String baseUrl;//服务器地址
	
	// When non-empty, loadRemoteData requests columnPath followed by this key instead of dataPath.
	public String v3Key;// 映射key
	
	// Passed to every banner builder call and used as the page name in the start and end analytics
	// events in setUserVisibleHint.
	private String title = "";// 栏目名称
	
	private int pageSize = 8;
	
	private int pageOffset = 0;
	
	// Shown while cached or remote data is loading. It is hidden after a render (message 1), after
	// either request outcome, when baseUrl is missing, and when parsing fails.
	private ShiningFontView loadingView;
	
	Context context;
	
	// The container renderSections appends to. It is cleared before new remote data is drawn, so
	// sections are not appended twice.
	LinearLayout channelListLayout;// 内容容器布局
	
	// Assigned in onCreate. The load paths read the same "user" file through fresh
	// getSharedPreferences calls instead.
	private SharedPreferences userPrefs;//用户配置对象
	
	// Replaced as a whole by parseAndRender. The click handlers in addNavRowView, addAdRowView and
	// addSingleImageView index into it when tapped, so after a reload they read the current list
	// at their section position.
	ArrayList<shouyebean> sections;//首页对象，一个section即为一个子模块，例如一个slider或者一个nav导航栏等
	
	// Created only by addVisitCountView and null until that row exists. Message 3 checks for null
	// before writing to it.
	TextView pvView;// 访问量显示
	
	/**
	 * 页面绘制参数
	 */
	int verticalMargin = 25;
	
	int horizontalMargin = 25;
	
	int bannerInterval = 4000;
	
	// Filled in initViews from the default display width in pixels.
	int screenWidth;//屏幕宽度
	
	// A quarter of the screen width; for example, 1080 pixels gives 270.
	int itemWidth;//模块宽度
	
	// Chosen by width bucket in initViews and passed to addNavRowView as the left and right
	// padding of each icon.
	int imageSize;//导航图标左右内边距
	
	// The preferences key for the cached layout payload. onSuccess compares the same field with
	// "shouye" before requesting the visit count, so for this value that check passes.
	private final String channelKey = "shouye";
	
	// Used when v3Key is empty. Otherwise columnPath with v3Key appended is requested.
	String dataPath = "/MIS/visualization/android";
	
	String columnPath = "/MIS/visualization/app/column?channelid=";
	
	// Built in the constructor with no explicit Looper, so it runs messages on the constructing
	// thread's looper. Message 1 renders the sections and message 3 shows the visit count.
	private Handler uiHandler;
		
	// Set true in onCreate and on each pull-to-refresh. The error path in renderSections reloads
	// once and then clears it, so a payload that keeps failing does not trigger endless requests.
	private boolean needReload = true;// 是否需要重载的标志
	
	// Shared by loadImage for non-GIF images and by GridItemAdapter. A failed load shows the
	// drawable configured in onCreate.
	private BitmapUtils bitmapUtils;// 图片加载工具
	
	// Filled by WebViewBuilder.addWebCard during rendering, then walked by the scroll listener,
	// onPause and setUserVisibleHint. A null entry is skipped in all three places.
	private List<WebView> webViews = new ArrayList<WebView>();

	// Set in onAttach by casting the host activity. A host that does not implement MineCallback
	// makes that cast throw ClassCastException.
	private New_Mine_Fragment.MineCallback mineListener;

	private String deviceId;
	
	// Handles only message codes 1 and 3, and ignores any other what value.
	public ShouyeFragment() {
		// 异步UI操作，目前只有绘制栏目和显示访问量两处
		uiHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				// Rendering runs through the handler queue, so parseAndRender can return before
				// any view is built. The loading view is hidden only after the views exist.
				if (msg.what == 1) {// 绘制栏目
					renderSections(channelListLayout);
					loadingView.setVisibility(View.GONE);
				}else if(msg.what == 3){//显示浏览量
					// This guard covers a count that arrives before the visit-count row has been
					// added, and a count that is empty.
					if(!TextUtils.isEmpty(pvCount)&&pvView!=null){
						pvView.setText("总访问量："+pvCount);
					}
				}
			}
		};
	}
	
	// onCreate reads its server address, column key and title only from these arguments. A
	// fragment built with the bare constructor has no arguments, and its onCreate would fail.
	public static ShouyeFragment newInstance(String title, String url, String v3key) {
		ShouyeFragment fragment = new ShouyeFragment();
		Bundle bundle = new Bundle();
		bundle.putString("Title", title);
		bundle.putString("interface", url);
		bundle.putString("V3_KEY", v3key);
		fragment.setArguments(bundle);
		return fragment;
	}
	
	@Override
	protected int reset() {
		// The layout resource for this screen. initViews looks up sv_channel, def_loading,
		// ll_channel_list and swipe_container in it.
		return R.layout.views_fragment_shouye;
	}

	/**
	 * 加载页面
	 */
	@Override
	protected void loadData() {
		Logger2.log("首次可见；开始加载。。。");
		// Cached data is drawn first so the screen fills without waiting for the network. The
		// remote load below then replaces it only if the payload changed.
		SharedPreferences userPrefs = context.getSharedPreferences("user",Context.MODE_PRIVATE);// 获取栏目数据缓存
		String channelSourceData = userPrefs.getString(channelKey, "");// 将缓存的string取出
		// The spinner is started here so that the request callbacks, or the no-address branch
		// below, are what stop it.
		if (!refreshLayout.isRefreshing()) { // 未刷新状态，手动启动刷新功能
			refreshLayout.setRefreshing(true);
		}
		// Both branches show the loading view. With a cache, parseAndRender posts message 1, which
		// hides it again once the views are built.
		if(!TextUtils.isEmpty(channelSourceData)){//栏目数据不为空
			loadingView.setVisibility(View.VISIBLE);
			parseAndRender(channelSourceData);
		}else{//为空则显示加载页面，执行远程加载
			loadingView.setVisibility(View.VISIBLE);
		}
		// With no address no callback would ever stop the spinner, so both indicators are cleared
		// here.
		if (!TextUtils.isEmpty(baseUrl)) {//远程加载数据
			loadRemoteData();
		} else {
			refreshLayout.setRefreshing(false);
			loadingView.setVisibility(View.GONE);
		}
	}
	/**
	 * 可见变化监听方法
	 */
	@Override
	protected void onVisibilityChanged(boolean visible) {
		// Only logs the change. Pausing web views on hide is done in setUserVisibleHint and
		// onPause instead.
		super.onVisibilityChanged(visible);
		if (visible) {
		   Logger2.log("shouyefragment可见；");
		}
		else {
			Logger2.log("shouyefragment不可见；");
		}
	}
	
	@Override
	public void initViews(View baseView) {
		super.initViews(baseView);
		// Stored because every add method builds views with this context. Rendering therefore
		// depends on initViews having run first.
		context = getActivity();
		
		ObservableScrollView scrollView = (ObservableScrollView) findView(R.id.sv_channel);
		scrollView.scrollTo(1, 1);
		scrollView.setScrollViewListener(new ScrollViewListener() {
			/*
			 *监听ScrollView滑动接口；当滑动到某个webView可见时执行播放操作，当某个webview不可见时执行pause动作
			 */
			@Override
			public void onScrollChanged(ObservableScrollView scrollView, int x, int y, int oldx, int oldy) {
				// Each scroll event sends one play or pause call to each web view whose tag is the
				// Integer 3. Any other tag type would fail the cast.
				if(webViews==null)return;
				Iterator<WebView> viewIterator = webViews.iterator();
				while(viewIterator.hasNext()){
					WebView v = viewIterator.next();
					if(v==null||v.getTag()==null){
						continue;
					}
					if(((Integer)v.getTag())==3){// 只处理tag为3的webView
						// isWebViewVisible reports a view as visible when any part of it lies
						// inside the scroll viewport, so a partly shown card still gets iplay().
						if(!isWebViewVisible(v)){
							v.loadUrl("javascript:ipause()");
							Log.e("webview", "不可见");
						}else{
							v.loadUrl("javascript:iplay()");
							Log.e("webview", "可见");
						}
					}
				}
			}
		});
		loadingView = (ShiningFontView) findView(R.id.def_loading);
		loadingView.setVisibility(View.GONE);
		channelListLayout = (LinearLayout) findView(R.id.ll_channel_list);
		refreshLayout = (SwipeRefreshLayout) findView(R.id.swipe_container);
		// Pull-to-refresh re-arms needReload, so one failed render after the refresh may trigger
		// one more reload.
		refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
			@Override
			public void onRefresh() {
				if (!TextUtils.isEmpty(baseUrl)) {
					needReload = true;
					loadRemoteData();
				}else{
					refreshLayout.setRefreshing(false);
				}
			}
		});
		refreshLayout.setColorScheme(R.color.holo_blue_bright,R.color.holo_green_light, com.valmelia.schools.R.color.holo_orange_light,R.color.holo_red_light);
		// Uses the deprecated Display.getWidth, which returns pixels for the current orientation.
		screenWidth = getActivity().getWindowManager().getDefaultDisplay().getWidth();
		itemWidth = screenWidth / 4;
		// Worked buckets: 600 gives 30, 720 to 1079 gives 50, 1080 gives 70, and 1536 or wider
		// gives 100.
		if (screenWidth >= 1080 && screenWidth < 1536) {
			imageSize = 70;
		} else if (screenWidth >= 720 && screenWidth < 1080) {
			imageSize = 50;
		} else if (screenWidth >= 1536) {
			imageSize = 100;
		} else {
			imageSize = 30;
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// baseUrl is static, so every instance shares it and the most recently created fragment's
		// address wins; v3Key, the column, is each fragment's own. Both are read from the keys
		// written by newInstance.
		baseUrl = getArguments().getString("interface");// 取得传入的baseUrl
		v3Key = getArguments().getString("V3_KEY");
		title = getArguments().getString("Title");
		// Spaces are removed so that the paths appended later form a usable request address.
		if (baseUrl.contains(" ")) baseUrl = baseUrl.replace(" ", "");
		needReload = true;
		// The same "user" preferences file also holds the cached layout under "shouye" and the
		// visit count under "pv".
		userPrefs = getActivity().getSharedPreferences("user", Activity.MODE_PRIVATE);// 取得保存用户偏好内容的句柄
		deviceId = UserPrefs.getId(getActivity());// 取得设备ID
		bitmapUtils = new BitmapUtils(getActivity());
		// BitmapUtils shows logo_hslm whenever a remote image fails to load.
		bitmapUtils.configDefaultLoadFailedImage(R.drawable.logo_hslm);// BitmapUtils加载图片失败后的默认图片
		
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				try {
					Thread.sleep(2000);
					Toast.makeText(getContext(), "休眠了", Toast.LENGTH_SHORT).show();
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		});

	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// The cast uses getActivity() rather than the activity argument. After super.onAttach both
		// refer to the same host.
		mineListener = (New_Mine_Fragment.MineCallback) getActivity();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}
	
	// Used only when there are no sections: adds a black placeholder that fills the parent, so the
	// screen is not blank white.
	public void addEmptyView(LinearLayout linearLayout){
		RelativeLayout gifLayout = new RelativeLayout(context);
		gifLayout.setBackgroundResource(com.valmelia.schools.R.color.black);
		android.widget.RelativeLayout.LayoutParams padGifLP = new RelativeLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
		// In RelativeLayout rules, -1 is RelativeLayout.TRUE, so this turns CENTER_IN_PARENT on.
		padGifLP.addRule(RelativeLayout.CENTER_IN_PARENT, -1);
		gifLayout.setGravity(Gravity.CENTER_VERTICAL);
		gifLayout.setLayoutParams(padGifLP);
		linearLayout.addView(gifLayout);
	}
	
	// Builds a section heading: a horizontal row holding a 10-pixel-wide accent image and a 16sp
	// dark grey label, with the standard side and top margins.
	public void addTitleBar(LinearLayout linearLayout,String title){
		LinearLayout headLayout = new LinearLayout(context);// 标题主体
		LinearLayout.LayoutParams headLayoutLP = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.WRAP_CONTENT);
		headLayoutLP.setMargins(horizontalMargin, verticalMargin, horizontalMargin, 0);
		headLayout.setLayoutParams(headLayoutLP);
		headLayout.setGravity(Gravity.CENTER_VERTICAL);
		headLayout.setOrientation(LinearLayout.HORIZONTAL);
		linearLayout.addView(headLayout);
		
		ImageView imageView = new ImageView(context);
		// The background resource set next replaces this colour, so the drawable is what shows.
		imageView.setBackgroundColor(0x953C45);
		imageView.setBackgroundResource(R.drawable.shouyeimage_bg);
		imageView.setPadding(0, 0, 0, 0);
		LinearLayout.LayoutParams iconImageLP = new LinearLayout.LayoutParams(10, LayoutParams.FILL_PARENT);
		iconImageLP.setMargins(2, 8, 0, 8);
		headLayout.addView(imageView, iconImageLP);
		
		TextView text = new TextView(context);
		text.setTextColor(0xff333333);
		text.setTextSize(16);
		text.setText(title);
		LinearLayout.LayoutParams textViewLP = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
		textViewLP.setMargins(40, 0, 0, 0);// 左外边距40
		headLayout.addView(text, textViewLP);
	}
	
	// Creates the counter's TextView and stores it in pvView, which is how message 3 later finds
	// it to set the text.
	public void addVisitCountView(LinearLayout linearLayout,String showPvFlag){
		RelativeLayout channelGifRelativeRe = new RelativeLayout(context);
		android.widget.RelativeLayout.LayoutParams padGifLP = new RelativeLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
		// The top margin is twice verticalMargin, for example 50 pixels with the default 25.
		padGifLP.setMargins(0, verticalMargin + verticalMargin, 0, verticalMargin);// 上下都有margin
		channelGifRelativeRe.setLayoutParams(padGifLP);
		
		pvView = new TextView(context);
		pvView.setTextColor(0xff000000);
		pvView.setTextSize(15);
		android.widget.RelativeLayout.LayoutParams gifImageViewLP = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
		gifImageViewLP.addRule(RelativeLayout.CENTER_IN_PARENT, -1);
		gifImageViewLP.addRule(RelativeLayout.CENTER_HORIZONTAL);
		channelGifRelativeRe.addView(pvView, gifImageViewLP);
		linearLayout.addView(channelGifRelativeRe);
	}
	
	// Adds a full-width, 20-pixel-high light grey strip that separates sections.
	public void addSpaceView(LinearLayout linearLayout,int i){
		RelativeLayout gifLayout = new RelativeLayout(context);
		gifLayout.setBackgroundColor(0xffeaeaea);
		android.widget.LinearLayout.LayoutParams padGifLP = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, 20);
		padGifLP.setMargins(0, verticalMargin, 0, 0);
		gifLayout.setLayoutParams(padGifLP);
		linearLayout.addView(gifLayout);
	}
	
	@SuppressLint("ResourceAsColor")
	public void addLineView(LinearLayout linearLayout,int i){
		RelativeLayout gifLayout = new RelativeLayout(context);
		android.widget.LinearLayout.LayoutParams padGifLP = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, 3);
		gifLayout.setPadding(horizontalMargin, 0, horizontalMargin, 0);
		padGifLP.setMargins(0, verticalMargin, 0, 0);
		TextView textView=new TextView(context);
		RelativeLayout.LayoutParams textViewLP = new RelativeLayout.LayoutParams(LayoutParams.FILL_PARENT, 3);
		textView.setBackgroundColor(0xff888888);
		textView.setAlpha(0.3f);
		textViewLP.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, -1);
		gifLayout.addView(textView,textViewLP);
		linearLayout.addView(gifLayout,padGifLP);
	}
	
	/**
	 * 宫格导航条
	 * @param linearLayout
	 */
	public void addNavGridView(LinearLayout linearLayout,int ii,int gifRemaide){
		// Items with an empty title are dropped. Each remaining item becomes a map of image, title
		// and url, with null turned into an empty string. The maps are split into pages of up to 8
		// shown as 4-column MyGridViews in a WrapContentHeightViewPager. Page dots appear only
		// when there are more than 8 items.
		final List<shouyeitembean> shouyebean = new ArrayList<shouyeitembean>();//标题不为空的条目
		final List<View> grid = new ArrayList<View>();//每页一个宫格
		ImageView[] imageViews = null;
		// Holds the current page index. PageIndicatorListener updates it on every page change.
		final AtomicInteger what = new AtomicInteger(0);// 动画ui变量
		LinearLayout gridViewLinearLayout2 = new LinearLayout(context);
    	gridViewLinearLayout2.setBackgroundColor(Color.TRANSPARENT);
    	android.widget.LinearLayout.LayoutParams mGridViewLinearLayout2Param2 = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT,LayoutParams.WRAP_CONTENT);
    	gridViewLinearLayout2.setGravity(Gravity.CENTER);
    	gridViewLinearLayout2.setOrientation(LinearLayout.VERTICAL);
    	gridViewLinearLayout2.setLayoutParams(mGridViewLinearLayout2Param2);
		linearLayout.addView(gridViewLinearLayout2);
		/**
		 * 翻页指示点
		 **/
		LinearLayout  getViewLinearLayout = new LinearLayout(context);
		getViewLinearLayout.setBackgroundColor(Color.TRANSPARENT);
		android.widget.LinearLayout.LayoutParams mGetViewLinearParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
        mGetViewLinearParams.setMargins(horizontalMargin,horizontalMargin/3, horizontalMargin,0);
    	getViewLinearLayout.setOrientation(LinearLayout.HORIZONTAL);
    	getViewLinearLayout.setLayoutParams(mGetViewLinearParams);
		/**
		 * 导航主体
		 **/
		LinearLayout mGridViewLinearLayout = new LinearLayout(context);
		mGridViewLinearLayout.setBackgroundColor(Color.WHITE);
		android.widget.LinearLayout.LayoutParams mGridViewLinearLayoutParam2 = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT,LayoutParams.WRAP_CONTENT);
    	mGridViewLinearLayoutParam2.setMargins(0, 0, 0, 0);
    	mGridViewLinearLayout.setOrientation(LinearLayout.VERTICAL);
    	mGridViewLinearLayout.setLayoutParams(mGridViewLinearLayoutParam2);
		WrapContentHeightViewPager mViewPager = new WrapContentHeightViewPager(this.getActivity());
        DisplayMetrics dm = new DisplayMetrics();
        this.getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
		mGridViewLinearLayout.addView(mViewPager);
		final List<Map<String,String>> gridItems = new ArrayList<Map<String,String>>();//页面需要的内容
		/**
		 * 解析数据
		 **/
		Logger2.log("导航栏数量:"+sections.get(ii).getShouyeitembeans().size());
		if(sections.get(ii)!=null){
			 
			 for(int i=0;i<sections.get(ii).getShouyeitembeans().size();i++){
				// Only items with a non-empty title reach the grid. The null check inside this
				// branch has no effect.
				if(TextUtils.isEmpty(sections.get(ii).getShouyeitembeans().get(i).getTITLE())){
					if(sections.get(ii).getShouyeitembeans().get(i).getTITLE()==null){
					}
				  }else{
					  
					   shouyebean.add(sections.get(ii).getShouyeitembeans().get(i));
				  }
			  }
			 
			 for (int i = 0; i < shouyebean.size(); i++) {
				 Map<String,String> listItem=new HashMap<String,String>();
			  
			  	 listItem.put("image",shouyebean.get(i).getIMG()==null?"":shouyebean.get(i).getIMG());
				 listItem.put("title", shouyebean.get(i).getTITLE()==null?"":shouyebean.get(i).getTITLE());
				 listItem.put("url", shouyebean.get(i).getURL()==null?"":shouyebean.get(i).getURL());
				 gridItems.add(listItem);
			 }
			
		}
		System.out.println("getGridView"+gridItems.size());
		// 每8个条目为一页
		boolean P=true;
    	int fromRow=0;
       	while(P){
    		int result=fromRow+8;
    		System.out.println("result"+result);
       		if(gridItems.size()!=0&&result<gridItems.size()){
       			System.out.println("result+kkkkkkkkkk"+result);
       			MyGridView gridView = new MyGridView(getActivity());
            	gridView.setPadding(25, 0, 25, 0);
            	gridView.setSelector(R.drawable.x1);
            	gridView.setNumColumns(4);
            	List<Map<String, String>> gridView_items2 = new ArrayList<Map<String, String>>();
        		for(int j=fromRow;j<result;j++){
        				gridView_items2.add(gridItems.get(j));
        		}
	            	gridView.setAdapter(new GridItemAdapter(gridView_items2));
	            	fromRow=result;
	            	grid.add(gridView);
       		}else if(result-gridItems.size()<=8){
       			List<Map<String, String>> gridView_items2 = new ArrayList<Map<String, String>>();
	    			for(int i=fromRow;i<gridItems.size();i++){
		    			gridView_items2.add(gridItems.get(i));
	    			}
	            	MyGridView gridView = new MyGridView(getActivity());
	            	gridView.setPadding(25, 0, 25, 0);
	            	gridView.setSelector(R.drawable.x1);
	            	gridView.setNumColumns(4);
	            	gridView.setAdapter(new GridItemAdapter(gridView_items2));
	            	// This value is not read again because P becomes false and the loop ends.
	            	fromRow=gridItems.size()-1;
	            	grid.add(gridView);
	            	P=false;
       		}else{
       			P=false;
       		}
    	}
       			ImageView circleImage;
				 /** 初始显示小圆点 **/
		        if(gridItems!=null&&gridItems.size()<=8){
		        	imageViews = null;
				}else{
					System.out.println("initCirclePoint()");
					// One dot per page, 12 by 12 pixels. The first dot starts focused to match
					// page 0.
					imageViews = new ImageView[grid.size()];
		            for(int i=0;i<grid.size();i++){
		            	circleImage = new ImageView(getActivity());
		                android.widget.LinearLayout.LayoutParams circleImageFramelayoutParams = new LinearLayout.LayoutParams(12,12);
		                circleImageFramelayoutParams.setMargins(5, 0, 5, 0);
		                circleImage.setLayoutParams(circleImageFramelayoutParams);
		                imageViews[i] = circleImage;
		                    if(i==0){
		                        //默认选中第一个点
		                    	imageViews[i].setBackgroundResource(R.drawable.point_focused);
		                    }else{
		                    	imageViews[i].setBackgroundResource(R.drawable.point_unfocused);
		                    }
		                    getViewLinearLayout.addView(imageViews[i]);
		            }
				}
				ListPagerAdapter listPagerAdapter = new ListPagerAdapter(grid);
				// grid holds pages, not items. For example, 3 pages give 3/8 = 0, which ViewPager
				// raises to its default limit of 1.
				mViewPager.setOffscreenPageLimit(grid.size()/8);
				mViewPager.setAdapter(listPagerAdapter);
				mViewPager.setOnPageChangeListener(new PageIndicatorListener(imageViews,what));
				android.widget.LinearLayout.LayoutParams mViewPagerParam = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT,LayoutParams.WRAP_CONTENT);
				mViewPager.setLayoutParams(mViewPagerParam);		

				for(int i=0;i<grid.size();i++){
					((GridView) grid.get(i)).setOnItemClickListener(new OnItemClickListener(){ 
						@Override
						public void onItemClick(AdapterView<?> parent, View arg1, int pos, long arg3) {
							Map<String,String> item=(Map<String,String>) parent.getItemAtPosition(pos);
							openUrl(""+item.get("url").toString());
							// Each tap records the item title as a NAVLIST count event, in both
							// the plain and the with-info form.
							CountEvent countEvent = AnalyticsEvents.createCountEvent(item.get("title"), null, null,null);
							CountEvent countEventWithInfo = AnalyticsEvents.createCountEventWithInfo(item.get("title"), null, null, null, null,null);
							AnalyticsEvents.trackCountEvent(getActivity(), StatEvent.NAVLIST.getCode()+"", countEvent, countEventWithInfo);
						}
					});
				}
				gridViewLinearLayout2.addView(mGridViewLinearLayout);
				// The dot row is attached only in the multi-page case. gridItems is never null
				// here because it is created at the top of the method.
				if(gridItems==null||gridItems.size()>8){
					gridViewLinearLayout2.addView(getViewLinearLayout);
				}
	} 
	// Adapter over one page's item maps. getView inflates grid_view_item on every call and ignores
	// convertView. It sets the title, then shows empty_photo when the image key is null, or loads
	// the image through the shared bitmapUtils.
	@SuppressLint("ViewHolder")
	class GridItemAdapter extends BaseAdapter {
		List<Map<String, String>> gridViewItems;
		private GridItemAdapter(List<Map<String, String>> gridViewItems) {
			this.gridViewItems = gridViewItems;
		}	
		@Override
		public int getCount() {
			return gridViewItems.size();
		}
		@Override
		public Object getItem(int position) {
			return gridViewItems.get(position);
		}
		@Override
		public long getItemId(int position) {
			return position;
		}
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			  View view = getActivity().getLayoutInflater().inflate(R.layout.grid_view_item, null);
			  ImageView getMImageView = (ImageView)view.findViewById(R.id.getViewLinear);
			  TextView gridText = (TextView) view.findViewById(R.id.gridview_text1);
			  gridText.setText(gridViewItems.get(position).get("title").toString());
			if(gridViewItems.get(position).get("image")==null){
				getMImageView.setImageResource(R.drawable.empty_photo);
			}else{
				 bitmapUtils.display(getMImageView,gridViewItems.get(position).get("image").toString());
			}
				return view;
		}
	}
	// Serves views that are built in advance and never recycled. instantiateItem returns the page
	// view itself as the key, so isViewFromObject is an identity check.
	final class ListPagerAdapter extends PagerAdapter {
		  //自定义适配器，用于滑动时生成和销毁页面
		  private List<View> pages = null;
		  public ListPagerAdapter(List<View> pages) {
		    this.pages = pages; 
		  }
		  @Override
		  public void destroyItem(View container, int position, Object object) {
		    ((ViewPager)container).removeView(pages.get(position));
		  }
		  @Override
		  public int getCount() {
		    return pages.size();
		  }
		  @Override
		  public Object instantiateItem(View container, int position) {
		    ((ViewPager)container).addView(pages.get(position), 0);
		    return pages.get(position);
		  }
		  @Override
		  public boolean isViewFromObject(View arg0, Object arg1) {
		    return arg0 == arg1;
		  }
		}
	// Marks the dot for the selected page as focused and all others as unfocused. For example,
	// selecting page 2 of 3 leaves dots 0 and 1 unfocused.
	final class PageIndicatorListener implements OnPageChangeListener {
		private AtomicInteger what;
		private ImageView[] imageViews;
		public PageIndicatorListener(ImageView[] imageViews,AtomicInteger what) {
			this.what = what;
			this.imageViews = imageViews;
		}
		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {}
		@Override
		public void onPageSelected(int position) {
			what.getAndSet(position);
			for (int i = 0; i < imageViews.length; i++) {
				imageViews[position].setBackgroundResource(R.drawable.point_focused);
				if (position != i) {
					imageViews[i].setBackgroundResource(R.drawable.point_unfocused);
				}
				}
			}
		@Override
		public void onPageScrollStateChanged(int arg0) {
		}
		}
	
	public void addNavRowView(LinearLayout linearLayout,int ii,int gifRemaide){
		LinearLayout navRowLayout = new LinearLayout(context);
		navRowLayout.setBackgroundColor(Color.WHITE);
		android.widget.LinearLayout.LayoutParams navRowLayoutLP = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT,
				LayoutParams.WRAP_CONTENT);
		
		navRowLayoutLP.setMargins(horizontalMargin, verticalMargin, horizontalMargin, 0);
		navRowLayout.setOrientation(LinearLayout.HORIZONTAL);
		navRowLayout.setLayoutParams(navRowLayoutLP);
		
		// One equal-weight cell is built per item. Only cells whose URL is non-empty are
		// clickable, and each one records its item title as an analytics event.
		for(int i = 0;i < sections.get(ii).getShouyeitembeans().size();i++){
			LinearLayout linear = new LinearLayout(context);
			if(!TextUtils.isEmpty(sections.get(ii).getShouyeitembeans().get(i).getURL())){
				// The URL is stored as the cell's tag and read back on click, so the click opens
				// the URL the cell was built with.
				linear.setTag(""+sections.get(ii).getShouyeitembeans().get(i).getURL());
				final int position = i;
				linear.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						openUrl(""+linear.getTag());;
						CountEvent countEvent = AnalyticsEvents.createCountEvent(sections.get(ii).getShouyeitembeans().get(position).getTITLE(), null, null,null);
						CountEvent countEventWithInfo = AnalyticsEvents.createCountEventWithInfo(sections.get(ii).getShouyeitembeans().get(position).getTITLE(), null, null, null, null,null);
						AnalyticsEvents.trackCountEvent(getActivity(), StatEvent.NAVLIST.getCode()+"", countEvent, countEventWithInfo);
					}
				});
			}
			linear.setOrientation(LinearLayout.VERTICAL);
			// Width 0 with weight 1 splits the row evenly; for example, 4 items each get a quarter
			// of the width.
			LinearLayout.LayoutParams linearLP = new LinearLayout.LayoutParams(0,LinearLayout.LayoutParams.WRAP_CONTENT,1);
			linear.setLayoutParams(linearLP);
			linear.setGravity(Gravity.CENTER);
			ImageView img = new ImageView(context);
			LinearLayout.LayoutParams imgLP = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT,LayoutParams.WRAP_CONTENT);
			img.setAdjustViewBounds(true);
			img.setLayoutParams(imgLP);
			img.setPadding(gifRemaide, 10, gifRemaide, 10);// 图片左右边距用来加大图片间距
			// GIF addresses are fetched and decoded as animations; other images go through
			// bitmapUtils.
			loadImage(sections.get(ii).getShouyeitembeans().get(i).getIMG(), img);
			linear.addView(img);
			
			TextView text = new TextView(context);
			text.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT));
			text.setText(sections.get(ii).getShouyeitembeans().get(i).getTITLE());
			text.setTextSize(15);
			text.setTextColor(0xff000000);
			text.setSingleLine();
			linear.addView(text);
			
			navRowLayout.addView(linear);
		}
		linearLayout.addView(navRowLayout);
	}
	
	// Builds one row of 2 or 3 equal-width GifImageViews, each opening the URL of the item at its
	// own position. Any other adCount adds an empty row. The section needs at least adCount items,
	// or the get calls below throw.
	public void addAdRowView(LinearLayout linearLayout, final int ii, int adCount){
        LinearLayout adRowLayout = new LinearLayout(context);
        android.widget.LinearLayout.LayoutParams adRowLayoutLP = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT,
        		LayoutParams.WRAP_CONTENT);
		adRowLayoutLP.setMargins(horizontalMargin-10, horizontalMargin, horizontalMargin-10, 0);
        adRowLayout.setLayoutParams(adRowLayoutLP);
        adRowLayout.setOrientation(LinearLayout.HORIZONTAL);
		if(adCount==2){
			GifImageView imageView1 = new GifImageView(context);
			GifImageView imageView2 = new GifImageView(context);
			imageView1.setAdjustViewBounds(true);
			imageView2.setAdjustViewBounds(true);
			// One LayoutParams instance is shared by the images, so they all get the same weight
			// and 10-pixel side gaps.
			LinearLayout.LayoutParams imageViewLP = new LinearLayout.LayoutParams(0,LayoutParams.WRAP_CONTENT,1);
			imageViewLP.setMargins(10, 0, 10, 0);// 每个图片左右的空白区
			imageView1.setLayoutParams(imageViewLP);
			imageView2.setLayoutParams(imageViewLP);
			adRowLayout.addView(imageView1);
			adRowLayout.addView(imageView2);
			imageView1.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					openUrl(""+sections.get(ii).getShouyeitembeans().get(0).getURL());
				}
			});
			imageView2.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					openUrl(""+sections.get(ii).getShouyeitembeans().get(1).getURL());
				}
			});
			loadImage(sections.get(ii).getShouyeitembeans().get(0).getIMG(), imageView1);
			loadImage(sections.get(ii).getShouyeitembeans().get(1).getIMG(), imageView2);
		}else if(adCount==3){
			GifImageView imageView1 = new GifImageView(context);
			GifImageView imageView2 = new GifImageView(context);
			GifImageView imageView3 = new GifImageView(context);
			imageView1.setAdjustViewBounds(true);
			imageView2.setAdjustViewBounds(true);
			imageView3.setAdjustViewBounds(true);
			LinearLayout.LayoutParams imageViewLP = new LinearLayout.LayoutParams(0,LayoutParams.WRAP_CONTENT,1);
			imageViewLP.setMargins(10, 0, 10, 0);// 每个图片左右的空白区
			imageView1.setLayoutParams(imageViewLP);
			imageView2.setLayoutParams(imageViewLP);
			imageView3.setLayoutParams(imageViewLP);
			adRowLayout.addView(imageView1);
			adRowLayout.addView(imageView2);
			adRowLayout.addView(imageView3);
			imageView1.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					openUrl(""+sections.get(ii).getShouyeitembeans().get(0).getURL());
				}
			});
			imageView2.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					openUrl(""+sections.get(ii).getShouyeitembeans().get(1).getURL());
				}
			});
			imageView3.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					openUrl(""+sections.get(ii).getShouyeitembeans().get(2).getURL());
				}
			});
			loadImage(sections.get(ii).getShouyeitembeans().get(0).getIMG(), imageView1);
			loadImage(sections.get(ii).getShouyeitembeans().get(1).getIMG(), imageView2);
			loadImage(sections.get(ii).getShouyeitembeans().get(2).getIMG(), imageView3);
		}
		linearLayout.addView(adRowLayout);
	}
	
	// The adapter and the click handler both use the same filtered list of titled items, so a
	// tapped position maps to the right item's URL.
	public void addGridView(LinearLayout linearLayout, int i, int numColumn){
		final List<shouyeitembean> fer=new  ArrayList<shouyeitembean>();
		  if(sections.get(i).getShouyeitembeans()!=null&&sections.get(i).getShouyeitembeans().size()>0){
			  for(int d=0;d<sections.get(i).getShouyeitembeans().size();d++){
				  if(!TextUtils.isEmpty(sections.get(i).getShouyeitembeans().get(d).getTITLE())){
					  fer.add(sections.get(i).getShouyeitembeans().get(d));
				  }
			  }
		  }
        MyGridView gridView = new MyGridView(context);
        gridView.setNumColumns(numColumn);
        // The section index doubles as the view id.
        gridView.setId(i);
        gridView.setSelector(com.valmelia.libs.R.color.transparent);//设置item在点击后的背景颜色图
        gridView.setFocusable(false);
        gridView.setFocusableInTouchMode(false);
        gridView.setAdapter(new TitledGridAdapter(context, fer));
        LinearLayout.LayoutParams gridLP = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT,LayoutParams.FILL_PARENT);
        gridLP.setMargins(0, 0, 0, 0);
        gridView.setLayoutParams(gridLP);
        gridView.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int pos, long id) {
				openUrl(""+fer.get(pos).getURL());
			}
		});
        linearLayout.addView(gridView);
	}
	
	// Passes the section's whole item list and the screen width to NewsListAdapter2. Dividers are
	// 1 pixel of the qianhui colour.
	public void addArticleListView(LinearLayout linearLayout,int i){
		MyListView listView = new MyListView(context);
        listView.setId(i);
        listView.setDivider(context.getResources().getDrawable(R.color.qianhui));
        listView.setDividerHeight(1);
        listView.setFocusable(false);
        listView.setFocusableInTouchMode(false);
        listView.setBackgroundColor(Color.WHITE);
        listView.setAdapter(new NewsListAdapter2(sections.get(i).getShouyeitembeans(),context,screenWidth));
        LinearLayout.LayoutParams listViewLP = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT,LayoutParams.WRAP_CONTENT);
        listViewLP.setMargins(0, 0, 0, 0);
        listView.setLayoutParams(listViewLP);
        linearLayout.addView(listView);
	}
	
	// Shows the section's first item as one full-width image inside the standard margins. A tap
	// opens that item's URL, and the section must have at least one item.
	public void addSingleImageView(LinearLayout linearLayout, final int ii){
		GifImageView image = new GifImageView(context);
		image.setId(ii);
		image.setAdjustViewBounds(true);
		android.widget.LinearLayout.LayoutParams imageLP = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
		imageLP.setMargins(horizontalMargin, verticalMargin, horizontalMargin, 0);
		image.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				openUrl(""+sections.get(ii).getShouyeitembeans().get(0).getURL());
			}
		});
		loadImage(sections.get(ii).getShouyeitembeans().get(0).getIMG(), image);
		image.setLayoutParams(imageLP);
		linearLayout.addView(image);
	}
	
	// Sections are handled in list order, and those with an empty control id are skipped. An
	// unknown id adds nothing. Each section runs in its own try, so a failure clears the cache,
	// may trigger one reload, and the loop carries on with the next section.
	private void renderSections(LinearLayout LinearLayout) {
		if(sections.size()==0||sections==null){
			this.addEmptyView(LinearLayout);
			return ;
		}
		for(int i=0;i<sections.size();i++){
				if(TextUtils.isEmpty(sections.get(i).getControlId())){
					continue;
				}
				try{
					// A slider with a non-empty remarks string takes its style, scale, spacing,
					// corner, title and colour settings from the remark bean. Without remarks it
					// uses fixed defaults: type 0, scale 0.5, no spacing, square corners, title
					// mode "1", 0.3 opacity and white text.
					if(sections.get(i).getControlId().equals("slider")){//条目信息不为空
						if(sections.get(i).getShouyeitembeans()!=null&&sections.get(i).getShouyeitembeans().size()>=1){
							if(!TextUtils.isEmpty(sections.get(i).getIremarks())){
								String backgroundImage  = sections.get(i).getShouyeiremarkbean().getBackgroundImage();
								String foreColor=sections.get(i).getShouyeiremarkbean().getFontColor();
								boolean fristshow=sections.get(i).getShouyeiremarkbean().isFirstBanner();
								boolean radius=sections.get(i).getShouyeiremarkbean().isRadius();//圆角
								int bannerType=sections.get(i).getShouyeiremarkbean().getStyle();
								double heightScale=sections.get(i).getShouyeiremarkbean().getScale();
								double hNumber=sections.get(i).getShouyeiremarkbean().getHorizontalScale();
								int horizontalSpacing=sections.get(i).getShouyeiremarkbean().getHorizontalSpacing();
								String showTitle=sections.get(i).getShouyeiremarkbean().getShowTitle();
								double showTitleBgOpacity=sections.get(i).getShouyeiremarkbean().getShowTitleBgOpacity();
								// Each builder call is skipped once the fragment has no activity,
								// for example after it has been detached.
								if(getActivity()!=null){
									HomeLayoutBuilder.addBanner(title,LinearLayout,this.getActivity(), sections.get(i), screenWidth, HomeLayoutBuilder.sideMargin, HomeLayoutBuilder.topMargin,bannerType,heightScale,hNumber,horizontalSpacing,radius,showTitle,showTitleBgOpacity,foreColor,i);
								}
							}else{
								if(getActivity()!=null){
								HomeLayoutBuilder.addBanner(title,LinearLayout,this.getActivity(), sections.get(i), screenWidth, HomeLayoutBuilder.sideMargin, HomeLayoutBuilder.topMargin,0,0.5,0,0,false,"1",0.3,"FFFFFF",i);
								}
							}
						}
					}else if(sections.get(i).getControlId().equals("hot")){//条目信息不为空
						if(sections.get(i).getShouyeitembeans()!=null&&sections.get(i).getShouyeitembeans().size()>=1){
							if(getActivity()!=null){
								// The header bar gets its own BitmapUtils instead of the shared
								// one.
								HomeLayoutBuilder.addHeaderBar(1.0F,"","",LinearLayout,this.getActivity(), sections.get(i), screenWidth, HomeLayoutBuilder.sideMargin, HomeLayoutBuilder.topMargin,0,new BitmapUtils(this.getActivity()));
							}
						}
					}else if(sections.get(i).getControlId().equals("navIcon")){
						// The first item's URL chooses the layout. A section with no items makes
						// get(0) throw, and the catch turns that into an empty string.
						String urlString="";//判断型字符串
						try{
							urlString=sections.get(i).getShouyeitembeans().get(0).getURL();
						}catch(Exception e){
							urlString="";
						}
						
						//综合模块添加规则
						if(TextUtils.isEmpty(urlString)){
							//列表
							if(sections.get(i).getShouyeitembeans().size()<=5){
								this.addNavRowView(LinearLayout,i,imageSize);
							}else{
								//宫格
								this.addNavGridView(LinearLayout,i,imageSize);
							}
						}else{
							if(urlString.contains("showStyle=0")){
								if(sections.get(i).getShouyeitembeans().size()<=5){
									this.addNavRowView(LinearLayout,i,imageSize);
								}else{
									//宫格
									this.addNavGridView(LinearLayout,i,imageSize);
								}
							}else if(urlString.contains("showStyle=1")){
								HomeNavGridBuilder.addNavPager4Cols12(LinearLayout, i, context, sections, screenWidth, horizontalMargin, verticalMargin, 1, bitmapUtils);
							}else if(urlString.contains("showStyle=2")){
								HomeNavGridBuilder.addNavPager5Cols10(LinearLayout, i, context, sections, screenWidth, horizontalMargin, verticalMargin, 1, bitmapUtils);
							}else if(urlString.contains("showStyle=3")){
								HomeNavGridBuilder.addNavPager5Cols15(LinearLayout, i, context, sections, screenWidth, horizontalMargin, verticalMargin, 1, bitmapUtils);
							}else if(urlString.contains("showStyle=4")){
								HomeNavGridBuilder.addNavPager4Cols80(LinearLayout, i, context, sections, screenWidth, horizontalMargin, verticalMargin, 1, bitmapUtils);
							}else if(urlString.contains("showStyle=5")){
								HomeNavGridBuilder.addNavPager5Cols80(LinearLayout, i, context, sections, screenWidth, horizontalMargin, verticalMargin, 1, bitmapUtils);
							}else{
								//列表
								if(sections.get(i).getShouyeitembeans().size()<=5){
									this.addNavRowView(LinearLayout,i,imageSize);
								}else{
									//宫格
									this.addNavGridView(LinearLayout,i,imageSize);
								}
							}
						}
					}else if(sections.get(i).getControlId().equals("space")){//空格
							this.addSpaceView(LinearLayout, i);
					}else if(sections.get(i).getControlId().equals("line")){
							this.addLineView(LinearLayout, i);
					}else if(sections.get(i).getControlId().equals("title")){//标题栏
						// The heading text is the first item's title, so a title section needs at
						// least one item.
						this.addTitleBar(LinearLayout, sections.get(i).getShouyeitembeans().get(0).getTITLE());
					}else if(sections.get(i).getControlId().equals("articleList")){//文章列表
							if(sections.get(i).getShouyeitembeans()!=null&&sections.get(i).getShouyeitembeans().size()>=1){
							this.addArticleListView(LinearLayout,i);
							}
					}else if(sections.get(i).getControlId().equals("threeColumnAd")){
							// A three-column ad with no items is skipped without adding any view.
							if(!(sections.get(i).getShouyeitembeans()!=null&&sections.get(i).getShouyeitembeans().size()>0)){
								continue;
							}
							// With remarks, style 11 goes to the banner builder with all remark
							// settings. Style 12 goes with type 0, zero title opacity and white
							// text. Any other style falls through to the image row or grid.
							if(!TextUtils.isEmpty(sections.get(i).getIremarks())){
								String backgroundImage  = sections.get(i).getShouyeiremarkbean().getBackgroundImage();
								String foreColor=sections.get(i).getShouyeiremarkbean().getFontColor();
								boolean fristshow=sections.get(i).getShouyeiremarkbean().isFirstBanner();
								boolean radius=sections.get(i).getShouyeiremarkbean().isRadius();//圆角
								int bannerType=sections.get(i).getShouyeiremarkbean().getStyle();
								double heightScale=sections.get(i).getShouyeiremarkbean().getScale();
								double hNumber=sections.get(i).getShouyeiremarkbean().getHorizontalScale();
								int horizontalSpacing=sections.get(i).getShouyeiremarkbean().getHorizontalSpacing();
								String showTitle=sections.get(i).getShouyeiremarkbean().getShowTitle();
								double showTitleBgOpacity=sections.get(i).getShouyeiremarkbean().getShowTitleBgOpacity();
								if(bannerType==11){
									if(getActivity()!=null){
										HomeLayoutBuilder.addBanner(title,LinearLayout,this.getActivity(), sections.get(i), screenWidth, HomeLayoutBuilder.sideMargin, HomeLayoutBuilder.topMargin,bannerType,heightScale,hNumber,horizontalSpacing,radius,showTitle,showTitleBgOpacity,foreColor,i);
									}
								}else if(bannerType==12){
									// A missing or zero scale becomes 0.5; for example, 0 gives a
									// height of half the width.
									if(heightScale<=0) heightScale=0.5;
									if(getActivity()!=null){
										HomeLayoutBuilder.addBanner(title,LinearLayout,this.getActivity(), sections.get(i), screenWidth, HomeLayoutBuilder.sideMargin, HomeLayoutBuilder.topMargin,0,heightScale,hNumber,horizontalSpacing,radius,showTitle,0,"#ffffff",i);
									}
								}else{
								if(getActivity()!=null){
									// A first item with no title gets a 3-image row from
									// addGifRow; a titled one gets a 3-column titled grid.
									if(TextUtils.isEmpty(sections.get(i).getShouyeitembeans().get(0).getTITLE())){
										HomeLayoutBuilder.addGifRow(LinearLayout,sections,i,3,this.getActivity());
									}else{
										HomeLayoutBuilder.addGridView(LinearLayout,sections,i,3,this.getActivity());
									}
								}
							}
							}else{
								if(getActivity()!=null){
									if(TextUtils.isEmpty(sections.get(i).getShouyeitembeans().get(0).getTITLE())){
										HomeLayoutBuilder.addGifRow(LinearLayout,sections,i,3,this.getActivity());
									}else{
										HomeLayoutBuilder.addGridView(LinearLayout,sections,i,3,this.getActivity());
									}
								}
							}
					}else if(sections.get(i).getControlId().equals("oneColumnAd")){//单图
						// With a non-empty AD field, styles 2 and 3 build a web card from the
						// adServer address and register it in webViews. That address must be
						// non-empty, or nothing is added for the section. Every other case shows
						// the first item as a single image.
						if(!TextUtils.isEmpty(sections.get(i).getAD())){
							int bannerType=sections.get(i).getShouyeiremarkbean().getStyle();
							if(bannerType==2){
								String remarks=sections.get(i).getShouyeiremarkbean().getAdServer();
								float scale=sections.get(i).getShouyeiremarkbean().getScale();
								String bImg=sections.get(i).getShouyeiremarkbean().getAdBgImg();
								if(!TextUtils.isEmpty(remarks)){
									WebViewBuilder.addWebCard(LinearLayout,this.getActivity(), remarks, screenWidth, bannerType, webViews, scale, bImg);
								}
							}else if(bannerType==3){
								float scale=sections.get(i).getShouyeiremarkbean().getScale();
								String remarks=sections.get(i).getShouyeiremarkbean().getAdServer();
								String bImg=sections.get(i).getShouyeiremarkbean().getAdBgImg();
								if(!TextUtils.isEmpty(remarks)){
									WebViewBuilder.addWebCard(LinearLayout,this.getActivity(), remarks, screenWidth, bannerType, webViews, scale, bImg);
								}
							}else{
								this.addSingleImageView(LinearLayout, i);
							}
						}else{
							this.addSingleImageView(LinearLayout, i);
						}
					}else if(sections.get(i).getControlId().equals("twoColumnAd")){//双图
							// An untitled first item gives a two-image row; a titled one gives a
							// 2-column titled grid.
							if(TextUtils.isEmpty(sections.get(i).getShouyeitembeans().get(0).getTITLE())){
								this.addAdRowView(LinearLayout, i, 2);
							}else{
								this.addGridView(LinearLayout,  i, 2);
							}
					}
				}catch(Exception e){
					Logger2.log("首页数据装载异常");
					// Clearing the cache stops the same failing payload from being drawn from
					// cache on the next load.
					context.getSharedPreferences("user", Context.MODE_PRIVATE).edit().putString(channelKey, "").commit();
					// Only the first failure while needReload is true starts a reload. Later
					// failures in this render, and in later renders until the next refresh, only
					// log and clear the cache.
					if(needReload){
						loadRemoteData();
						needReload = false;
					}
				}
		}
		// showPvFlag为"0"时显示访问量
		if (!TextUtils.isEmpty(showPvFlag)&&showPvFlag.equals("0")) {
			addVisitCountView(LinearLayout, showPvFlag);//添加访问统计条目
		}
	}
	
	/**
	 * 首页数据的远程加载方法
	 */
	public void loadRemoteData() {
		// For example, an empty v3Key requests baseUrl followed by /MIS/visualization/android. A
		// v3Key of 7 requests baseUrl followed by the column path ending in channelid=7.
		String configBaseUrl;
		if(TextUtils.isEmpty(v3Key)) {//默认为空
			configBaseUrl = baseUrl+dataPath;
		}else {
			configBaseUrl = baseUrl+columnPath+v3Key;
		}
		Logger2.log("首页数据地址："+configBaseUrl);
		HttpUtils httpUtils = new HttpUtils();
		httpUtils.send(HttpMethod.POST, configBaseUrl, new RequestCallBack<String>() {
			/**
			 * 请求异常
			 */
			@Override
			public void onFailure(HttpException arg0, String arg1) {
				// On failure the screen keeps whatever was drawn from cache. The last stored visit
				// count is pushed through message 3 so the counter still shows a value.
				Logger2.log("原生首页获取失败");
				refreshLayout.setRefreshing(false);
				SharedPreferences userPrefs = context.getSharedPreferences("user",Context.MODE_PRIVATE);
				pvCount = userPrefs.getString("pv", "");
				uiHandler.sendEmptyMessage(3);
				loadingView.setVisibility(View.GONE);
			}

			@Override
			public void onLoading(long total, long current, boolean isUploading) {
			}

			@Override
			public void onStart() {
			}
			/**
			 * 请求成功
			 */
			@Override
			public void onSuccess(ResponseInfo<String> arg0) {
				refreshLayout.setRefreshing(false);
				loadingView.setVisibility(View.GONE);
				SharedPreferences userPrefs = context.getSharedPreferences("user",Context.MODE_PRIVATE);// 获取栏目数据缓存
				String channelSourceData = userPrefs.getString(channelKey, "");// 将缓存的string取出
				// An empty reply leaves the cache and the screen unchanged, although the spinner
				// and loading view were already cleared above.
				if (!TextUtils.isEmpty(arg0.result)) {// 判断是否为空
					if (channelKey.equals("shouye")) {
						// A seeNumType of "1" suppresses the visit-count request. Null or any
						// other value lets it run.
						String seeNumType = UserPrefs.getSeeNumType(getActivity());
						if (seeNumType==null||!seeNumType.equals("1")) {
							loadVisitCount();// 访问量统计
						}
					}
					// An identical payload was already drawn by loadData from the cache, so it is
					// not parsed or drawn again.
					if (channelSourceData.equals(arg0.result)) {// 与缓存相同则不重绘，否则缓存远程数据并重绘
						Logger2.log("首页数据一样");
					}else {
						Logger2.log("首页数据不一样");
						try {
							// parseHomePage never throws, so the payload's "data" list is checked here.
							new JSONObject(arg0.result).getJSONArray("data");
						} catch (JSONException e) {
							Logger2.log("首页数据解析异常");
							return;
						}
						// The new payload is cached before it is drawn, and the container is
						// emptied so the new sections replace the old ones instead of following
						// them.
						SharedPreferences.Editor editor = userPrefs.edit();
						editor.putString(channelKey, arg0.result);
						editor.commit();
						channelListLayout.removeAllViews();
						parseAndRender(arg0.result);
					}
				}
			}
		});
	}
	
	/**
	 * 访问量记录的远程加载方法
	 */
	public void loadVisitCount() {
		// POSTs to the visitCount path under baseUrl. When the request fails, the field falls back
		// to the cached "pv" value but nothing is posted to the handler.
		HttpUtils httpUtils = new HttpUtils();
		Logger2.log("访问量接口地址："+baseUrl+"/Interface/Recodrd/visitCount");
		httpUtils.send(HttpMethod.POST, baseUrl+"/Interface/Recodrd/visitCount", new RequestCallBack<String>() {
			/**
			 * 请求异常
			 */
			@Override
			public void onFailure(HttpException arg0, String arg1) {
				SharedPreferences userPrefs = context.getSharedPreferences("user",Context.MODE_PRIVATE);
				pvCount = userPrefs.getString("pv", "");
			}

			@Override
			public void onLoading(long total, long current, boolean isUploading) {
				System.out.println(current+"/"+total);
			}

			@Override
			public void onStart() {
			}
			/**
			 * 请求成功
			 */
			@Override
			public void onSuccess(ResponseInfo<String> arg0) {
				// The count is cached under "pv" whatever the return code. It reaches the screen
				// only when showPvFlag is "0" and the return code is "0".
				Pvbean pvBean = JsonDataParser.parsePvBean(arg0.result);
				SharedPreferences userPrefs = context.getSharedPreferences("user",Context.MODE_PRIVATE);
				// This local variable hides the field of the same name, which is why the field is
				// set through ShouyeFragment.this below.
				String pvCount = pvBean.getData();
				SharedPreferences.Editor editor = userPrefs.edit();
				editor.putString("pv", pvCount);
				editor.commit();
				if(!TextUtils.isEmpty(showPvFlag)&&showPvFlag.equals("0")){
					if(pvBean.getReturnCode().equals("0")){
						ShouyeFragment.this.pvCount = pvBean.getData();
						uiHandler.sendEmptyMessage(3);
					}
				}
			}
		});
	}
	
	/**
	 * 解析首页数据的方法
	 * @param data
	 */
	public void parseAndRender(String data) {
			// sections is reset before parsing. If parsing throws, the list stays empty, no render
			// message is posted and only the loading view is hidden.
			sections = new ArrayList<shouyebean>();
			try {
				sections = HomePageParser.parseHomePage(data);
				// Read from the same payload as the sections, so the visit-count row follows
				// whatever layout was last parsed.
				showPvFlag = JsonDataParser.parseViews(data);
				uiHandler.sendEmptyMessage(1);
			} catch (JSONException e) {
				Logger2.log("首页数据解析异常");
				loadingView.setVisibility(View.GONE);
			}
	}
	
	// UrlUtils.joinUrl combines the path with baseUrl. The eight suffix checks cover every upper
	// and lower case form of .gif.
	public void loadImage(String url,ImageView img){
		String fullUrl = UrlUtils.joinUrl(baseUrl, url);
		if(fullUrl.endsWith(".gif")||fullUrl.endsWith(".GIF")||fullUrl.endsWith(".Gif")||fullUrl.endsWith(".GIf")||fullUrl.endsWith(".gIF")||fullUrl.endsWith(".GiF")||fullUrl.endsWith(".giF")||fullUrl.endsWith(".gIf")){
			AsyncHttpClient client=new AsyncHttpClient();
			// GIF bytes are downloaded through AsyncHttpClient and decoded into an animated
			// GifDrawable. A download failure leaves the view as it was. A decode failure sets a
			// null drawable, which clears the image.
			AsyncHttpResponseHandler handler=new AsyncHttpResponseHandler(){
			
				@Override
				public void onFailure(int arg0, Header[] arg1, byte[] arg2,
						Throwable arg3) {
				}
				
				@Override
				public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
					GifDrawable gifFromByte;
					try {
						gifFromByte=new GifDrawable(arg2);
					} catch (IOException e) {
						Logger2.log("加载图失败");
						gifFromByte=null;
					}
					img.setImageDrawable(gifFromByte);
				}
			};
			client.get(fullUrl, handler);
		}else{
			// Every other format, and any address that does not end in a GIF suffix, is loaded as
			// a still image with the shared BitmapUtils.
			bitmapUtils.display(img, fullUrl);
		}
	}
	
	public void openUrl(String baseUrl) {
		// The parameter hides the static baseUrl. The string is handed on unchanged together with
		// a fixed label for this screen.
		PlayerLauncher.openWithLabel(getActivity(), baseUrl, null, "首页");
	}

	@Override
	public void onResume() {
		super.onResume();
	}
	@Override
	public void onPause() {
		super.onPause();
		// Calls WebView.onPause on every collected web view.
		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB) {
			if(webViews!=null){
				Iterator<WebView> viewIterator = webViews.iterator();
				while(viewIterator.hasNext()){
					WebView v = viewIterator.next();
					if(v==null){
						continue;
					}
					v.onPause();
				}
			}
		}
	}
	/**
	 * 判断是否可见
	 */
	public static boolean isWebViewVisible(WebView v)  
	{  
		// The result comes from the last getLocalVisibleRect call; the earlier calls only fill r.
		// That call returns true when any part of the view is inside its visible area.
		Rect r=new Rect();
		v.getHitRect(r);
		v.getLocalVisibleRect(r);
		return  v.getLocalVisibleRect(r);
	}
	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		// When the page is hidden, every collected web view receives ipause(), not only those
		// tagged 3.
		if (!isVisibleToUser) {// 页面不可见时暂停所有webView
			if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB) {
				if(webViews!=null){
					Iterator<WebView> viewIterator = webViews.iterator();
					while(viewIterator.hasNext()){
						WebView v = viewIterator.next();
						if(v==null){
							continue;
						}
						v.loadUrl("javascript:ipause()");
					}
				}
			}
			Log.i("OTH", "退出首页模块-"+title);
			// Leaving records an "end" page event and entering records a "start" event, both under
			// the SHOUYE route with title as the page name.
			PageEvent pageEvent = AnalyticsEvents.createPageEvent(title, null, null, null);
			PageEvent pageEventWithInfo = AnalyticsEvents.createPageEventWithInfo(title, null, null, null, null, null);
			AnalyticsEvents.trackPageEvent(getActivity(), "end", PageRoute.SHOUYE.getKey(), pageEvent, pageEventWithInfo);
		} else {
			Log.i("OTH", "进入首页模块-"+title);
			PageEvent pageEvent = AnalyticsEvents.createPageEvent(title, null, null, null);
			PageEvent pageEventWithInfo = AnalyticsEvents.createPageEventWithInfo(title, null, null, null, null, null);
			AnalyticsEvents.trackPageEvent(getActivity(), "start", PageRoute.SHOUYE.getKey(), pageEvent, pageEventWithInfo);
		}
	}
	
	
}
