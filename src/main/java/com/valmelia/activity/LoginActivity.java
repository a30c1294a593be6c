/*
 * Signs a user in either with an account and password behind a locally drawn check code, or
 * through QQ, Weibo or WeChat authorization via ShareSDK. Each server call first goes through
 * requestToken(type), which fetches a token, wraps it with a timestamp and continues by type: 1
 * account login, 2 third-party login, 3 score query, 5 agreement links. When a login reply carries
 * no phone number, the user is sent to a phone-binding screen, whose result re-enters the flow
 * through LoginHandler message 0. A successful login writes the profile to UserPrefs and the
 * "user" preferences, then requestToken(3) runs loginWithAccount, which finishes the page. The
 * isLoggingIn flag is shared by all these callbacks so the back key is held while a request is in
 * flight.
 */
package com.valmelia.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.PlatformDb;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;

import com.ralbenia.analytics.data.message.CountEvent;
import com.ralbenia.analytics.data.message.PageEvent;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.valmelia.bean.UpdateInfo;
import com.valmelia.util.checkcode.CheckView;
import com.valmelia.xiushui.R;
import com.tencent.smtt.sdk.WebView;

import java.lang.ref.WeakReference;
import java.util.Calendar;
import java.util.HashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.EventTracker;
import unnamed.JsonDataParser;
import unnamed.StatEvent;
import unnamed.AppConfig;
import unnamed.PageRoute;
import unnamed.Base64Util2;
import unnamed.ColorUtils;
import unnamed.SimpleDialog;
import unnamed.AppInfoUtils;
import unnamed.HomeKeyWatcher;
import unnamed.PlayerLauncher;
import unnamed.PasswordEncoder;
import unnamed.AnalyticsEvents;
import unnamed.DrawableUtils;
import unnamed.Logger2;
import unnamed.UserPrefs;
import unnamed.NetworkUtils;

/**
 * 登录页面
 */
