/*
 * Runs the settings screen: the icons of the setting rows are tinted with the user's main colour,
 * and every click goes through the single onClick switch keyed by view id. The rows open the
 * version and feedback screens, system permission settings, an about page, and the user agreement
 * and privacy policy. Other rows clear cookies, web storage and cached files, or log out after
 * confirmation, several of them logging analytics count events on the way. The agreement and
 * privacy addresses live in the userAgreementUrl and privacyUrl fields and in UserPrefs, and
 * loadPermissionInfo fills both from the server when one is missing. MainHandler hides the loading
 * overlay that the cache clear shows, and both the back button and the hardware back key close the
 * screen with result code 2001.
 */
package com.valmelia.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ralbenia.analytics.data.message.CountEvent;
import com.ralbenia.analytics.data.message.PageEvent;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.valmelia.xiushui.R;
import com.tencent.imsdk.TIMCallBack;
import com.tencent.imsdk.TIMManager;
import com.tencent.qcloud.tim.uikit.TUIKit;
import com.tencent.smtt.sdk.CookieManager;
import com.tencent.smtt.sdk.CookieSyncManager;
import com.tencent.smtt.sdk.WebStorage;
import com.tencent.smtt.sdk.WebView;

import java.io.File;
import java.lang.ref.WeakReference;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.AnalyticsEvents;
import unnamed.AppConfig;
import unnamed.CacheUtils;
import unnamed.ColorUtils;
import unnamed.DrawableUtils;
import unnamed.EventTracker;
import unnamed.Logger2;
import unnamed.MessageDialog2;
import unnamed.NetworkUtils;
import unnamed.PageRoute;
import unnamed.PermissionUtils;
import unnamed.PlayerLauncher;
import unnamed.StatEvent;
import unnamed.UserPrefs;

/**
 * 设置页面
 */

public class SetActivity extends BaseActivity implements View.OnClickListener {
	/**
	 * Overlay shown while the cache is cleared and hidden again by MainHandler.
	 */
	private RelativeLayout loadingLayout;
	private TextView loadingText;

