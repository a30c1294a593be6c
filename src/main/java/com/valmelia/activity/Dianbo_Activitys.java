/*
 * Shows the video-on-demand screen. It fetches a channel list over HTTP, caches the raw JSON, then
 * swaps a loading layout for a tab strip with one ViewPager page per channel. The isDJ intent
 * extra chooses between two server addresses. onCreate builds the placeholder layout and calls
 * loadChannels; its callbacks fill the static channels list and call showChannelTabs, whose
 * MyPagerAdapter re-reads the cached JSON from the "user" preferences under "dianbo_tab". When the
 * request fails, the last cached list is used instead, and tapping the error image starts a new
 * load.
 */
package com.valmelia.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ralbenia.analytics.data.message.PageEvent;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.valmelia.bean.DianboInfo;
import com.valmelia.fragment.CategoryTabStrip;
import com.valmelia.fragment.NewDianBoFragment;
import com.valmelia.fragment.NewDianboOnefragment;
import com.valmelia.xiushui.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

import unnamed.JsonDataParser;
import unnamed.AppConfig;
import unnamed.PageRoute;
import unnamed.ColorUtils;
import unnamed.AnalyticsEvents;
import unnamed.Logger2;
import unnamed.UserPrefs;

public class Dianbo_Activitys extends FragmentActivity implements View.OnClickListener {
	private CategoryTabStrip tabStrip;
	private ViewPager viewPager;
	private MyPagerAdapter pagerAdapter;
	private View backView;
	private TextView titleView;
	/**
	 * Static, so the parsed list outlives this activity instance. It is reassigned by each load
	 * callback and again by MyPagerAdapter's constructor.
	 */
	public static ArrayList<DianboInfo> channels;
	private ImageView searchImage;
	RelativeLayout proRelative;
	LinearLayout mainLine;
	RelativeLayout mainContainer;
	LayoutInflater inflater;
	Context context;
	ImageView errorImage;// 数据错误和网络不可用
	/**
	 * Set from the launching intent in onCreate and read by loadChannels to pick the server
	 * address. Being static, it keeps the value from the last launch.
	 */
	public static boolean isDJ = false;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// On KitKat the window gets translucent status and navigation bars. The Lollipop block
		// below runs after this one and clears those same flags, so on Lollipop and later only the
		// transparent status bar with fullscreen layout remains.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
		}
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {

			Window window = getWindow();

			window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS | WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);

			// LAYOUT_FULLSCREEN with LAYOUT_STABLE lets content draw under the status bar.
			// setStatusBarColor only takes effect because FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS is
			// added.
			window.getDecorView().setSystemUiVisibility(android.view.View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | android.view.View.SYSTEM_UI_FLAG_LAYOUT_STABLE);

			window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);

			window.setStatusBarColor(Color.TRANSPARENT);
		}
		setContentView(R.layout.pro_null);
		Intent intent = getIntent();
		// Defaults to false when the extra is absent, which selects the regular channel address.
		isDJ = intent.getBooleanExtra("isDJ",false);
		Logger2.debug("isDJ:" + isDJ);
		View mainBg = findViewById(R.id.layout_main_bg);
		View titleBg = findViewById(R.id.layout_maintitle_bg);
		// The theme colour is applied only when both views exist in this layout. showChannelTabs
		// repeats this for its own inflated title bar.
		if (mainBg != null && titleBg != null) {
			String colorText = UserPrefs.getMainColor(this);
			int color = ColorUtils.parseColor(colorText);
			mainBg.setBackgroundColor(color);
			titleBg.setBackgroundColor(color);
		}
		mainLine = (LinearLayout)findViewById(R.id.line_main);
		mainContainer=(RelativeLayout)findViewById(R.id.rela_main);
		inflater = LayoutInflater.from(this);
		context = this;
		proRelative = (RelativeLayout) findViewById(R.id.public_pro_relative);
		backView = findViewById(R.id.back);
		backView.setOnClickListener(this);
		titleView = (TextView) findViewById(com.daasuu.ei.R.id.title);
		titleView.setText("点播");
		errorImage = (ImageView)findViewById(R.id.img_error);
		errorImage.setOnClickListener(this);
		searchImage = (ImageView) findViewById(R.id.map_image);
		searchImage.setImageResource(R.drawable.dianbo_sousuo);
		searchImage.setVisibility(View.GONE);
		searchImage.setOnClickListener(this);
		loadChannels();
	}

	/**
	 * Sends a POST to the channel endpoint and leaves it to the callbacks to show either the tabs
	 * or the error image. It is called from onCreate and again each time the error image is
	 * tapped.
	 */
	public void loadChannels() {

		HttpUtils http = new HttpUtils();
		String url;
		if (isDJ){
			url = UserPrefs.getVideoIpDj(this) + AppConfig.vodChannelAltPath;
		}else {
			url = UserPrefs.getVideoIp(this) + AppConfig.vodChannelPath;
		}
		Logger2.debug("获取点播频道URL：" + url);
		http.send(HttpRequest.HttpMethod.POST, url, new RequestCallBack<String>() {

			@Override
			public void onLoading(long total, long current, boolean isUploading) {
				System.out.println(current + "/" + total);
			}

			@Override
			public void onStart() {

			}

			@Override
			public void onFailure(HttpException error, String msg) {

				// After the toast, falls back to whatever JSON an earlier successful load stored.
				// A cached string of five characters or fewer is treated like an empty one, so the
				// error image shows and the progress layout is hidden.
				if (context != null) {
					try {
						Toast.makeText(Dianbo_Activitys.this,
								getResources().getText(R.string.get_fail),
								Toast.LENGTH_SHORT).show();
						SharedPreferences sp = Dianbo_Activitys.this.getSharedPreferences("user", Context.MODE_PRIVATE);
						String dianboJson = sp.getString("dianbo_tab", "");
						if (!dianboJson.equals("") && dianboJson.length() > 5) {
							channels = JsonDataParser.parseDianboList(dianboJson);
							if (channels != null && channels.size() != 0) {
								proRelative.setVisibility(View.GONE);
								errorImage.setVisibility(View.GONE);
								showChannelTabs();
							} else {
								errorImage.setVisibility(View.VISIBLE);
								proRelative.setVisibility(View.GONE);
							}
						} else {
							errorImage.setVisibility(View.VISIBLE);
							proRelative.setVisibility(View.GONE);
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}

			@Override
			public void onSuccess(ResponseInfo<String> info) {
				Logger2.debug("获取点播频道成功：" + info.result);
				try {
					if (context != null) {
						SharedPreferences sp = Dianbo_Activitys.this.getSharedPreferences("user", Context.MODE_PRIVATE);
						// The cache is rewritten only when the response differs from what is
						// stored. commit writes synchronously, so the adapter built in
						// showChannelTabs reads this new response. An empty or short reply is
						// cached too, because the length check comes after this write.
						if (!sp.getString("dianbo_tab", "").equals(info.result)) {
							SharedPreferences.Editor et = sp.edit();
							et.putString("dianbo_tab", info.result);
							et.commit();
						}
						if (!info.result.equals("") && info.result.length() > 5) {
							channels = JsonDataParser.parseDianboList(info.result);
							if (channels != null && channels.size() != 0) {
								errorImage.setVisibility(View.GONE);
								showChannelTabs();
							} else {
								errorImage.setVisibility(View.VISIBLE);
								proRelative.setVisibility(View.GONE);
							}
						} else {
							errorImage.setVisibility(View.VISIBLE);
						}

					}
				} catch (JSONException e) {
					e.printStackTrace();
					errorImage.setVisibility(View.VISIBLE);
					proRelative.setVisibility(View.GONE);
				}
			}
		});
	}


	/**
	 * Replaces the placeholder by hiding mainLine and adding the inflated tab layout to
	 * mainContainer. It requires channels to be non-null, since its size sets the offscreen page
	 * limit. The back, title and search views are looked up again in the inflated view and
	 * rebound, because the earlier references point into the hidden layout.
	 */
	public void showChannelTabs() {
		mainLine.setVisibility(View.GONE);
		View baseView = inflater.inflate(R.layout.activity_main_fragemnt, null);
		mainContainer.addView(baseView);
		// mainBg is searched across the whole window, while titleBg is searched only inside the
		// new view.
		View mainBg = findViewById(R.id.layout_main_bg);
		View titleBg = baseView.findViewById(R.id.layout_maintitle_bg);
		if (mainBg != null && titleBg != null) {
			String colorText = UserPrefs.getMainColor(this);
			int color = ColorUtils.parseColor(colorText);
			mainBg.setBackgroundColor(color);
			titleBg.setBackgroundColor(color);
		}

	    tabStrip = (CategoryTabStrip) baseView
				.findViewById(R.id.category_strip);
		viewPager = (ViewPager)baseView.findViewById(R.id.view_pager);
		pagerAdapter = new MyPagerAdapter(getSupportFragmentManager());
		viewPager.setAdapter(pagerAdapter);

		// Keeping as many offscreen pages as there are channels keeps every channel fragment alive
		// once it is created; for example, 4 channels keep all 4 pages loaded.
		viewPager.setOffscreenPageLimit(channels.size());

		tabStrip.setViewPager(viewPager);
		backView = baseView.findViewById(R.id.back);
		backView.setOnClickListener(this);
		titleView = (TextView) baseView.findViewById(com.daasuu.ei.R.id.title);
		titleView.setText("点播");

		searchImage = (ImageView) baseView.findViewById(R.id.map_image);
		searchImage.setImageResource(R.drawable.dianbo_sousuo);
		searchImage.setVisibility(View.GONE);
		searchImage.setOnClickListener(this);
	}

	/**
	 * Filled by MyPagerAdapter's constructor. getCount and getPageTitle both read it, so its size
	 * decides the number of tabs.
	 */
	private List<String> pageTitles = new ArrayList<String>();
	/**
	 * Builds one page per cached channel. If channels is null after the parse attempt, a single
	 * page titled 视频 is shown and gets no channel id.
	 */
	public class MyPagerAdapter extends FragmentPagerAdapter {
	       
		public MyPagerAdapter(FragmentManager fm) {
			super(fm);
			SharedPreferences sp = Dianbo_Activitys.this.getSharedPreferences("user", Context.MODE_PRIVATE);
			String dianboJson = sp.getString("dianbo_tab", "");
			try {
				channels = JsonDataParser.parseDianboList(dianboJson);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			if (channels != null) {
				for (int i = 0; i < channels.size(); i++) {
					// Concatenating with "" turns a null name into the text "null" instead of
					// throwing.
					pageTitles.add(channels.get(i).getName() + "");
				}
			} else {
				pageTitles.add("视频");
			}
		}
	       
		@Override
		public CharSequence getPageTitle(int position) {
			return pageTitles.get(position);
		}
	       
		@Override
		public int getCount() {
			return pageTitles.size();
		}
	       
		@Override
		public Fragment getItem(int position) {
			// A channel with a non-empty sub-channel list gets NewDianboOnefragment, which
			// receives only its position. Any other channel gets NewDianBoFragment with its
			// channel id. getChannelList must not return null here.
			if (channels != null) {
				return (channels.get(position).getChannelList().size() > 0 ?
						NewDianboOnefragment.newInstance(position)
						:NewDianBoFragment.newInstance(position,channels.get(position).getId()));

			} else {

				return NewDianBoFragment.newInstance(position,null);
			}
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first Back press finishes the activity; repeats from a held key are ignored.
		// Returning false leaves the event unconsumed.
		if(keyCode==KeyEvent.KEYCODE_BACK&&event.getRepeatCount()==0){
			finish();
		}
		return false;
	}
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.back:
			finish();
			break;
		// onCreate and showChannelTabs both hide the search icon, so this toast is reached only if
		// the icon is made visible.
		case R.id.map_image://搜索
			Toast.makeText(this, "搜索接口", Toast.LENGTH_SHORT).show();
			break;
		// Tapping the error image repeats the whole channel request.
		case R.id.img_error:
			loadChannels();
			break;
		default:
			break;
		}
		
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Each resume logs a "start" page event for the VOD route, paired with the "end" event
		// sent in onPause.
		PageEvent pageEvent = AnalyticsEvents.createPageEvent(PageRoute.VODVIDEO.getTitle(), null, null, null);
		PageEvent pathEvent = AnalyticsEvents.createPageEventWithInfo(PageRoute.VODVIDEO.getTitle(), null, null, null, null, null);
		AnalyticsEvents.trackPageEvent(Dianbo_Activitys.this, "start", PageRoute.VODVIDEO.getKey(), pageEvent, pathEvent);
	}

	@Override
	protected void onPause() {
		super.onPause();
		PageEvent pageEvent = AnalyticsEvents.createPageEvent(PageRoute.VODVIDEO.getTitle(), null, null, null);
		PageEvent pathEvent = AnalyticsEvents.createPageEventWithInfo(PageRoute.VODVIDEO.getTitle(), null, null, null, null, null);
		AnalyticsEvents.trackPageEvent(Dianbo_Activitys.this, "end", PageRoute.VODVIDEO.getKey(), pageEvent, pathEvent);
	}
}