public class LoginActivity extends BaseCompatActivity implements
		OnClickListener {

	/**
	 * Read from the "js_jave" intent extra in onCreate, defaulting to 0. When it is 1,
	 * loginWithAccount sets loginSuccess to true even if the score query reports a non-zero
	 * result.
	 */
	public static int jsCallFlag = 0;// 启动参数 js_jave
	/**
	 * This class only reads and clears the flag: when onResume finds it true, it resets it and
	 * posts message 0, which resumes login through requestToken(2).
	 */
	public static boolean pendingThirdPartyLogin = false;// 返回页面时是否需要继续第三方登录
	/**
	 * Set to true after a successful login has stored the user data, and by loginWithAccount.
	 * Being static, it stays readable after this activity has finished.
	 */
	public static boolean loginSuccess = false;
	/**
	 * Filled by fetchAgreements. While it is still empty, a click on the agreement link falls back
	 * to the copy held in UserPrefs.
	 */
	private String userAgreementUrl;
	private String privacyPolicyUrl;
	private TextView userAgreementView;
	private TextView privacyPolicyView;
	private HomeKeyWatcher homeKeyWatcher;// HOME键监听
	EditText accountInput, passwordInput, codeInput;
	TextView registerView, loginButton;// 注册，登录
	protected UpdateInfo userInfo;
	ImageView backButton;
	TextView titleView;// 标题

	SimpleDialog.SimpleDialogBuilder alertBuilder; // 提示
	TextView forgetPwdView;// 忘记密码
	LinearLayout qqLoginView, wbLoginView, wxLoginView;// QQ,WB,WX登录按钮
	RelativeLayout progressLayout;// 加载框
	/**
	 * Captures the activity itself, so the toasts and intents in onClick can use it in place of
	 * this.
	 */
	Context context = this;
	String userName = null;
	String userIcon = null;
	String userId = null;
	String encryptedPassword = null;
	/**
	 * Stays empty until a third-party authorization completes. The phone-login success path also
	 * stores openId and unionId, so that path saves whatever the last authorization left, or empty
	 * strings.
	 */
	String openId = "";// 第三方平台的openid
	String unionId = "";// 不同平台下共同的id
	/**
	 * Set to 1 for account login, 3 for QQ, 4 for WeChat and 5 for Weibo. It reaches the server as
	 * vsInData5 through requestToken(2) and is saved as the int "type".
	 */
	int loginType = 0;
	NetworkUtils networkChecker = new NetworkUtils();
	/**
	 * Prefills the account field. onCreate turns a null extra into "" so setText never receives
	 * null.
	 */
	private String oldName = "";// 传递过来的旧用户名
	/**
	 * Set when the binding screen returns isToLogin "0". The next successful login then skips the
	 * binding redirect even if the server still reports no phone, and that success path resets the
	 * flag to false.
	 */
	boolean bindPhoneDone = false;// 第三方登录时是否已完成绑定手机流程
	/**
	 * Set by requestToken and authorizeThirdParty, and cleared in each terminal callback.
	 * onKeyDown reads it to swallow the back key.
	 */
	private boolean isLoggingIn = false;// 标志是否正在登陆
	/**
	 * 验证码
	 */
	private CheckView checkView = null;

	/**
	 * Holds the four characters of the check code currently drawn. The login click compares the
	 * input against these parts joined in order.
	 */
	private String[] checkCode = new String[4];
	/**
	 * Created during field initialization, so it exists before onCreate. Third-party callbacks
	 * post to it instead of touching the views directly.
	 */
	LoginHandler handler = new LoginHandler(this);

	@Override
	@SuppressLint("NewApi")
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE,
				WindowManager.LayoutParams.FLAG_SECURE); // 让当前窗口不能截屏
		setContentView(R.layout.logo_activity);
		Intent intent = getIntent();
		// jsCallFlag is static, so each launch of this page overwrites the value left by the
		// previous one.
		jsCallFlag = intent.getIntExtra("js_jave", 0);
		Logger2.debug("jave:" + jsCallFlag);
		// A null extra is caught by the isEmpty check below, which normalizes oldName to "" before
		// initViews copies it into the account field.
		try {
			oldName = intent.getStringExtra("oldName");
		} catch (Exception e) {
			oldName = "";
		}
		if (TextUtils.isEmpty(oldName)) {
			oldName = "";
		}
		// initViews must run before the check view and progress layout are used. It also starts
		// requestToken(5), so isLoggingIn is true until that token reply arrives.
		initViews();
		checkView = (CheckView) findViewById(R.id.login_checkView);
		// 设置随即的验证码
		checkCode = checkView.getValidataAndSetImage();
		// 验证码的点击事件
		checkView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// A tap draws a new code and replaces checkCode, so any code typed for the
				// previous image no longer matches.
				checkCode = checkView.getValidataAndSetImage();
			}
		});
		progressLayout = (RelativeLayout) findViewById(R.id.public_pro_relative);
		// The spinner starts hidden. Only the login paths show it, and the failure, cancel or
		// completion callbacks hide it again.
		progressLayout.setVisibility(View.GONE);
		// ----------------设置监听事件-------------------------
		homeKeyWatcher = new HomeKeyWatcher(this);
		// Pressing or long-pressing home only hides the spinner. A request already sent keeps
		// running and its callback still fires.
		homeKeyWatcher.setOnHomePressedListener(new HomeKeyWatcher.HomePressListener() {
			@Override
			public void onHomePressed() {// HOME事件
				Logger2.debug("onHomePressed");
				progressLayout.setVisibility(View.GONE);
			}

			@Override
			public void onHomeLongPressed() {// HOME_LONG 事件
				Logger2.debug("onHomeLongPressed");
				progressLayout.setVisibility(View.GONE);
			}
		});
		// Watching starts here and is stopped in onDestroy; the two calls are meant to stay
		// paired.
		homeKeyWatcher.startWatch();
	}

	/**
	 * 初始化视图，添加监听事件
	 */
	public void initViews() {
		// 绑定页面的背景图片和title图片
		View mainBackground = findViewById(R.id.layout_main_bg);
		View maintitle = findViewById(R.id.layout_maintitle_bg);

		// 主题色
		String maincolor = UserPrefs.getMainColor(this);

		// 改变背景色
		mainBackground.setBackgroundColor(ColorUtils.parseColor(maincolor));
		// Both bars take the theme color from UserPrefs, as do the dialog builder and the login
		// button's selector below.
		maintitle.setBackgroundColor(ColorUtils.parseColor(maincolor));

		// 创建提示框
		alertBuilder = new SimpleDialog.SimpleDialogBuilder(this,
				ColorUtils.parseColor(maincolor));
		// This single builder is reused for every alert on the page. The login callbacks set a new
		// message and re-attach an OK button before each create().
		alertBuilder.setPositiveButton("确定",
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();

					}
				});
		userAgreementView = (TextView) findViewById(R.id.tv_userAgreement);
		privacyPolicyView = (TextView) findViewById(R.id.tv_privatePolicy);
		// 获取协议
		requestToken(5);

		// requestToken(5) above fetches the agreement links asynchronously. Until that reply
		// arrives, a click shows the copy saved by an earlier fetch in UserPrefs and asks for a
		// fresh one for later clicks. The page opened now uses whatever the stored copy holds.
		userAgreementView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (TextUtils.isEmpty(userAgreementUrl)) {
					userAgreementUrl = UserPrefs.getUserAgreement(LoginActivity.this);
					requestToken(5);
					PlayerLauncher.launch(LoginActivity.this, userAgreementUrl, (RelativeLayout) null, (WebView) null);

				} else {
					PlayerLauncher.launch(LoginActivity.this, userAgreementUrl, (RelativeLayout) null, (WebView) null);
				}

			}
		});
		// Works like the user-agreement link, using the privacy-policy URL and its UserPrefs copy.
		privacyPolicyView.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				if (TextUtils.isEmpty(privacyPolicyUrl)) {
					privacyPolicyUrl = UserPrefs.getPrivacyPolicy(LoginActivity.this);
					requestToken(5);
					PlayerLauncher.launch(LoginActivity.this, privacyPolicyUrl, (RelativeLayout) null, (WebView) null);

				} else {
					PlayerLauncher.launch(LoginActivity.this, privacyPolicyUrl, (RelativeLayout) null, (WebView) null);
				}

			}
		});

		qqLoginView = (LinearLayout) findViewById(R.id.QQ_login);
		wbLoginView = (LinearLayout) findViewById(R.id.WB_login);
		wxLoginView = (LinearLayout) findViewById(R.id.WX_login);

		titleView = (TextView) findViewById(com.daasuu.ei.R.id.title);
		titleView.setText("登录");
		forgetPwdView = (TextView) findViewById(R.id.forget_pwd);
		accountInput = (EditText) findViewById(R.id.name);
		accountInput.setText(oldName);
		backButton = (ImageView) findViewById(R.id.back);
		passwordInput = (EditText) findViewById(R.id.password);
		registerView = (TextView) findViewById(R.id.zhuce);
		loginButton = (TextView) findViewById(R.id.denglu);
		codeInput = (EditText) findViewById(R.id.code);
		//设置登陆按钮的背景色
		loginButton.setBackground(DrawableUtils.createSelectorDrawable(ColorUtils.parseColor(maincolor), ColorUtils.parseColor("80" + maincolor), 20f));

		// The third-party, back, forgot-password, register and login views all go to
		// onClick(View), which switches on the view id.
		wbLoginView.setOnClickListener(this);
		wxLoginView.setOnClickListener(this);
		qqLoginView.setOnClickListener(this);
		backButton.setOnClickListener(this);
		forgetPwdView.setOnClickListener(this);
		registerView.setOnClickListener(this);
		loginButton.setOnClickListener(this);

		accountInput.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				String st = accountInput.getText().toString();
				String str = accountInput.getText().toString();
				// Calling setText re-enters this callback, but the filtered text maps to itself,
				// so the second pass changes nothing and the recursion stops. The cursor is moved
				// to the end after each rewrite.
				String strr = filterInvalidChars(str.toString());
				if (!str.equals(strr)) {
					accountInput.setText(strr);
					accountInput.setSelection(strr.length());
				}

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});
	}

	// 过滤特殊字符串定义
	public static String filterInvalidChars(String str)
			throws PatternSyntaxException {
		// After Java unescaping, the pattern is the class [/\:*?<>|"\n\t@]. It removes slash,
		// colon, asterisk, question mark, angle brackets, pipe, double quote, newline, tab and @,
		// then trims the result. For example " ab@c/ " becomes "abc".
		String regEx = "[/\\:*?<>|\"\n\t@]"; // 这里可以定义要去掉的特殊符号
		Pattern p = Pattern.compile(regEx);
		Matcher m = p.matcher(str);
		return m.replaceAll("").trim();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The branch is chosen by resultCode, not requestCode. 1001 comes back from the binding
		// screen, and "0" there sends message 0 to resend the login through requestToken(2), this
		// time with bindPhoneDone set.
		if (resultCode == 1001) {// 绑定手机页面返回结果
			if (data.getStringExtra("isToLogin").equals("0")) {
				bindPhoneDone = true;
				handler.sendEmptyMessage(0);// 还是第三方登录账号
			}
		} else if (resultCode == 1002) {// 提示旧用户已经有手机号--"我已有用户"
			// 1002 puts the returned name into the account field and clears the password, so the
			// user signs in to that account by hand.
			String oldLogin = data.getStringExtra("isOldLogin");// 修改用户名返回
			accountInput.setText(oldLogin);
			passwordInput.setText("");
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.QQ_login: // 点击QQ登录
			// Each third-party button checks the network first and otherwise only shows a toast.
			// The analytics label sent is "3" for QQ, "6" for Weibo and "4" for WeChat.
			if (networkChecker.isNetworkAvailable(context)) {// 判断是否有网络
				if (AppConfig.checkAppKey()) {
					EventTracker.trackEvent("我/立即登录", "QQ登录");
				}
				CountEvent ce5 = AnalyticsEvents.createCountEvent(StatEvent.USERLOGIN.getDescription(), "3", null, null);
				CountEvent ce6 = AnalyticsEvents.createCountEventWithInfo(StatEvent.USERLOGIN.getDescription(), "3", null, null, null, null);
				AnalyticsEvents.trackCountEvent(this, StatEvent.USERLOGIN.getCode() + "", ce5, ce6);
				loginType = 3;// 设置第三方账号的小标回调类型
				// The spinner stays visible until LoginHandler message 1 or 2 arrives, or a login
				// callback hides it.
				progressLayout.setVisibility(View.VISIBLE);
				authorizeThirdParty(QQ.NAME);// QQ登录
			} else {

				Toast.makeText(context, R.string.no_net, Toast.LENGTH_SHORT)
						.show();
			}
			break;
		case R.id.WB_login: // 点击微博登录
			if (networkChecker.isNetworkAvailable(context)) {
				if (AppConfig.checkAppKey()) {
					EventTracker.trackEvent("我/立即登录", "微博登录");
				}
				CountEvent ce2 = AnalyticsEvents.createCountEvent(StatEvent.USERLOGIN.getDescription(), "6", null, null);
				CountEvent ce3 = AnalyticsEvents.createCountEventWithInfo(StatEvent.USERLOGIN.getDescription(), "6", null, null, null, null);
				AnalyticsEvents.trackCountEvent(this, StatEvent.USERLOGIN.getCode() + "", ce2, ce3);
				loginType = 5;// 设置第三方账号的小标回调类型
				progressLayout.setVisibility(View.VISIBLE);
				authorizeThirdParty(SinaWeibo.NAME);
			} else {
				Toast.makeText(context, R.string.no_net, Toast.LENGTH_SHORT)
						.show();
			}
			break;
		case R.id.WX_login:// 点击微信登录
			if (networkChecker.isNetworkAvailable(context)) {
				if (AppConfig.checkAppKey()) {
					EventTracker.trackEvent("我/立即登录", "微信登录");
				}
				CountEvent ce3 = AnalyticsEvents.createCountEvent(StatEvent.USERLOGIN.getDescription(), "4", null, null);
				CountEvent ce4 = AnalyticsEvents.createCountEventWithInfo(StatEvent.USERLOGIN.getDescription(), "4", null, null, null, null);
				AnalyticsEvents.trackCountEvent(this, StatEvent.USERLOGIN.getCode() + "", ce3, ce4);
				loginType = 4;// 设置第三方账号的小标回调类型
				progressLayout.setVisibility(View.VISIBLE);
				authorizeThirdParty(Wechat.NAME);// 微信登录
			} else {
				Toast.makeText(context, R.string.no_net, Toast.LENGTH_SHORT)
						.show();
			}
			break;
		case R.id.back:// 点击返回
			this.finish();
			break;
		// The input must equal the four code parts joined in order, compared exactly. For parts
		// "a","B","3","x", only "aB3x" passes, and "ab3x" fails.
		case R.id.denglu:// 点击登录
			// 注册验证码是否正确
			if (codeInput.getText().toString()
					.equals(checkCode[0] + checkCode[1] + checkCode[2] + checkCode[3])) {
				// A new code is drawn on a match here and on a mismatch below, so each drawn code
				// is good for one attempt only.
				Logger2.debug("登录验证码正确");
				// 获取验证码
				checkCode = checkView.getValidataAndSetImage();
				if (networkChecker.isNetworkAvailable(context)) {
					loginType = 1;
					// The account is trimmed before the empty check and again when requestToken(1)
					// sends it.
					if (!accountInput.getText().toString().trim().equals("")
							&& accountInput.getText().toString().trim()
									.length() != 0) {
						// The password is not trimmed, so a password made only of spaces passes
						// this check.
						if (passwordInput.getText().toString().equals("")
								|| passwordInput.getText().toString().length() == 0) {
							// 弹出提示信息
							alertBuilder.setMessage("登录密码不能为空");
							if (!isFinishing()) {
								alertBuilder.create().show();
							}
						} else {// 否则，输入账号和密码都是一样
							if (AppConfig.checkAppKey()) {
								EventTracker.trackEvent("我/立即登录", "登录");
							}
							CountEvent ce1 = AnalyticsEvents.createCountEvent(StatEvent.USERLOGIN.getDescription(), "1", null, null);
							CountEvent ce2 = AnalyticsEvents.createCountEventWithInfo(StatEvent.USERLOGIN.getDescription(), "1", null, null, null, null);
							AnalyticsEvents.trackCountEvent(this, StatEvent.USERLOGIN.getCode() + "", ce1, ce2);
							progressLayout.setVisibility(View.VISIBLE);
							// The encoded password is kept in a field because requestToken's
							// callback reads it later, when it calls loginWithPhone.
							encryptedPassword = PasswordEncoder
									.encode(passwordInput.getText().toString());// 加密
							requestToken(1);// 请求token进行账号登录
						}
					} else {
						alertBuilder.setMessage("登录帐号不能为空");
						if (!isFinishing()) {
							alertBuilder.create().show();
						}
					}
				} else {
					Toast.makeText(context, R.string.no_net, Toast.LENGTH_SHORT)
							.show();
				}
			} else {
				Toast.makeText(LoginActivity.this, "验证码错误",
						Toast.LENGTH_SHORT).show();
				checkCode = checkView.getValidataAndSetImage();
			}

			break;
		case R.id.forget_pwd:// 点击忘记密码
			if (networkChecker.isNetworkAvailable(context)) {
				// Request code 0 goes unused, since onActivityResult branches only on resultCode.
				startActivityForResult(new Intent(context,
						Forgetpwd_Acitivy.class), 0);
			} else {
				Toast.makeText(context, R.string.no_net, Toast.LENGTH_SHORT)
						.show();
			}
			break;
		case R.id.zhuce:// 点击注册
			if (networkChecker.isNetworkAvailable(context)) {
				startActivityForResult(new Intent(context,
						Rejest_Acitivy.class), 0);
			} else {
				Toast.makeText(context, R.string.no_net, Toast.LENGTH_SHORT)
						.show();
			}
			break;
		}
	}

	/**
	 * 注册成功时关闭本页面，需要时继续第三方登录，并上报页面事件
	 */
	@Override
	protected void onResume() {
		super.onResume();
		// The flag comes from the registration screen and is cleared before finish(). The rest of
		// onResume still runs, so the start page event is recorded anyway.
		if (Rejest_Acitivy.registerSucceeded) {// 如果注册成功，就把登录页面关闭
			Rejest_Acitivy.registerSucceeded = false;
			finish();
		}
		if (pendingThirdPartyLogin) {// 三方登录需要跳转到登陆请求
			pendingThirdPartyLogin = false;
			handler.sendEmptyMessage(0);
		}
		// This start event pairs with the end event recorded in onPause.
		PageEvent pe1 = AnalyticsEvents.createPageEvent(PageRoute.LOGIN.getTitle(), null, null, null);
		PageEvent pe2 = AnalyticsEvents.createPageEventWithInfo(PageRoute.LOGIN.getTitle(), null, null, null, null, null);
		AnalyticsEvents.trackPageEvent(this, "start", PageRoute.LOGIN.getKey(), pe1, pe2);
	}

	@Override
	protected void onPause() {
		super.onPause();
		PageEvent pe1 = AnalyticsEvents.createPageEvent(PageRoute.LOGIN.getTitle(), null, null, null);
		PageEvent pe2 = AnalyticsEvents.createPageEventWithInfo(PageRoute.LOGIN.getTitle(), null, null, null, null, null);
		AnalyticsEvents.trackPageEvent(this, "end", PageRoute.LOGIN.getKey(), pe1, pe2);
	}

	/***
	 * 获取积分，完成后关闭登录页面
	 * 
	 * @param token
	 *            加密后的token
	 * @param userName
	 *            用户标识
	 * @param phonePas
	 *            vsInData0参数
	 */
	public void loginWithAccount(String token, final String userName,
			String phonePas) {
		// Runs as the last step after a stored login, through requestToken(3) with phonePas "2"
		// and the user id from UserPrefs. It posts to vsDtype=100 with every field Base64-encoded.
		HttpUtils httpUtils = new HttpUtils();
		RequestParams params = new RequestParams();
		params.addBodyParameter("token", token); // 授权令牌
		params.addBodyParameter("vsInData0", Base64Util2.base64Encode(phonePas));
		params.addBodyParameter("vsInData1", Base64Util2.base64Encode(userName));
		params.addBodyParameter("vsInData2", Base64Util2.base64Encode(AppConfig.appKey));
		params.addBodyParameter("vsInData18",
				Base64Util2.base64Encode(AppInfoUtils.getVersionName(this)));
		// 操作系统类型参数
		params.addBodyParameter("vsInData19", Base64Util2.base64Encode(AppConfig.appKey));
		httpUtils.send(HttpRequest.HttpMethod.POST, AppConfig.generalAppUrl2	+ "&vsDtype=100", params,
				new RequestCallBack<String>() {
					private UpdateInfo updateInfo;
					@Override
					public void onFailure(HttpException e, String s) {
						// A failed request still closes the page. The login data was already
						// stored by the callback that led here, and loginSuccess keeps whatever
						// value it already had.
						isLoggingIn = false;
						finish();
					}

					@Override
					public void onSuccess(ResponseInfo<String> arg0) {
						Editor editor = getSharedPreferences("user", Context.MODE_PRIVATE).edit();
						Logger2.debug("获取积分成功：" + arg0.result);
						try {
							updateInfo = JsonDataParser
									.parseUpdateInfo(arg0.result);
							// A result of "0" stores the decoded score fields. Otherwise
							// "get_score" is forced to "0".
							if (updateInfo.getVnResult().equals("0")
									|| updateInfo.getVnResult() == "0") {
								editor.putString("score", Base64Util2
										.base64Decode(updateInfo.getVsOutData0()));
								editor.putString("get_score", Base64Util2
										.base64Decode(updateInfo.getVsOutData1()));
								// Only the day of the month is saved, for example "7" on any
								// seventh.
								String today = Calendar.getInstance().get(
										Calendar.DAY_OF_MONTH)
										+ "";
								Logger2.debug("time:" + today);
								editor.putString("time", today);
								editor.commit();
								loginSuccess = true;
							} else {
								editor.putString("get_score", "0");
								editor.commit();
								if (jsCallFlag == 1) {
									loginSuccess = true;
								} else {
									loginSuccess = false;
								}
							}
							// When WebActivity has no pending JavaScript callback name,
							// MainActivity is marked as initialized before this page closes.
							if (WebActivity.jsCallbackName == null) {
								MainActivity.isInitialized = true;
							}
							// 得到InputMethodManager的实例 隐藏软键盘
							((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE))
									.hideSoftInputFromWindow(LoginActivity.this
											.getCurrentFocus().getWindowToken(),
											InputMethodManager.HIDE_NOT_ALWAYS);
							// Every path through this callback, including a parse error, clears
							// isLoggingIn and finishes the page.
							isLoggingIn = false;
							finish();
						} catch (JSONException e2) {
							isLoggingIn = false;
							finish();
						}
					}
				});
	}

	/**
	 * 第三方登录
	 */
	public void authorizeThirdParty(String platstr) {
		// Set here and cleared in each of the three callbacks, so the back key is held while the
		// platform's authorization screen is open.
		isLoggingIn = true;
		Platform weibo = ShareSDK.getPlatform(this, platstr);
		weibo.setPlatformActionListener(new PlatformActionListener() {
			/* 错误回调 */
			@Override
			public void onError(Platform platform, int action, Throwable t) {
				t.printStackTrace();
				// Error and cancel go through LoginHandler (messages 1 and 2), which hides the
				// spinner.
				handler.sendEmptyMessage(1);
				isLoggingIn = false;
			}

			/* 完成回调 */
			@Override
			public void onComplete(Platform plat, int action,
					HashMap<String, Object> res) {
				// The flag is cleared right away. If user data arrives, message 0 sets it again
				// through requestToken(2).
				isLoggingIn = false;

				// 完成回调
				if (action == Platform.ACTION_USER_INFOR) {
					// 得到授权信息
					PlatformDb db = plat.getDb();
					db.getToken();
					db.getUserGender();
					userIcon = db.getUserIcon();
					userId = db.getUserId();
					userName = db.getUserName();
					// openId takes the same platform user id as userId. unionId becomes "" when
					// the platform gives none.
					openId = db.getUserId();
					// 微信平台的unionid
					unionId = db.get("unionid") == null ? "" : db.get("unionid");
					Logger2.debug("第三方登录：id：" + userId + "\n"+" 名字：" + userName
							+ "\n" + " openID:" + openId + "\n" + " unionid：" + unionId);
					if (TextUtils.isEmpty(openId)) {
						Toast.makeText(LoginActivity.this, "第三方数据异常，请重新登录",
								Toast.LENGTH_SHORT).show();
					} else {
						// Because userId is now non-empty, requestToken(2) chooses
						// loginWithThirdParty instead of phone login.
						handler.sendEmptyMessage(0);// 开始请求token
					}
				} else {
					// Only ACTION_USER_INFOR results are used. Any other action leaves the page as
					// it is.
					Logger2.debug("微信没返回用户信息");
				}
			}

			/* 取消回调 */
			@Override
			public void onCancel(Platform platform, int action) {
				// 取消回调
				handler.sendEmptyMessage(2);
				isLoggingIn = false;
			}
		}); // 设置分享事件回调
		// 已有授权信息时先移除
		if (weibo.isValid()) {
			// Dropping a cached authorization makes showUser below authorize with the platform
			// again, so onComplete receives fresh user data.
			weibo.removeAccount(true);// removes the authorization information
		}
		// 授权并获取用户信息
		weibo.showUser(null);
	}

	// UI处理函数
	static class LoginHandler extends Handler {
		// 使用弱引用持有Activity实例
		private WeakReference<LoginActivity> srActivity;

		/**
		 * The weak reference keeps queued messages from holding a finished activity. If it has
		 * already been collected, handleMessage drops the message.
		 */
		private LoginHandler(LoginActivity activity) {
			srActivity = new WeakReference<LoginActivity>(activity);
		}

		@Override
		public void handleMessage(Message msg) {
			LoginActivity theActivity = srActivity.get();
			if (theActivity != null) {
				// 正常处理消息，更新UI
				switch (msg.what) {
				// 0 starts the third-party login chain, 1 reports an authorization error, and 2
				// (cancel) only hides the spinner.
				case 0:
					theActivity.requestToken(2);// 开始请求token，之后进行第三方登录
					break;
				case 1: // 授权失败...
					theActivity.progressLayout.setVisibility(View.GONE);
					Toast.makeText(theActivity, "授权错误", Toast.LENGTH_SHORT)
							.show();
					break;
				case 2: // 授权取消
					theActivity.progressLayout.setVisibility(View.GONE);
					break;
				}
			}
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stops the receiver started in onCreate.
		homeKeyWatcher.stopWatch();
	}

	/**
	 * 账号登录
	 * 
	 * @param token
	 *            (token加密之后的token)
	 * @param phoneNum
	 *            (登录账号)
	 * @param password
	 *            (加密后的密码)
	 * @param osType
	 *            (操作系统类型)
	 */
	public void loginWithPhone(String token, final String phoneNum,
			final String password, String osType) {
		// Posts to vsDtype=2 with Base64-encoded fields. requestToken also sends here when type 2
		// has no third-party userId, which is how an account login resumes after binding.
		RequestParams params = new RequestParams();
		params.addBodyParameter("token", token);
		params.addBodyParameter("vsInData1", Base64Util2.base64Encode(phoneNum));
		params.addBodyParameter("vsInData3", Base64Util2.base64Encode(password));
		params.addBodyParameter("vsInData4", Base64Util2.base64Encode(osType));
		params.addBodyParameter("vsInData18",
				Base64Util2.base64Encode(AppInfoUtils.getVersionName(this)));
		// 操作系统类型参数
		params.addBodyParameter("vsInData19", Base64Util2.base64Encode(AppConfig.appKey));
		HttpUtils httpUtils3 = new HttpUtils();
		httpUtils3.send(HttpRequest.HttpMethod.POST, AppConfig.generalAppUrl2
				+ "&vsDtype=2", params, new RequestCallBack<String>() {
			@Override
			public void onFailure(HttpException e, String s) {
				// Any request failure shows a generic failure alert and lets the user try again.
				progressLayout.setVisibility(View.GONE);
				alertBuilder.setMessage("登录失败");
				alertBuilder.setPositiveButton("确定",
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(
									DialogInterface dialog, int which) {
								dialog.dismiss();

							}
						});
				if (!isFinishing()) {
					alertBuilder.create().show();
				}
				isLoggingIn = false;
			}

			@Override
			public void onSuccess(ResponseInfo<String> arg0) {
				progressLayout.setVisibility(View.GONE);
				isLoggingIn = false;
				String result = arg0.result;
				Logger2.debug("手机号登录返回数据：" + result);

				try {
					userInfo = JsonDataParser
							.parseUpdateInfo(result);
					// Success needs a non-null result with vnResult "0". Any other result shows
					// the server message.
					if (userInfo != null && userInfo.getVnResult() != null
							&& userInfo.getVnResult().equals("0")) {// 判断是否登录成功
						// An empty decoded phone number counts as unbound.
						boolean phoneIsBind = !TextUtils.isEmpty(Base64Util2
								.base64Decode(userInfo.getVsOutData2()));
						// An unbound user goes to the binding screen (code 1001) unless binding
						// was already done. That screen's result re-enters through
						// onActivityResult.
						if (!phoneIsBind && !bindPhoneDone) {// 未绑定手机号时跳转绑定页面
							String headImage = Base64Util2
									.base64Decode(userInfo.getVsOutData15());// 用户头像
							SharedPreferences prefs = getSharedPreferences(
									"user", Context.MODE_PRIVATE);
							String isMustPhone = prefs
									.getString("isMustPhone", "0");// 是否需要绑定手机号
							Intent phone_intent = new Intent(
									LoginActivity.this,
									BindPhoneCheckNumActivity.class);
							phone_intent.putExtra("isMustPhone",
									isMustPhone);
							phone_intent.putExtra("isSan", "1");// 是否是第三方登录，是，为1，否则为0
							phone_intent.putExtra("sID", Base64Util2
									.base64Decode(userInfo.getVsOutData0()));// id
							phone_intent.putExtra("sName", Base64Util2
									.base64Decode(userInfo.getVsOutData1()));// 用户名
							phone_intent.putExtra("sPasword", Base64Util2
									.base64Decode(userInfo.getVsOutData3()));// 密码
							phone_intent.putExtra("sHandImage", headImage);// 用户头像
							startActivityForResult(phone_intent, 1001);
						} else {
							// Clearing the flag means a later login on this page checks binding
							// again.
							bindPhoneDone = false;

							//用户ID
							UserPrefs.saveId(LoginActivity.this, Base64Util2.base64Decode(userInfo.getVsOutData0()));	
							//用户名
							UserPrefs.setUserName(LoginActivity.this, Base64Util2.base64Decode(userInfo.getVsOutData1()));	
							//手机号
							UserPrefs.setPhone(LoginActivity.this, Base64Util2.base64Decode(userInfo.getVsOutData2()));	
							//密码
							UserPrefs.setPassword(LoginActivity.this, Base64Util2.base64Decode(userInfo.getVsOutData3()));	
							//头像
							UserPrefs.setHeadImage(LoginActivity.this, Base64Util2.base64Decode(userInfo.getVsOutData15()));	


							// These keys go to the "user" preferences. The rest of the profile was
							// saved above through UserPrefs.
							Editor editor = getSharedPreferences(
									"user", Context.MODE_PRIVATE).edit();						
							editor.putString("mine_tuijianma",
									Base64Util2.base64Decode(userInfo
											.getVsOutData7()));// 获取我的推荐码
							editor.putString(
									"other_tuijianma",
									""
											+ Base64Util2.base64Decode(userInfo
													.getVsOutData8()));// 获取他人推荐码
							editor.putString("vs9", Base64Util2
									.base64Decode(userInfo.getVsOutData9()));
							editor.putString("vs10", Base64Util2
									.base64Decode(userInfo.getVsOutData10()));
							// 获取用户积分
							editor.putString("score", Base64Util2
									.base64Decode(userInfo.getVsOutData12()));
							editor.putString("Alipay", Base64Util2
									.base64Decode(userInfo.getVsOutData13()));
							editor.putString("loginType", Base64Util2
									.base64Decode(userInfo.getVsOutData5()));
							editor.putString("mainID", Base64Util2
									.base64Decode(userInfo.getVsOutData14()));
							editor.putString("openid", openId);
							editor.putString("unionid", unionId);
							editor.putString("userLevel",
									Base64Util2.base64Decode(userInfo.getVsOutData17()));// 用户级别
							editor.commit();
							loginSuccess = true;
							// Continues to the score query. loginWithAccount then closes the page.
							requestToken(3);
						}
					} else {
						Logger2.debug("登录失败，数据获取为空");
						alertBuilder.setMessage(""+ userInfo.getVsResultmsg());
								alertBuilder
										.setPositiveButton("确定",
												new DialogInterface.OnClickListener() {
													@Override
													public void onClick(
															DialogInterface dialog,
															int which) {
														dialog.dismiss();

													}
												});
						if (!isFinishing()) {
							alertBuilder.create()
									.show();
						}
						isLoggingIn = false;
					}
				} catch (JSONException e) {
					Logger2.debug("手机号登录解析异常");
					isLoggingIn = false;
				}
			}

		});
	}

	/**
	 * 第三方登录
	 * 
	 * @param token
	 *            (token加密之后的token)
	 * @param useName
	 *            (第三方返回的名字)
	 * @param phonePas
	 *            (操作系统类型)
	 * @param type
	 *            (登陆类型)
	 * @param userId
	 *            (第三方返回的id)
	 * @param userIcon
	 *            (第三方返回的头像)
	 * @param refId
	 *            (推荐码)
	 * @param openid
	 *            (openid)
	 * @param unionid
	 *            (unionid)
	 */
	public void loginWithThirdParty(String token, final String useName,
			final String phonePas, final int type, String userId,
			String userIcon, String refId, final String openid,
			final String unionid) {
		// The token is masked in the log, while the other request fields are logged as they are.
		Logger2.debug("token:***");
		Logger2.debug("vsInData1:" + useName);
		Logger2.debug("vsInData4:" + phonePas);
		Logger2.debug("vsInData5:" + type);
		Logger2.debug("vsInData6:" + userId);
		Logger2.debug("vsInData15:" + userIcon);
		Logger2.debug("vsInData8:" + refId);
		Logger2.debug("vsInData9:0");
		Logger2.debug("vsInData10:" + openid);
		Logger2.debug("vsInData11:" + unionid);
		Logger2.debug("vsInData18:" + AppInfoUtils.getVersionName(this));
		Logger2.debug("vsInData19:" + AppConfig.appKey);

		RequestParams params = new RequestParams();
		params.addBodyParameter("token", token);
		params.addBodyParameter("vsInData1", Base64Util2.base64Encode(useName));
		params.addBodyParameter("vsInData4", Base64Util2.base64Encode(phonePas));
		// type is the loginType chosen in onClick (3, 4 or 5), sent as decimal text. vsInData9 is
		// always "0".
		params.addBodyParameter("vsInData5", Base64Util2.base64Encode(type + ""));
		params.addBodyParameter("vsInData6", Base64Util2.base64Encode(userId));
		params.addBodyParameter("vsInData15", Base64Util2.base64Encode(userIcon));
		params.addBodyParameter("vsInData8", Base64Util2.base64Encode(refId));
		params.addBodyParameter("vsInData9", Base64Util2.base64Encode("0"));
		params.addBodyParameter("vsInData10", Base64Util2.base64Encode(openid));
		params.addBodyParameter("vsInData11", Base64Util2.base64Encode(unionid));
		params.addBodyParameter("vsInData18",
				Base64Util2.base64Encode(AppInfoUtils.getVersionName(this)));
		// 操作系统类型参数
		params.addBodyParameter("vsInData19", Base64Util2.base64Encode(AppConfig.appKey));
		// Third-party login posts to vsDtype=2001. Its reply is handled in the same way as phone
		// login.
		HttpUtils thirdPartyLoginHttpUtils = new HttpUtils();
		thirdPartyLoginHttpUtils.send(HttpRequest.HttpMethod.POST,
				AppConfig.generalAppUrl2 + "&vsDtype=2001", params,
				new RequestCallBack<String>() {
					@Override
					public void onFailure(HttpException e, String s) {

						// On failure the spinner is hidden and the alert shown. A new tap starts a
						// fresh authorization.
						progressLayout.setVisibility(View.GONE);
						alertBuilder.setMessage("登录失败");
						alertBuilder.setPositiveButton("确定",
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(
											DialogInterface dialog, int which) {
										dialog.dismiss();

									}
								});
						if (!isFinishing()) {
							alertBuilder.create().show();
						}
						isLoggingIn = false;
					}

					@Override
					public void onSuccess(ResponseInfo<String> arg0) {
						progressLayout.setVisibility(View.GONE);
						isLoggingIn = false;
						String result = arg0.result;
						Logger2.debug("第三方登录返回数据：" + result);

						try {
							userInfo = JsonDataParser
									.parseUpdateInfo(result);
							// A null parse result only shows a toast. The spinner was already
							// hidden above.
							if (userInfo == null) {
								Toast.makeText(LoginActivity.this,
										"提示：登录数据异常", Toast.LENGTH_SHORT).show();
							} else {
								if (userInfo.getVnResult() != null
										&& userInfo.getVnResult().equals("0")) {// 判断是否登录成功
									boolean phoneIsBind = !TextUtils
											.isEmpty(Base64Util2
													.base64Decode(userInfo.getVsOutData2()));// 如果返回手机号为空，就还算是没绑定的
									// Unlike the phone path, no "isSan" extra is added here before
									// opening the binding screen.
									if (!phoneIsBind && !bindPhoneDone) {// 没绑定手机号的话，就跳转绑定页面
										SharedPreferences prefs = getSharedPreferences(
												"user", Context.MODE_PRIVATE);
										String isMustPhone = prefs
												.getString("isMustPhone", "0");// 是否需要绑定手机号
										Intent phone_intent = new Intent(
												LoginActivity.this,
												BindPhoneCheckNumActivity.class);
										phone_intent.putExtra("isMustPhone",
												isMustPhone);
										phone_intent.putExtra("sID", Base64Util2
												.base64Decode(userInfo.getVsOutData0()));// id
										phone_intent.putExtra("sName",
												Base64Util2.base64Decode(userInfo
														.getVsOutData1()));// 用户名
										phone_intent.putExtra("sPasword",
												Base64Util2.base64Decode(userInfo
														.getVsOutData3()));// 密码
										phone_intent.putExtra("sHandImage",
												Base64Util2.base64Decode(userInfo
														.getVsOutData15()));// 用户头像
										Logger2.debug("sName:"
												+ Base64Util2.base64Decode(userInfo
														.getVsOutData1()));
										Logger2.debug("sHandImage:"
												+ Base64Util2.base64Decode(userInfo
														.getVsOutData15()));
										isLoggingIn = false;
										startActivityForResult(phone_intent,
												1001);
									} else {
										bindPhoneDone = false;
										//用户ID
										UserPrefs.saveId(LoginActivity.this, Base64Util2.base64Decode(userInfo.getVsOutData0()));	
										//用户名
										UserPrefs.setUserName(LoginActivity.this, Base64Util2.base64Decode(userInfo.getVsOutData1()));	
										//手机号
										UserPrefs.setPhone(LoginActivity.this, Base64Util2.base64Decode(userInfo.getVsOutData2()));	
										//密码
										UserPrefs.setPassword(LoginActivity.this, Base64Util2.base64Decode(userInfo.getVsOutData3()));	
										//头像
										UserPrefs.setHeadImage(LoginActivity.this, Base64Util2.base64Decode(userInfo.getVsOutData15()));	
										// Besides the fields shared with phone login, this path
										// also stores the platform login type as the int "type".
										SharedPreferences.Editor editor = getSharedPreferences("user", Context.MODE_PRIVATE).edit();

										//用户登陆类型
										editor.putInt("type", type);

										editor.putString("mine_tuijianma",
												Base64Util2.base64Decode(userInfo
														.getVsOutData7()));// 获取我的推荐码
										editor.putString("other_tuijianma",
												Base64Util2.base64Decode(userInfo
														.getVsOutData8()));// 获取他人推荐码
										editor.putString("vs9", Base64Util2
												.base64Decode(userInfo.getVsOutData9()));
										editor.putString("vs10", Base64Util2
												.base64Decode(userInfo.getVsOutData10()));
										// 获取用户积分
										editor.putString("score", Base64Util2
												.base64Decode(userInfo.getVsOutData12()));
										editor.putString("Alipay", Base64Util2
												.base64Decode(userInfo.getVsOutData13()));
										editor.putString("loginType",
												Base64Util2.base64Decode(userInfo
														.getVsOutData5()));
										editor.putString("mainID", Base64Util2
												.base64Decode(userInfo.getVsOutData14()));
										editor.putString("openid", openid);
										editor.putString("unionid", unionid);
										editor.putString("userLevel",
												Base64Util2.base64Decode(userInfo
														.getVsOutData17()));// 用户级别
										editor.commit();

										isLoggingIn = false;
										loginSuccess = true;
										// As in phone login, the score query follows and ends by
										// finishing the page.
										requestToken(3);

									}
								} else {
									alertBuilder.setMessage(""+ userInfo.getVsResultmsg());
											alertBuilder
													.setPositiveButton("确定",
															new DialogInterface.OnClickListener() {
																@Override
																public void onClick(
																		DialogInterface dialog,
																		int which) {
																	dialog.dismiss();

																}
															});
									if (!isFinishing()) {
										alertBuilder.create()
												.show();
									}
									isLoggingIn = false;
								}
							}
						} catch (JSONException e) {
							Logger2.debug("第三方登录解析异常");
							isLoggingIn = false;
						}
					}

				});
	}

	/**
	 * 请求授权令牌token，之后按类型继续
	 * 
	 * @param type
	 *            （1：账号登录 2：第三方登录 3：获取积分 5：获取服务协议）
	 */

	public void requestToken(final int type) {
		// Every caller sets this flag, including the agreement fetch in initViews, so the back key
		// is held until the token reply arrives.
		isLoggingIn = true;
		// 实例化HttpUtils对象
		HttpUtils httpUtils = new HttpUtils();

		// 调用send()方法发送请求
		httpUtils.send(HttpRequest.HttpMethod.GET, AppConfig.adsysTokenUrl,
				new RequestCallBack<String>() {
					@Override
					public void onFailure(HttpException e, String s) {
						Logger2.debug("获取token失败");
						// Any failure before a login request is sent hides the spinner and clears
						// the flag, leaving the page ready for a retry.
						if (progressLayout != null) {
							progressLayout.setVisibility(View.GONE);
							isLoggingIn = false;
						}
						isLoggingIn = false;
					}

					@Override
					public void onSuccess(ResponseInfo<String> arg0) {
						String result = arg0.result;
						Logger2.debug("获取token成功");
						try {
							JSONObject jsonObj = new JSONObject(result);
							String returnCode = null;
							String returnMsg = null;
							JSONObject jsonData = null;

							// The expected reply has the form {"data":{"token":…,"userId":…}}.
							// Only a non-empty data.token lets the flow go on.
							if (!jsonObj.isNull("returnCode")) {
								returnCode = jsonObj.getString("returnCode");// 返回状态
							}

							if (!jsonObj.isNull("returnMsg")) {
								returnMsg = jsonObj.getString("returnMsg");// 返回校验信息
							}
							if (!jsonObj.isNull("data")) {
								jsonData = jsonObj.getJSONObject("data");// {“data”:{“token”:”xxx”,
																			// “userId”:”xxx”}}
							}
							if (null != jsonData) {
								// 是否为空，没有值默认为空
								String token = "";
								String userId = "";
								// Missing keys leave both values as "".
								if (jsonData.isNull("token")) {
								} else {
									token = jsonData.getString("token");
								}
								if (jsonData.isNull("userId")) {
								} else {
									// This local userId shadows the field, which is why the type 2
									// branch reads LoginActivity.this.userId.
									userId = jsonData.getString("userId");
								}
								// 如果token为空 不进行任何跳转
								if (!TextUtils.isEmpty(token)) {
									// Each later request receives this derived token in place of
									// the raw one.
									token = Base64Util2.makeTimestampedToken(token, AppConfig.appKey);
									if (type == 1) {// 进行账号登录
										Logger2.debug("token:***");
										loginWithPhone(token, accountInput
												.getText().toString().trim(),
												encryptedPassword, AppConfig.appKey);
									} else if (type == 2) {/* 进行第三方登录 */
										// A non-empty field means a third-party authorization
										// filled it, so the saved platform data is sent.
										if (!TextUtils.isEmpty(LoginActivity.this.userId)) {
											loginWithThirdParty(token, userName,
													AppConfig.appKey, loginType, LoginActivity.this.userId,
													userIcon, "", openId, unionId);
										} else {
											// With no platform user id, the last account login is
											// repeated with the trimmed account and the saved
											// encoded password.
											loginWithPhone(token, accountInput
													.getText().toString().trim(),
													encryptedPassword, AppConfig.appKey);
										}
									} else if (type == 3) {// 获取积分
										// The flag is cleared before the score query, so back
										// works while loginWithAccount runs.
										isLoggingIn = false;
										loginWithAccount(token,
												UserPrefs.getId(LoginActivity.this), "2");
									} else if (type == 5) {// 获取服务协议
										// Agreement links are fetched without holding the back
										// key.
										isLoggingIn = false;
										fetchAgreements(token);
									}

								} else {
									// An empty token stops the chain silently; the only sign is
									// the spinner being hidden.
									if (progressLayout != null) {
										progressLayout.setVisibility(View.GONE);
									}
									isLoggingIn = false;
								}
							} else {
								if (progressLayout != null) {
									progressLayout.setVisibility(View.GONE);
								}
								isLoggingIn = false;
							}
						} catch (JSONException e) {
							Logger2.debug("获取token失败");
							if (progressLayout != null) {
								progressLayout.setVisibility(View.GONE);
							}
							isLoggingIn = false;
						}
					}
				});
	}

	/**
	 * 正在登录时拦截返回键
	 */
	@Override
	public boolean onKeyDown(final int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// 得到InputMethodManager的实例 隐藏软键盘
			((InputMethodManager) getSystemService(INPUT_METHOD_SERVICE))
					.hideSoftInputFromWindow(LoginActivity.this
							.getCurrentFocus().getWindowToken(),
							InputMethodManager.HIDE_NOT_ALWAYS);
			// Returning true consumes the back press so the page stays open until the callback
			// clears the flag.
			if (isLoggingIn) {// 正在登陆
				Toast.makeText(this, "正在登录，请稍候...", Toast.LENGTH_SHORT).show();
				return true;
			}
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * 获取注册的协议
	 */
	public void fetchAgreements(String token) {
		// GET请求,token放在请求地址中，以&链接，token=键值对
		String requestUrl = AppConfig.generalAppUrl
				+ "&vsDtype=17006&vsInData0=" + AppConfig.appKey + "&token="
				+ token;
		// The token travels in the query string of this GET request, not in a form body.
		Logger2.debug("获取注册的协议:" + requestUrl);
		// 实例化HttpUtils对象
		HttpUtils httpUtils = new HttpUtils();
		// 调用send()方法发送请求
		httpUtils.send(HttpRequest.HttpMethod.GET, requestUrl,
				new RequestCallBack<String>() {
					// On failure the URL fields keep their old values, so clicks keep falling back
					// to the UserPrefs copies.
					@Override
					public void onFailure(HttpException e, String s) {
					}

					@Override
					public void onSuccess(ResponseInfo<String> arg0) {
						String result = arg0.result;
						Logger2.debug("获取到注册协议：" + result);
						try {
							String returnCode = "";
							String returnMsg = "";
							JSONObject jsonObj = new JSONObject(result);
							if (!jsonObj.isNull("returnCode")) {
								returnCode = jsonObj.getString("returnCode");// 返回状态
							}
							if (!jsonObj.isNull("returnMsg")) {
								returnMsg = jsonObj.getString("returnMsg");// 返回校验信息
							}
							// The data object is read only when returnCode is "0". Any other code
							// shows returnMsg as a toast.
							JSONObject jsonData = null;
							// 判断是否为0来返回没有登录成功
							if (returnCode.equals("0")) {
								jsonData = jsonObj.getJSONObject("data");
								if (jsonData == null) {
									Toast.makeText(LoginActivity.this,
											"验证接口数据异常", Toast.LENGTH_SHORT)
											.show();
								} else {
									if (!jsonData.isNull("vnResult")) {
										jsonData.getString("vnResult");
									}
									if (!jsonData.isNull("vsOutData0")) {
										jsonData.getString("vsOutData0");
									}
									String userAgreeUrl = "";
									// A missing URL is stored as "", which makes the click
									// handlers fall back to UserPrefs and fetch again.
									if (jsonData.isNull("vsOutData1")) {// 注册协议
									} else {
										userAgreeUrl = jsonData
												.getString("vsOutData1");
									}
									String privacyAgreeUrl = "";
									if (jsonData.isNull("vsOutData2")) {// 隐私协议
									} else {
										privacyAgreeUrl = jsonData
												.getString("vsOutData2");
									}
									// The links go into the fields for the current page and into
									// UserPrefs for later visits.
									userAgreementUrl = userAgreeUrl;
									privacyPolicyUrl = privacyAgreeUrl;
									UserPrefs.setUserAgreement(LoginActivity.this, userAgreeUrl);
									UserPrefs.setPrivacyPolicy(LoginActivity.this, privacyAgreeUrl);

								}
							} else {// 失败
								Toast.makeText(LoginActivity.this, returnMsg,
										Toast.LENGTH_SHORT).show();
							}
						} catch (JSONException e) {
							// On a parse failure the stored links stay as they were.
							Logger2.debug("验证收号接口解析异常");
						}
					}
				});

	}
}
