/*
 * Runs a first-launch guide: onCreate compares the first character of the installed version name
 * with the version saved in the "user" preferences and either jumps straight to WelcomeActivity or
 * shows a three-page fragment pager. initView picks one of two fragment sets by AppConfig.appKey
 * and, until the user has agreed, overlays an agreement panel whose two links open URLs fetched by
 * fetchAgreementUrls. The page listeners call onHide on the page being left and onShow on the new
 * one, with currentPage as the shared record of the visible page. Once the user swipes past the
 * first page, the current version is saved so later launches skip the guide.
 */
package com.valmelia.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest.HttpMethod;
import com.valmelia.fragment.GuideBaseFragment;
import com.valmelia.fragment.GuideFristFragment;
import com.valmelia.fragment.GuideLastFragment;
import com.valmelia.fragment.GuideSecondFragment;
import com.valmelia.fragment.Guide_CN_FristFragment;
import com.valmelia.fragment.Guide_CN_LastFragment;
import com.valmelia.fragment.Guide_CN_SecondFragment;
import com.valmelia.view.GuideViewPager;
import com.valmelia.xiushui.R;
import com.tencent.smtt.sdk.WebView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.AppConfig;
import unnamed.PlayerLauncher;
import unnamed.Logger2;
import unnamed.UserPrefs;

public class GuidePagerActivity extends FragmentActivity {

	/**
	 * Custom pager that holds the fragments from the list below; it is found in the layout by
	 * initView.
	 */
	private GuideViewPager viewPager;
	private ViewGroup indicatorContainer;
	/**
	 * Dot indicators, created only in the default (non-"18cnapp") branch of initView; they stay
	 * null otherwise.
	 */
	private ImageView[] indicatorViews;
	/**
	 * Both the adapter and the listeners index this list, so its order is the page order.
	 */
	private List<GuideBaseFragment> fragments = new ArrayList<GuideBaseFragment>();

	private BaseFragmentAdapter pagerAdapter;
	/**
	 * 识别当前是否为第一次运行或版本升级到第一次运行
	 */
	private SharedPreferences preferences;
	// sharePreferences对应的版本号
	private String savedVersion = "";
	// 是否开启版本检测
	private boolean checkVersion = true;

	// 当前Fragment
	private int currentPage;
	// 当前的版本号
	private String currentVersionName = "";

	// 涉及到隐私权限的
	private RelativeLayout agreementLayout;
	private String userAgreementUrl;// 用户协议
	private String privacyPolicyUrl;// 隐私政策

