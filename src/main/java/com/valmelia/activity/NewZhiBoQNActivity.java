/*
 * Shows a tabbed list of live TV channels fetched from the video server. onCreate sets up a
 * progress and error layout, then loadLiveList posts to the channel endpoint. A successful
 * response is cached in the user preferences and parsed into liveList, while a failed request
 * falls back to the last cached response. A non-empty list leads to showTabs, which swaps in the
 * tab layout and a pager with one title per channel, plus an optional leading all-channels tab. An
 * empty, too-short or unparseable response shows the error image, and tapping that image repeats
 * the request.
 */
package com.valmelia.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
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

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.valmelia.bean.LiveInfo;
import com.valmelia.fragment.CategoryTabStrip;
import com.valmelia.fragment.NewZhiBoQNVideoFragment;
import com.valmelia.xiushui.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

import unnamed.AppConfig;
import unnamed.JsonDataParser;
import unnamed.Logger2;
import unnamed.UserPrefs;

/**
 * 电视直播
 *
 */
public class NewZhiBoQNActivity extends FragmentActivity implements
		View.OnClickListener {

	/**
	 * Static, so the parsed channels outlive this instance; replaced on each successful parse.
	 */
	public static ArrayList<LiveInfo> liveList;
	Context context;
	LinearLayout mainLayout;
	LayoutInflater inflater;
	RelativeLayout mainContainer, progressLayout;
	private CategoryTabStrip tabStrip;
	private ViewPager viewPager;
	private MyPagerAdapter pagerAdapter;
	private ImageView back, errorImg;
	private TextView title;
	private List<String> titles = new ArrayList<String>();

	@SuppressLint("NewApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);// 去除title
		// Translucent status and navigation bars are requested only on API 19 and up, where those
		// flags exist.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			Window window = getWindow();
			window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
			window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
		}
		setContentView(R.layout.pro_null);

		mainLayout = (LinearLayout) findViewById(R.id.line_main);
		mainContainer = (RelativeLayout) findViewById(R.id.rela_main);
		inflater = LayoutInflater.from(this);
		context = this;

		// 错误蒙层
		errorImg = (ImageView) findViewById(R.id.img_error);
		errorImg.setOnClickListener(this);
		progressLayout = (RelativeLayout) findViewById(R.id.public_pro_relative);

		back = (ImageView) findViewById(R.id.back);
		back.setOnClickListener(this);
		title = (TextView) findViewById(R.id.title);
		title.setText("电视直播");

		progressLayout.setVisibility(View.VISIBLE);

		loadLiveList();
	}

	public void loadLiveList() {
		HttpUtils httpUtils = new HttpUtils();
		String interfaceUrl = UserPrefs.getVideoIp(this)
				+ AppConfig.liveChannelPath;
		httpUtils.send(HttpRequest.HttpMethod.POST, interfaceUrl,
				new RequestCallBack<String>() {

					@Override
					public void onLoading(long total, long current,
                                          boolean isUploading) {
						System.out.println(current + "/" + total);
					}

					@Override
					public void onStart() {
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						if (context != null) {
							SharedPreferences preferences = getSharedPreferences(
									"user", MODE_PRIVATE);
							String json = preferences.getString("zhibo_all", "");

							try {
								// The cached text is used only if it is longer than five
								// characters. An empty string, or [] with two characters, shows
								// the error image without parsing.
								if ((!json.equals("")) && (json.length() > 5)) {
									liveList = JsonDataParser
											.parseLiveList(json);
									if (liveList == null
											|| liveList.size() == 0) {
										errorImg.setVisibility(View.VISIBLE);
										progressLayout
												.setVisibility(View.GONE);
									} else {
										errorImg.setVisibility(View.GONE);
										showTabs();
									}
								} else {
									errorImg.setVisibility(View.VISIBLE);
									progressLayout.setVisibility(View.GONE);
								}
							} catch (JSONException e1) {
								e1.printStackTrace();
								errorImg.setVisibility(View.VISIBLE);
								progressLayout.setVisibility(View.GONE);
							}
						}
					}

					@Override
					public void onSuccess(ResponseInfo<String> arg0) {
						try {
							if (context != null) {
								SharedPreferences preferences = getSharedPreferences(
										"user", MODE_PRIVATE);
								String json = preferences.getString("zhibo_all",
										"");
								Logger2.log("直播:" + arg0.result);

								// The cache is rewritten only when the response differs from what
								// is stored. It is written before parsing, so even an unparseable
								// response replaces the cached copy.
								if (!json.equals(arg0.result)) {
									SharedPreferences.Editor editor = preferences
											.edit();
									editor.putString("zhibo_all", arg0.result);
									editor.commit();
								}

								if ((!arg0.result.equals("")
										&& (arg0.result.length() > 5))) {
									liveList = JsonDataParser
											.parseLiveList(arg0.result);

									if (liveList == null
											|| liveList.size() == 0) {
										errorImg.setVisibility(View.VISIBLE);
										progressLayout
												.setVisibility(View.GONE);
									} else {
										errorImg.setVisibility(View.GONE);
										showTabs();
									}
								} else {
									errorImg.setVisibility(View.VISIBLE);
									progressLayout.setVisibility(View.GONE);
								}
							}

						} catch (JSONException e) {
							e.printStackTrace();
							errorImg.setVisibility(View.VISIBLE);
							progressLayout.setVisibility(View.GONE);
						}
					}
				});
	}

	public void showTabs() {
		mainLayout.setVisibility(View.GONE);
		// The placeholder layout is hidden, and the inflated tab layout is added inside
		// mainContainer.
		View myView = inflater.inflate(R.layout.activity_newzhibo, null);
		mainContainer.addView(myView);

		tabStrip = (CategoryTabStrip) myView.findViewById(R.id.category_strip);
		viewPager = (ViewPager) myView.findViewById(R.id.view_pager);
		pagerAdapter = new MyPagerAdapter(getSupportFragmentManager());
		viewPager.setAdapter(pagerAdapter);
		// Keeps pages alive so switching channels does not rebuild fragments. With n channels the
		// limit is n, which covers all n pages, or n+1 with the all tab.
		viewPager.setOffscreenPageLimit(liveList.size());
		tabStrip.setViewPager(viewPager);

		// The inflated layout has its own back button and title with the same ids, so they are
		// rebound; onClick's R.id.back case serves both back views.
		back = (ImageView) myView.findViewById(R.id.back);
		back.setOnClickListener(this);
		title = (TextView) myView.findViewById(R.id.title);
		title.setText("电视直播");
	}

	public class MyPagerAdapter extends FragmentPagerAdapter {

		public MyPagerAdapter(FragmentManager fm) {
			super(fm);
			// The all tab comes first unless the getIsVideoAll preference equals 1. Titles are
			// appended to the activity's list, not replaced.
			if (!UserPrefs.getIsVideoAll(NewZhiBoQNActivity.this).equals("1"))
				titles.add("全部");
			if (liveList != null)
				for (int i = 0; i < liveList.size(); i++) {
					titles.add("" + liveList.get(i).getName());
				}
		}

		@Override
		public CharSequence getPageTitle(int position) {
			return titles.get(position);
		}

		@Override
		public int getCount() {
			return titles.size();
		}

		@Override
		public Fragment getItem(int position) {
			// The pager position goes straight to the fragment. With the all tab present, position
			// 0 is that tab and channel i sits at position i+1; without it, channel i is at i.
			return NewZhiBoQNVideoFragment.newInstance(position);
		}

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			this.finish();
		}
		// Returning false for every key, including back after finishing, leaves the event
		// unconsumed.
		return false;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.img_error:
			loadLiveList();// 出现蒙层重新加载数据
			break;
		case R.id.back:
			// 返回
			this.finish();
			break;
		}
	}

}