	/**
	 * Holds the activity only through a WeakReference, so a delayed message still queued after the
	 * screen closes does not keep it alive.
	 */
	MainHandler handler = new MainHandler(this);
	/**
	 * Read from UserPrefs in onCreate or filled by loadPermissionInfo; an empty value makes the
	 * matching row start a fetch instead of opening.
	 */
	private String userAgreementUrl;
	private String privacyUrl;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_set);
		ImageView toCheckVersion = (ImageView) findViewById(R.id.set_vergin_img);
		ImageView toClear = (ImageView) findViewById(R.id.set_clear_img);
		ImageView toQuanx = (ImageView) findViewById(R.id.set_quanx_img);
		ImageView toFeedBack = (ImageView) findViewById(R.id.set_fddeback_img);
		ImageView toAboutMe = (ImageView) findViewById(R.id.set_about_img);

		ImageView imgUserAgree = (ImageView) findViewById(R.id.img_useragree);

		ImageView imgPrivate = (ImageView) findViewById(R.id.img_private);

		ImageView imgBack = (ImageView) findViewById(R.id.back);

		View layout_main_bg = findViewById(R.id.layout_main_bg);
		View layout_maintitle_bg = findViewById(R.id.layout_maintitle_bg);
		final String mainColor = UserPrefs.getMainColor(this);
		int parseColor = ColorUtils.parseColorWithFallback(mainColor);
		// A second colour is parsed from the main colour string with "80" put in front; it is
		// passed with parseColor and 20 to build the logout button's background selector.
		int parseColor2 = ColorUtils.parseColorWithFallback("80" + mainColor);
		layout_main_bg.setBackgroundColor(parseColor);
		layout_maintitle_bg.setBackgroundColor(parseColor);
		toCheckVersion.setColorFilter(parseColor);
		toClear.setColorFilter(parseColor);
		toQuanx.setColorFilter(parseColor);
		toFeedBack.setColorFilter(parseColor);
		toAboutMe.setColorFilter(parseColor);
		imgUserAgree.setColorFilter(parseColor);
		imgPrivate.setColorFilter(parseColor);

		TextView tv = (TextView) findViewById(R.id.title);
		tv.setText("设置");

		loadingLayout = (RelativeLayout) findViewById(R.id.public_pro_relative);
		loadingText = (TextView) findViewById(R.id.public_pro_txt);
		// Hidden at start; within this class only the cache clear path shows it.
		loadingLayout.setVisibility(View.GONE);

		LinearLayout toCheckVersionLayout = (LinearLayout) findViewById(R.id.set_version_layout);
		LinearLayout clearcacheLayout = (LinearLayout) findViewById(R.id.set_clear_layout);
		LinearLayout Notify_layout = (LinearLayout) findViewById(R.id.Notify_layout);
		LinearLayout toFeedBackLayout = (LinearLayout) findViewById(R.id.set_messageback_layout);
		LinearLayout toAboutMeLayout = (LinearLayout) findViewById(R.id.set_about_layout);

		LinearLayout toUserAgree = (LinearLayout) findViewById(R.id.layout_useragree);

		LinearLayout toPrivate = (LinearLayout) findViewById(R.id.layout_private);

		TextView loginout = (TextView) findViewById(R.id.set_loginout);
		loginout.setBackground(DrawableUtils.createSelectorDrawable(parseColor, parseColor2, 20));

		imgBack.setOnClickListener(this);
		toCheckVersionLayout.setOnClickListener(this);
		clearcacheLayout.setOnClickListener(this);
		toFeedBackLayout.setOnClickListener(this);
		Notify_layout.setOnClickListener(this);
		toAboutMeLayout.setOnClickListener(this);

		toUserAgree.setOnClickListener(this);

		toPrivate.setOnClickListener(this);

		loginout.setOnClickListener(this);// 退出登录点击事件

		userAgreementUrl = UserPrefs.getUserAgreement(this);
		privacyUrl = UserPrefs.getPrivacyPolicy(this);
		// Either address missing triggers one server request; the reply arrives through a
		// callback, so a row tapped before it lands still sees the old value.
		if (TextUtils.isEmpty(userAgreementUrl) || TextUtils.isEmpty(privacyUrl)) {
			loadPermissionInfo();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.set_version_layout:
			Intent intent = new Intent(SetActivity.this, VersionActivity.class);
			startActivity(intent);
			break;
		case R.id.Notify_layout:
			// checkAppKey gates only the EventTracker call; the AnalyticsEvents count event below
			// is sent either way.
			if (AppConfig.checkAppKey()) {
				EventTracker.trackEvent("我/设置", "权限设置");
			}
			CountEvent createCountEvent = AnalyticsEvents
					.createCountEvent(StatEvent.PERMISSIONSET.getDescription(), null, null, null);
			CountEvent createCountEventWithInfo = AnalyticsEvents.createCountEventWithInfo(
					StatEvent.PERMISSIONSET.getDescription(), null, null, null, null, null);
			AnalyticsEvents.trackCountEvent(this, StatEvent.PERMISSIONSET.getCode() + "", createCountEvent,
					createCountEventWithInfo);
			// Any exception while opening the permission screen turns into a toast asking the user
			// to open the phone settings by hand.
			try {
				PermissionUtils.openPermissionSettings(this);
			} catch (Exception e) {
				Toast.makeText(this, "打开异常，请打开手机-设置 进行手动设置", Toast.LENGTH_SHORT).show();
			}
			break;
		case R.id.set_clear_layout:
			if (AppConfig.checkAppKey()) {
				EventTracker.trackEvent("我/设置", "清除缓存");
			}
			// createInstance comes first so the older branch's CookieSyncManager.getInstance() has
			// an instance; on Lollipop and later flush persists the cookie removal instead of
			// sync.
			CookieSyncManager.createInstance(getApplicationContext());
			CookieManager cookieManager = CookieManager.getInstance();
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
				cookieManager.removeSessionCookies(null);
				cookieManager.removeAllCookie();
				cookieManager.flush();
			} else {
				cookieManager.removeSessionCookies(null);
				cookieManager.removeAllCookie();
				CookieSyncManager.getInstance().sync();
			}
			WebStorage.getInstance().deleteAllData();
			try {
				Logger2.log(">>>" + CacheUtils.getCacheSize(this));
				// A size string containing "K", such as "512K", counts as too small to clear; any
				// other string clears the cache, shows the overlay and posts message 2, which
				// hides it 3500 ms later.
				if (CacheUtils.getCacheSize(this).contains("K")) {
					Logger2.log("不需要删除");
					Toast.makeText(this, "不需要清除缓存", Toast.LENGTH_SHORT).show();
				} else {
					CacheUtils.clearCache(this);
					loadingLayout.setVisibility(View.VISIBLE);
					loadingText.setText("正在清除缓存");
					handler.sendEmptyMessageDelayed(2, 3500);
				}
				// An image file named after the pack string resource is deleted only when it
				// exists as a regular file.
				File file = new File("/sdcard/GuiMi/image/" + getResources().getText(R.string.pack).toString() + ".png");
				if (file.isFile())
					file.delete();
				file.exists();
			} catch (Exception e) {
				Toast.makeText(this, "不需要清除缓存", Toast.LENGTH_SHORT).show();
			}
			// Shown on every path through this case, after whichever toast the branch above gave,
			// and followed by the CLEARCACHE count event.
			Toast.makeText(this, "清除缓存", Toast.LENGTH_SHORT).show();
			CountEvent cEvent = AnalyticsEvents.createCountEvent(StatEvent.CLEARCACHE.getDescription(), null, null,
					null);
			CountEvent ccEvent = AnalyticsEvents.createCountEventWithInfo(StatEvent.CLEARCACHE.getDescription(), null,
					null, null, null, null);
			AnalyticsEvents.trackCountEvent(this, StatEvent.CLEARCACHE.getCode() + "", cEvent, ccEvent);
			break;
		case R.id.set_messageback_layout:
			// Feedback opens only when a network is available; otherwise the no_net string is
			// toasted.
			if (NetworkUtils.isNetworkAvailable(SetActivity.this))
				startActivity(new Intent(SetActivity.this, Feedback_Activity.class));
			else
				Toast.makeText(SetActivity.this, R.string.no_net, Toast.LENGTH_SHORT).show();

			break;
		case R.id.set_about_layout:

			if (AppConfig.checkAppKey()) {
				EventTracker.trackEvent("我/设置", "关于我们");
			}

			CountEvent aEvent = AnalyticsEvents.createCountEvent(StatEvent.ABOUTME.getDescription(), null, null, null);
			CountEvent acEvent = AnalyticsEvents.createCountEventWithInfo(StatEvent.ABOUTME.getDescription(), null,
					null, null, null, null);
			AnalyticsEvents.trackCountEvent(this, StatEvent.ABOUTME.getCode() + "", aEvent, acEvent);

			// The about page address is the stored server prefix from UserPrefs.getIp with a fixed
			// path appended, opened in WebActivity.
			String url = UserPrefs.getIp(this) + "/syncott/Modile/WirelessLY/about.jsp";
			Intent aboutIntent = new Intent(this, WebActivity.class);

			aboutIntent.putExtra("url", url);

			startActivity(aboutIntent);
			break;

		case R.id.layout_useragree:
			CountEvent useragreeEvent = AnalyticsEvents.createCountEvent(StatEvent.USERAGREEMENT.getDescription(), null,
					null, null);
			CountEvent useragreeEvent2 = AnalyticsEvents.createCountEventWithInfo(
					StatEvent.USERAGREEMENT.getDescription(), null, null, null, null, null);
			AnalyticsEvents.trackCountEvent(this, StatEvent.USERAGREEMENT.getCode() + "", useragreeEvent,
					useragreeEvent2);
			// With an address cached it opens through PlayerLauncher with no layout or web view;
			// with none it only starts a fetch, so the user must tap again once that succeeds.
			if (!TextUtils.isEmpty(userAgreementUrl)) {
				PlayerLauncher.openUrl((Context) this, userAgreementUrl, (RelativeLayout) null, (WebView) null);
			} else {
				loadPermissionInfo();
			}
			break;
		case R.id.layout_private:
			CountEvent privateEvent = AnalyticsEvents.createCountEvent(StatEvent.PRIVACYPOLICY.getDescription(), null,
					null, null);
			CountEvent privateEvent2 = AnalyticsEvents.createCountEventWithInfo(
					StatEvent.PRIVACYPOLICY.getDescription(), null, null, null, null, null);
			AnalyticsEvents.trackCountEvent(this, StatEvent.PRIVACYPOLICY.getCode() + "", privateEvent, privateEvent2);
			if (!TextUtils.isEmpty(privacyUrl)) {
				PlayerLauncher.openUrl((Context) this, privacyUrl, (RelativeLayout) null, (WebView) null);
			} else {
				loadPermissionInfo();
			}
			break;
		// Gives the same result as the hardware back key in onKeyDown: code 2001 with isExt set to
		// "1".
		case R.id.back:
			Intent intent2 = new Intent();
			intent2.putExtra("isExt", "1");
			setResult(2001, intent2);
			finish();
			break;
		case R.id.set_loginout:
			final SharedPreferences prefs = getSharedPreferences("user", Context.MODE_PRIVATE);
			// An empty stored id means nobody is logged in, so no confirmation dialog is shown.
			if (TextUtils.isEmpty(UserPrefs.getId(this))) {
				Toast.makeText(this, "请先登录", Toast.LENGTH_SHORT).show();
			} else {
				final MessageDialog2.MessageDialogBuilder builder = new MessageDialog2.MessageDialogBuilder(this);
				builder.setMessage("是否退出登录");
				builder.setTitle(getResources().getString(R.string.app_name) + "");
				builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						if (AppConfig.checkAppKey()) {
							EventTracker.trackEvent("我/设置", "退出登录");
						}
						CountEvent logoutEvent = AnalyticsEvents.createCountEvent(StatEvent.USERLOGOUT.getDescription(),
								null, null, null);
						CountEvent logoutEvent2 = AnalyticsEvents.createCountEventWithInfo(
								StatEvent.USERLOGOUT.getDescription(), null, null, null, null, null);
						AnalyticsEvents.trackCountEvent(SetActivity.this, StatEvent.USERLOGOUT.getCode() + "",
								logoutEvent, logoutEvent2);
						// Account fields are blanked through UserPrefs, while score, level, type
						// and the video flag go into the "user" preferences; commit writes them
						// synchronously before the IM logout starts.
						SharedPreferences.Editor editor = prefs.edit();
						UserPrefs.saveId(SetActivity.this, "");
						UserPrefs.setUserName(SetActivity.this, "");
						UserPrefs.setPhone(SetActivity.this, "");
						UserPrefs.setPassword(SetActivity.this, "");
						UserPrefs.setHeadImage(SetActivity.this, "");
						editor.putString("score", "0");
						editor.putString("userLevel", "0");
						editor.putInt("type", 0);
						editor.putBoolean("isHaveVideoUser", false);
						editor.commit();
						// The IM logout completes through its callback and finish() below does not
						// wait for it; only on success is TUIKit uninitialised, and a failure is
						// just logged.
						TIMManager.getInstance().logout(new TIMCallBack() {
							@Override
							public void onError(int code, String desc) {
								Logger2.log("演示平台：logout fail: " + code + "=" + desc);
							}

							@Override
							public void onSuccess() {
								TUIKit.unInit();//退出IM
							}
						});
						finish();
					}
				});

				builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});

				builder.create().show();
			}
			break;
		}
	}

	/**
	 * Requests the agreement and privacy addresses for AppConfig.appKey with a GET built on
	 * adsysServletUrl. On returnCode "0" the data object's vsOutData1 becomes the agreement
	 * address and vsOutData2 the privacy address, each "" when null. Other codes log returnMsg,
	 * parse errors are logged, and an HTTP failure changes nothing, so a later tap on a row with
	 * no address requests again.
	 */
	public void loadPermissionInfo() {
		String url = AppConfig.adsysServletUrl + "interface=generalApp"+ "&vsDtype=17006&vsInData0="+ AppConfig.appKey;
		Logger2.log("获取注册的协议:" + url);
		HttpUtils xutilsHttp = new HttpUtils();
		xutilsHttp.send(HttpRequest.HttpMethod.GET, url, new RequestCallBack<String>() {
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				String result = responseInfo.result;
				Logger2.log("获取到注册协议：" + result);
				try {
					JSONObject obj1 = new JSONObject(result);
					// isNull is true for a missing key as well as a JSON null, so a reply without
					// returnCode reads as "" and takes the else branch.
					String resultcode = obj1.isNull("returnCode") ? "" : obj1.getString("returnCode");
					String resultmsg = obj1.isNull("returnMsg") ? "" : obj1.getString("returnMsg");
					if (resultcode.equals("0")) {
						// getJSONObject throws JSONException when data is absent or not an object,
						// which lands in the catch below.
						JSONObject obj = obj1.getJSONObject("data");
						if (obj == null) {
							Logger2.log("权限数据为空");
						} else {
							if (!obj.isNull("vnResult")) {
								obj.getString("vnResult");
							}
							if (!obj.isNull("vsOutData0")) {
								obj.getString("vsOutData0");
							}
							String userAgreement = obj.isNull("vsOutData1") ? "" : obj.getString("vsOutData1");
							String			privacyPolicyUrl = obj.isNull("vsOutData2") ? "" : obj.getString("vsOutData2");
							// The fields are set so clicks on this screen use the new addresses at
							// once, and the same values are stored for later launches; an empty
							// vsOutData value replaces a cached address with "".
							userAgreementUrl = userAgreement;
							privacyUrl = privacyPolicyUrl;

							UserPrefs.setUserAgreement(SetActivity.this, userAgreement);
							UserPrefs.setPrivacyPolicy(SetActivity.this, privacyPolicyUrl);
						}
					} else {
						Logger2.log(resultmsg);
					}
				} catch (JSONException e) {
					Logger2.log("获取隐私权限解析异常");
				}

			}

			@Override
			public void onFailure(HttpException error, String msg) {
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		PageEvent pageEvent = AnalyticsEvents.createPageEvent(PageRoute.SETTING.getTitle(), null, null, null);
		PageEvent pageEvent2 = AnalyticsEvents.createPageEventWithInfo(PageRoute.SETTING.getTitle(), null, null, null,
				null, null);
		AnalyticsEvents.trackPageEvent(this, "start", PageRoute.SETTING.getKey(), pageEvent, pageEvent2);
	}

	@Override
	protected void onPause() {
		super.onPause();
		PageEvent pageEvent = AnalyticsEvents.createPageEvent(PageRoute.SETTING.getTitle(), null, null, null);
		PageEvent pageEvent2 = AnalyticsEvents.createPageEventWithInfo(PageRoute.SETTING.getTitle(), null, null, null,
				null, null);
		AnalyticsEvents.trackPageEvent(this, "end", PageRoute.SETTING.getKey(), pageEvent, pageEvent2);
	}

	/**
	 * Back sets result 2001 with isExt "1", the same as the on-screen back button, before closing.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			Intent intent = new Intent();
			intent.putExtra("isExt", "1");
			setResult(2001, intent);
			finish();
		}
		// every key is consumed here
		return true;
	}

	/**
	 * Messages act only while the activity is still reachable; what values 0, 2 and 4 each hide
	 * the overlay, and 0 and 2 also toast. Within this class only 2 is posted, by the cache clear.
	 */
	static class MainHandler extends Handler {
		private WeakReference<SetActivity> activityRef;

		private MainHandler(SetActivity activity) {
			activityRef = new WeakReference<SetActivity>(activity);
		}

		@Override
		public void handleMessage(Message msg) {
			SetActivity activity = activityRef.get();
			if (activity != null) {
				switch (msg.what) {
				case 0:
					activity.loadingLayout.setVisibility(View.GONE);
					Toast.makeText(activity, "当前为最新版本！", Toast.LENGTH_SHORT).show();
					break;
				case 2:// 清除缓存
					activity.loadingLayout.setVisibility(View.GONE);
					Toast.makeText(activity, "清除完成", Toast.LENGTH_SHORT).show();
					break;
				case 4:
					activity.loadingLayout.setVisibility(View.GONE);
					break;
				}
			}
		}
	}
}