	/**
	 * ViewPager切换监听
	 */
	OnPageChangeListener pageChangeListener = new OnPageChangeListener() {
		@Override
		public void onPageSelected(int position) {
			// The last page gets no dots, so the container is hidden there and shown again when
			// the user swipes back.
			if (position == fragments.size() - 1) {// 位于最后页面
				indicatorContainer.setVisibility(View.GONE);
			} else {
				indicatorContainer.setVisibility(View.VISIBLE);
			}

			selectIndicator(position);

			// Despite its name, this is the page being entered; oldFragment2 is the page being
			// left, because currentPage is not yet updated.
			GuideBaseFragment oldFragment = fragments.get(position);
			GuideBaseFragment oldFragment2 = fragments.get(currentPage);

			// Hide runs before show, so the outgoing page can stop its work before the incoming
			// one starts.
			oldFragment2.onHide();
			oldFragment.onShow();

			// 记录当前页的位置
			currentPage = position;
			// 修改版本号
			if (position > 0) {
				// Runs on every page after the first, for example when moving 0→1 or 1→2. The
				// saved prefix then matches, so the guide is not shown again even if the app is
				// closed before the last page. apply() writes asynchronously.
				Editor editor = preferences.edit();
				editor.putString("VersionThree", currentVersionName);
				editor.apply();
			}
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {

		}

		@Override
		public void onPageScrollStateChanged(int arg0) {
		}
	};

	/**
	 * ViewPager切换监听
	 */
	OnPageChangeListener simplePageChangeListener = new OnPageChangeListener() {
		// Variant for the "18cnapp" pages: same hide/show bookkeeping, but no dot updates, since
		// indicatorViews is never built in that branch, and no version write.
		@Override
		public void onPageSelected(int position) {

			GuideBaseFragment oldFragment = fragments.get(position);
			GuideBaseFragment oldFragment2 = fragments.get(currentPage);

			oldFragment2.onHide();
			oldFragment.onShow();

			// 记录当前页的位置
			currentPage = position;
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {

		}

		@Override
		public void onPageScrollStateChanged(int arg0) {
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		preferences = getSharedPreferences("user", Context.MODE_PRIVATE);
		savedVersion = preferences.getString("VersionThree", "");

		// 判断是否为第一次启动
		if (checkVersion) {
			// Returns null if the package lookup throws.
			PackageInfo packageInfo = getPackageInfo2(this);
			currentVersionName = packageInfo.versionName;
			if (TextUtils.isEmpty(currentVersionName)) {
				openWelcomeActivity();
			} else {
				// Only the first character is compared. Example: installed "2.3.1" gives "2";
				// saved "2.1.0" starts with "2", so the guide is skipped, while saved "" or "1.8"
				// shows it.
				String ver = currentVersionName.substring(0, 1);
				// 如果版本头一样，则不启动闪屏和向导
				if (savedVersion.startsWith(ver)) {
					openWelcomeActivity();
					// The return leaves the activity finishing without inflating the guide layout.
					return;
				} else {
					setContentView(R.layout.activity_guidepager);
					initView();
				}
			}
		} else
			openWelcomeActivity();// 不做版本判断被直接打开欢迎页面
	}

	public void initView() {
		TextView text_button = (TextView) findViewById(R.id.text_button);
		// Only for this app key, a visible button opens a dialog that overwrites AppConfig.appKey
		// with the trimmed text typed by the user.
		if (AppConfig.appKey.equals("11111")) {
			text_button.setVisibility(View.VISIBLE);
			text_button.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					final EditText editText = new EditText(GuidePagerActivity.this);
					editText.setText("");
					AlertDialog.Builder inputDialog = new AlertDialog.Builder(GuidePagerActivity.this);
					inputDialog.setTitle("请输入运营商编号");
					inputDialog.setView(editText);
					inputDialog.setPositiveButton("确认", (dialog, which) -> AppConfig.appKey = editText.getText().toString().trim());
					inputDialog.setNegativeButton("取消", (dialog, which) -> {
					});
					inputDialog.show();
				}
			});
		} else {
			text_button.setVisibility(View.GONE);
		}

		agreementLayout = (RelativeLayout) findViewById(R.id.layout_ysxy);
		// The agreement panel is shown until UserPrefs records agreement; agreeing hides it and
		// persists the flag, and declining finishes the activity.
		boolean agree = UserPrefs.getAgreeAgreement(this);
		if (agree) {// 同意协议
			agreementLayout.setVisibility(View.GONE);
		} else {
			agreementLayout.setVisibility(View.VISIBLE);
			// 获取协议
			fetchAgreementUrls();
			// Giving the overlay a click listener makes it clickable, so taps on the panel are
			// consumed instead of reaching the pager underneath.
			agreementLayout.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {

				}
			});
			TextView titleText = (TextView) findViewById(R.id.title_text);

			TextView contentText = (TextView) findViewById(R.id.content_text);
			Button cancelButton = (Button) findViewById(com.baidu.aip.fp.R.id.cancel_button);
			Button confirmButton = (Button) findViewById(com.baidu.aip.fp.R.id.confirm_button);
			titleText.setText("用户协议及服务协议和隐私政策");
			cancelButton.setText("暂不使用");
			confirmButton.setText("同意");

			cancelButton.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					finish();
				}
			});
			confirmButton.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					agreementLayout.setVisibility(View.GONE);
					UserPrefs.setAgreeAgreement(GuidePagerActivity.this, true);
				}
			});

			String before = "请您务必审慎阅读，充分理解“用户协议及服务协议”和“隐私政策”各条款，包括但不限于：为了向您提供本地服务，内容分享等服务，我们需要收集您的设备信息，操作日志等个人信息。你可以在“我-设置”中查看、变更、删除个人信息并管理你的授权。\n"
					+ "您可阅读《用户协议及服务协议》和《隐私政策》了解详细信息。如您同意，请点击“同意”开始接受我们的服务。";
			SpannableString spannableString = new SpannableString(before);
			ClickableSpan clickableSpan = new ClickableSpan() {
				@Override
				public void onClick(View widget) {
					// Opens the fetched URL through PlayerLauncher; before the fetch has
					// succeeded, a tap only starts another fetch and opens nothing.
					if (!TextUtils.isEmpty(userAgreementUrl)) {
						PlayerLauncher.launch((Context) GuidePagerActivity.this, userAgreementUrl, (RelativeLayout) null, (WebView) null);
					} else {
						fetchAgreementUrls();
					}
				}

				@Override
				public void updateDrawState(TextPaint ds) {
					ds.setColor(0xff66bfd2);
					ds.setUnderlineText(false);
				}
			};
			// The span covers the first occurrence of the bracketed title, from indexOf to indexOf
			// plus its length. The text must contain that exact bracketed string, or indexOf
			// returns -1 and setSpan throws.
			spannableString.setSpan(clickableSpan, before.indexOf("《用户协议及服务协议》"), before.indexOf("《用户协议及服务协议》") + String.valueOf("《用户协议及服务协议》").length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			clickableSpan = new ClickableSpan() {
				@Override
				public void onClick(View widget) {
					if (!TextUtils.isEmpty(privacyPolicyUrl))
						PlayerLauncher.launch((Context) GuidePagerActivity.this, privacyPolicyUrl, (RelativeLayout) null, (WebView) null);
					else
						fetchAgreementUrls();
				}

				@Override
				public void updateDrawState(TextPaint ds) {
					ds.setColor(0xff66bfd2);
					ds.setUnderlineText(false);
				}
			};
			spannableString.setSpan(clickableSpan, before.indexOf("《隐私政策》"), before.indexOf("《隐私政策》") + String.valueOf("《隐私政策》").length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			contentText.setText(spannableString);
			// LinkMovementMethod makes taps on the ClickableSpans reach their onClick methods.
			contentText.setMovementMethod(LinkMovementMethod.getInstance());
		}

		if (AppConfig.appKey.equals("18cnapp")) {
			viewPager = (GuideViewPager) findViewById(R.id.viewpager_launcher);
			Guide_CN_FristFragment oneFragment = new Guide_CN_FristFragment();
			Guide_CN_SecondFragment twoFragment = new Guide_CN_SecondFragment();
			Guide_CN_LastFragment threeFragment = new Guide_CN_LastFragment();
			fragments.add(oneFragment);
			fragments.add(twoFragment);
			fragments.add(threeFragment);
			pagerAdapter = new BaseFragmentAdapter(getSupportFragmentManager(),
					fragments);
			viewPager.setAdapter(pagerAdapter);
			// With a limit of 2 and three pages, all three fragments stay alive whichever page is
			// visible.
			viewPager.setOffscreenPageLimit(2);
			viewPager.setCurrentItem(0);
			viewPager.setOnPageChangeListener(simplePageChangeListener);
		} else {
			// 默认指引
			indicatorContainer = (ViewGroup) findViewById(R.id.viewGroup);
			// Three dots, one per guide page; the first starts focused to match setCurrentItem(0).
			indicatorViews = new ImageView[3];
			for (int i = 0; i < indicatorViews.length; i++) {
				ImageView iv = new ImageView(this);
				ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(5, 5);
				LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(params);
				iv.setLayoutParams(lp);
				if (i == 0) {
					iv.setImageResource(R.drawable.page_indicator_focused);
				} else {
					iv.setImageResource(R.drawable.page_indicator_unfocused);
				}
				indicatorViews[i] = iv;
				LinearLayout.LayoutParams params2 = new LinearLayout.LayoutParams(
						new ViewGroup.LayoutParams(
								ViewGroup.LayoutParams.WRAP_CONTENT,
								ViewGroup.LayoutParams.WRAP_CONTENT));
				params2.leftMargin = 20;
				params2.rightMargin = 20;
				// Passing params2 here replaces the 5×5 params set above, so each dot is
				// wrap-content with 20-pixel side margins.
				indicatorContainer.addView(iv, params2);
			}
			viewPager = (GuideViewPager) findViewById(R.id.viewpager_launcher);
			GuideFristFragment oneFragment = new GuideFristFragment();
			GuideSecondFragment twoFragment = new GuideSecondFragment();
			GuideLastFragment threeFragment = new GuideLastFragment();
			fragments.add(oneFragment);
			fragments.add(twoFragment);
			fragments.add(threeFragment);
			pagerAdapter = new BaseFragmentAdapter(getSupportFragmentManager(),
					fragments);
			viewPager.setAdapter(pagerAdapter);
			viewPager.setOffscreenPageLimit(2);
			viewPager.setCurrentItem(0);
			viewPager.setOnPageChangeListener(pageChangeListener);
		}
	}

	private void selectIndicator(int selectItems) {
		// Marks only the dot at the given index as focused; every other dot is reset, so exactly
		// one stays highlighted.
		for (int i = 0; i < indicatorViews.length; i++) {
			if (i == selectItems) {
				indicatorViews[i]
						.setImageResource(R.drawable.page_indicator_focused);
			} else {
				indicatorViews[i]
						.setImageResource(R.drawable.page_indicator_unfocused);
			}
		}
	}

	private static PackageInfo getPackageInfo2(Context context) {
		PackageInfo pi = null;
		try {
			PackageManager pm = context.getPackageManager();
			// Any exception is logged and swallowed, leaving null for the caller.
			pi = pm.getPackageInfo(context.getPackageName(),
					PackageManager.GET_CONFIGURATIONS);
			return pi;
		} catch (Exception e) {
			Logger2.debug("获取包名异常");
		}
		return pi;
	}

	private void openWelcomeActivity() {
		Intent mainIntent = new Intent();
		mainIntent.setClass(GuidePagerActivity.this, WelcomeActivity.class);
		startActivity(mainIntent);
		// finish() removes the guide from the back stack, so Back from WelcomeActivity does not
		// return here.
		finish();
	}

	public class BaseFragmentAdapter extends FragmentStatePagerAdapter {
		private List<GuideBaseFragment> fragmentList;

		public BaseFragmentAdapter(FragmentManager fm,
				List<GuideBaseFragment> fragments) {
			super(fm);
			// Keeps the activity's own list reference, so the page count is the list size at the
			// time the pager asks.
			this.fragmentList = fragments;
		}

		@Override
		public Fragment getItem(int arg0) {
			return fragmentList.get(arg0);
		}

		@Override
		public int getCount() {
			return fragmentList.size();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	/**
	 * 获取用户协议,隐私政策.
	 */
	public void fetchAgreementUrls() {
		// Query built from the app key; the response must carry returnCode "0" and a data object
		// whose vsOutData1 and vsOutData2 hold the agreement and privacy URLs.
		String privacyUrl = AppConfig.adsysServletUrl + "interface=generalApp" + "&vsDtype=17006&vsInData0=" + AppConfig.appKey;
		Logger2.debug("获取注册的协议:" + privacyUrl);
		HttpUtils http = new HttpUtils();
		http.send(HttpMethod.GET, privacyUrl, new RequestCallBack<String>() {
			@Override
			public void onSuccess(ResponseInfo<String> arg0) {
				String result = arg0.result;
				Logger2.debug("获取到注册协议：" + result);
				try {
					JSONObject reg = new JSONObject(result);
					String code = reg.isNull("returnCode") ? ""
							: reg.getString("returnCode");
					String msg = reg.isNull("returnMsg") ? "" : reg
							.getString("returnMsg");
					if (code.equals("0")) {
						JSONObject json = reg.getJSONObject("data");
						if (json == null) {
							Logger2.debug("权限数据为空");
						} else {
							String key0 = json.isNull("vnResult") ? "" : json
									.getString("vnResult");
							String key1 = json.isNull("vsOutData0") ? "" : json
									.getString("vsOutData0");
							// Missing or JSON-null values become "", which the span handlers treat
							// as not yet fetched.
							String newKey = json.isNull("vsOutData1") ? ""
									: json.getString("vsOutData1");
							String privateKey = json.isNull("vsOutData2") ? ""
									: json.getString("vsOutData2");

							// Stored both in the fields that the link spans read and in UserPrefs.
							userAgreementUrl = newKey;
							privacyPolicyUrl = privateKey;

							UserPrefs.setUserAgreement(GuidePagerActivity.this, userAgreementUrl);
							UserPrefs.setPrivacyPolicy(GuidePagerActivity.this, privacyPolicyUrl);
						}
					} else {
						Logger2.debug(msg);
					}
				} catch (JSONException e) {
					Logger2.debug("获取隐私权限解析异常");
				}
			}

			// On network failure both URLs keep their previous values, and the next link tap
			// retries the request.
			@Override
			public void onFailure(HttpException arg0, String arg1) {
			}
		});
	}
}
