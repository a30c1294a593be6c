/*
 * Resets a forgotten password through an SMS code, using two request chains that each begin with a
 * token fetch. Tapping the code button checks the phone number and calls fetchToken(1). With a
 * stamped token, sendVerifyCode posts the phone, records in verifiedPhone the number the code went
 * to, keeps the returned sequence number in serialNumber and starts the countdown. The reset
 * button checks the whole form, including that the phone still equals verifiedPhone, then calls
 * fetchToken(2), which hands the token, serialNumber and typed code to submitPasswordReset. A code
 * must therefore be requested before a reset can be sent, and one reused SimpleDialogBuilder shows
 * all messages.
 */
package com.valmelia.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ralbenia.analytics.data.message.PageEvent;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.valmelia.bean.UpdateInfo;
import com.valmelia.util.TimeButton;
import com.valmelia.xiushui.R;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.AnalyticsEvents;
import unnamed.AppConfig;
import unnamed.AppInfoUtils;
import unnamed.Base64Util2;
import unnamed.ColorUtils;
import unnamed.DrawableUtils;
import unnamed.EventTracker;
import unnamed.JsonDataParser;
import unnamed.Logger2;
import unnamed.PageRoute;
import unnamed.PasswordEncoder;
import unnamed.PasswordValidator;
import unnamed.PhoneValidator;
import unnamed.PublicProgressDialog;
import unnamed.SimpleDialog;
import unnamed.TipDialog;
import unnamed.UserPrefs;

/**
 * 忘记密码
 */
public class Forgetpwd_Acitivy extends BaseActivity implements View.OnClickListener {
	/**
	 * 输入电话号码输入框
	 */
	private EditText etPhone;

	/**
	 * 输入验证码输入框
	 */
	private EditText etVerifyCode;
	ImageView backIcon;

	TextView titleView;
	/**
	 * 输入密码输入框
	 */
	private EditText etPassword;

	/**
	 * 确认密码输入框
	 */
	private EditText etConfirmPassword;

	/**
	 * 重置按钮
	 */
	RelativeLayout registerButton;

	/**
	 * 获取验证码按钮
	 */
	private TimeButton verifyButton;
	public static Boolean flag = false;

	private PublicProgressDialog loadingDialog;
	/**
	 * Both context and appContext refer to this activity; the dialog builder uses appContext, and
	 * the toasts use context.
	 */
	Context context = this;
	UpdateInfo updateInfo;
	String tokenValue = null;
	String seqNumber = null;
	String verifyCode = null;

	Context appContext = this;

	SimpleDialog.SimpleDialogBuilder dialogBuilder;
	private String tempText = "";
	private final int requestCodeReset = 108;
	private final int requestCodeVerify = 109;

	/**
	 * Sequence number from the "data" field of the code-send response; empty until a code request
	 * succeeds, then sent as seqno with the reset.
	 */
	private String serialNumber = "";
	private int[] digitBuffer = new int[4];
	/**
	 * Trimmed phone used by the last code request that reached onSuccess; the reset checks require
	 * the phone field to equal it.
	 */
	private String verifiedPhone = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// FLAG_SECURE keeps the window's contents out of screenshots and off non-secure displays
		// while passwords are on screen.
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);
		setContentView(R.layout.activity_forget);
		initViews();
		loadingDialog = new PublicProgressDialog(Forgetpwd_Acitivy.this);
	}

	/**
	 * 初始化视图
	 */
	private void initViews() {
		View mainBg = findViewById(R.id.layout_main_bg);
		View mainTitleBg = findViewById(R.id.layout_maintitle_bg);
		String mainColor = UserPrefs.getMainColor(Forgetpwd_Acitivy.this);
		int mainColorInt = ColorUtils.parseColorWithFallback(mainColor);
		// The stored color string prefixed with "80" is parsed as the pressed color of the reset
		// button's selector.
		int mainColorPressedInt = ColorUtils.parseColorWithFallback("80" + mainColor);
		mainBg.setBackgroundColor(mainColorInt);
		mainTitleBg.setBackgroundColor(mainColorInt);
		dialogBuilder = new SimpleDialog.SimpleDialogBuilder(appContext, mainColorInt);
		dialogBuilder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });

		titleView = (TextView) findViewById(com.daasuu.ei.R.id.title);
		titleView.setText("忘记密码");

		etPassword = (EditText) findViewById(R.id.edit_password);
		etConfirmPassword = (EditText) findViewById(R.id.edit_qr_password);
		backIcon = (ImageView) findViewById(R.id.back);
		etPhone = (EditText) findViewById(R.id.edit_phone_num);
		etVerifyCode = (EditText) findViewById(R.id.edit_yanzhengma);
		verifyButton = (TimeButton) findViewById(R.id.approve_verify);
		verifyButton.setBackground(DrawableUtils.createTintedDrawable(this, R.drawable.icon_yzm, mainColorInt));
		verifyButton.setTextColor(mainColorInt);
		registerButton = (RelativeLayout) findViewById(R.id.rejest);
		registerButton.setBackground(DrawableUtils.createSelectorDrawable(mainColorInt, mainColorPressedInt, 20.0F));

		findViewById(R.id.icon_notice).setOnClickListener(this);
		registerButton.setOnClickListener(this);
		verifyButton.setOnClickListener(this);
		backIcon.setOnClickListener(this);
		// Countdown of 100000 ms, i.e. 100 seconds; it only begins when sendVerifyCode's success
		// callback calls start().
		verifyButton.setCountdownSuffix("秒后重新获取").setIdleText("获取验证码").setMillisInFuture(100000L);
	}

	/**
	 * Checks the phone before asking for a code: the untrimmed text must be exactly 11 characters
	 * and the trimmed text must pass PhoneValidator. An empty field and any other length get
	 * separate messages, and focus returns to the field.
	 */
	public void verifyPhoneAndSend() {
		if (etPhone.getText().toString().length() == 11) {
			if (PhoneValidator.isValid(etPhone.getText().toString().trim())) {
				// Disabling the button blocks repeat taps while the token and code requests run.
				verifyButton.setEnabled(false);
				fetchToken(1);
			} else {
				dialogBuilder.setMessage("请输入正确的手机号");
				dialogBuilder.create().show();
			}
		} else {
			if (etPhone.getText().toString().length() == 0) {
				dialogBuilder.setMessage("手机号不能为空");
				etPhone.requestFocus();
				dialogBuilder.create().show();
			} else {
				dialogBuilder.setMessage("请输入正确的手机号");
				dialogBuilder.create().show();
				etPhone.requestFocus();
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		case R.id.approve_verify:
			verifyPhoneAndSend();
			break;
		case R.id.icon_notice:
			// Shows the password rule; tapping outside or pressing Back closes the tip.
			TipDialog tipDialog = new TipDialog(this);
			tipDialog.setMessage("请输入不少于六位并且包含英文和数字组合的密码");
			tipDialog.setCancelable(true);
			tipDialog.setCanceledOnTouchOutside(true);
			tipDialog.show();
			break;
		case R.id.rejest:// 重置按钮
			if (etPhone.getText().toString().equals("")) {
				dialogBuilder.setMessage("电话号码不能为空");
				dialogBuilder.create().show();
			} else if (TextUtils.isEmpty(verifiedPhone)) {
				dialogBuilder.setMessage("请先获取验证码");
				dialogBuilder.create().show();
			} else if (!verifiedPhone.equals(etPhone.getText().toString())) {
				dialogBuilder.setMessage("请使用获取验证码的手机号进行修改");
				dialogBuilder.create().show();
			} else if (etVerifyCode.getText().toString().equals("")) {
				dialogBuilder.setMessage("验证码不能为空");
				dialogBuilder.create().show();
			} else if (etVerifyCode.getText().toString().length() != 4) {
				dialogBuilder.setMessage("验证码格式不对");
				dialogBuilder.create().show();
			} else if (etPassword.getText().toString().equals("")) {
				dialogBuilder.setMessage("密码不能为空");
				dialogBuilder.create().show();
			} else if (etPassword.getText().toString().trim().length() < 6) {
				dialogBuilder.setMessage("密码不能低于六位字符");
				dialogBuilder.create().show();
			} else if (!PasswordValidator.isAlphanumeric(etPassword.getText().toString().trim())) {
				dialogBuilder.setMessage("密码应包含字母与数字");
				dialogBuilder.create().show();
			} else if (etConfirmPassword.getText().toString().equals("")) {
				dialogBuilder.setMessage("确认密码不能为空");
				dialogBuilder.create().show();
			} else if (!etPassword.getText().toString().equals(etConfirmPassword.getText().toString())) {
				dialogBuilder.setMessage("两次填写的密码不一样");
				dialogBuilder.create().show();
			} else {
				loadingDialog.show();
				if (AppConfig.checkAppKey())
				{
					EventTracker.trackEvent("我/立即登录", "忘记密码");
				}
				// Mark 2 sends fetchToken's callback on to submitPasswordReset.
				fetchToken(2);
			}
			break;
		default:
			break;
		}
	}

	/**
	 * 提交重置请求
	 */
	public void submitPasswordReset(String token, String seqno, String code) {
		// Every value is Base64-encoded; the new password first goes through PasswordEncoder. It
		// is read from the confirm field, which equals the password field once onClick's checks
		// pass. Fields are read when the token arrives, not at tap time.
		RequestParams params = new RequestParams();
		params.addBodyParameter("token", token);
		params.addBodyParameter("vsInData2", Base64Util2.base64Encode(etPhone.getText().toString()));
		params.addBodyParameter("vsInData3", Base64Util2.base64Encode(PasswordEncoder.encode(etConfirmPassword.getText().toString())));
		params.addBodyParameter("vsInData18", Base64Util2.base64Encode(AppInfoUtils.getVersionName(Forgetpwd_Acitivy.this)));
		params.addBodyParameter("vsInData19", Base64Util2.base64Encode(AppConfig.appKey));
		params.addBodyParameter("seqno", Base64Util2.base64Encode(seqno));
		params.addBodyParameter("code", Base64Util2.base64Encode(code));

		HttpUtils http = new HttpUtils();
		// "&vsDtype=4" is joined with an ampersand, so generalAppUrl2 is expected to carry a query
		// string already.
		http.send(HttpRequest.HttpMethod.POST, AppConfig.generalAppUrl2 + "&vsDtype=4", params, new RequestCallBack<String>() {
			@Override
			public void onLoading(long total, long current, boolean isUploading) {
				System.out.println(current + "/" + total);
			}

			@Override
			public void onStart() {
			}

			@Override
			public void onFailure(HttpException e, String error) {
				loadingDialog.dismiss();
				dialogBuilder.setMessage("操作失败");
				dialogBuilder.create().show();
			}

			@Override
			public void onSuccess(ResponseInfo<String> arg0) {
				loadingDialog.dismiss();
				try {
					// The parsed result is kept in the updateInfo field.
					updateInfo = JsonDataParser.parseUpdateInfo(arg0.result);

					Logger2.log("修改完成：" + arg0.result);
					// "0" means the reset worked, and confirming closes the screen; otherwise the
					// server's message is shown and the form stays open.
					if (updateInfo.getVnResult().equals("0")) {
						dialogBuilder.setMessage(updateInfo.getVsResultmsg());
						dialogBuilder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
				            @Override
				            public void onClick(DialogInterface dialog, int which) {
				                dialog.dismiss();
				                finish();
				            }
				        });
						// Skipping show() while the activity is finishing avoids attaching a
						// dialog to a window that is going away.
						if (!Forgetpwd_Acitivy.this.isFinishing())
							dialogBuilder.create().show();

					} else {
						dialogBuilder.setMessage("" + updateInfo.getVsResultmsg());
						dialogBuilder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
				            @Override
				            public void onClick(DialogInterface dialog, int which) {
				                dialog.dismiss();
				            }
				        });
						if (!Forgetpwd_Acitivy.this.isFinishing())
							dialogBuilder.create().show();
					}
				} catch (JSONException e) {
					// Malformed JSON is only printed; loading is already dismissed, so no message
					// appears.
					e.printStackTrace();
				}
			}
		});
	}

	/**
	 * 获取验证码
	 */
	public void sendVerifyCode(String token) {
		// Sends the trimmed phone and the app key as belongsapptype in plain form; unlike the
		// reset request, nothing here is Base64-encoded.
		RequestParams params = new RequestParams();
		params.addBodyParameter("token", token);
		params.addBodyParameter("belongsapptype", AppConfig.appKey);
		params.addBodyParameter("phone", etPhone.getText().toString().trim());
		HttpUtils http = new HttpUtils();

		http.send(HttpRequest.HttpMethod.POST, AppConfig.randomCodeUrl, params, new RequestCallBack<String>() {

			@Override
			public void onStart() {
			}

			@Override
			public void onLoading(long total, long current, boolean isUploading) {

			}

			@Override
			public void onFailure(HttpException arg0, String arg1) {
				System.out.println("arg1:" + arg1);
				// On failure only a toast with the library's message appears; the countdown is not
				// started.
				Toast.makeText(context, "获取验证码失败" + ":" + arg1, Toast.LENGTH_SHORT).show();
			}

			@Override
			public void onSuccess(ResponseInfo<String> arg0) {
				// The number is recorded before parsing, so any response that reaches onSuccess,
				// even an unparseable one, unlocks the reset checks for it.
				verifiedPhone = etPhone.getText().toString().trim();

				try {
					JSONObject verifyObj = new JSONObject(arg0.result);
					// A null or missing "data" leaves serialNumber empty, and that empty value is
					// what a later reset sends.
					serialNumber = verifyObj.isNull("data") ? "" : verifyObj.getString("data");
					String returnCode = verifyObj.isNull("returnCode") ? "" : verifyObj.getString("returnCode");
					String returnMsg = verifyObj.isNull("returnMsg") ? "" : verifyObj.getString("returnMsg");

					// A non-empty returnMsg replaces the default success text, whatever returnCode
					// says.
					if (!TextUtils.isEmpty(returnMsg)) {
						Toast.makeText(context, returnMsg, Toast.LENGTH_SHORT).show();
					} else {
						Toast.makeText(context, "短信发送成功，请耐心等候", Toast.LENGTH_SHORT).show();
					}
				} catch (JSONException e) {
					Logger2.log("发送验证码解析异常");
				}
				// Sits outside the try, so the countdown starts after any successful HTTP
				// response, even when parsing fails.
				verifyButton.start();
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
        PageEvent pageEvent = AnalyticsEvents.createPageEvent(PageRoute.FORGETPWD.getTitle(), null, null, null);
        PageEvent pageEvent_withPid = AnalyticsEvents.createPageEventWithInfo(PageRoute.FORGETPWD.getTitle(), null, null, null, null, null);
        AnalyticsEvents.trackPageEvent(Forgetpwd_Acitivy.this, "start", PageRoute.FORGETPWD.getKey(), pageEvent, pageEvent_withPid);
	}

	@Override
	protected void onPause() {
		super.onPause();
		PageEvent pageEvent = AnalyticsEvents.createPageEvent(PageRoute.FORGETPWD.getTitle(), null, null, null);
		PageEvent pageEvent_withPid = AnalyticsEvents.createPageEventWithInfo(PageRoute.FORGETPWD.getTitle(), null, null, null, null, null);
		AnalyticsEvents.trackPageEvent(Forgetpwd_Acitivy.this, "end", PageRoute.FORGETPWD.getKey(), pageEvent, pageEvent_withPid);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stops the countdown so it does not keep running after the views are gone.
		verifyButton.stop();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		switch (keyCode) {
		// Back finishes the screen directly, without calling super; false is returned for every
		// key.
		case KeyEvent.KEYCODE_BACK:
			finish();
			break;
		default:
			break;
		}

		return false;
	}

	/**
	 * 获取token
	 */
	public void fetchToken(final int mark) {
		// GETs a token; only a non-empty data.token continues. Mark 1 leads to sendVerifyCode, and
		// mark 2 to submitPasswordReset with the current serialNumber and the trimmed code.
		HttpUtils httpToken = new HttpUtils();
		httpToken.send(HttpRequest.HttpMethod.GET, AppConfig.adsysTokenUrl,

		new RequestCallBack<String>() {

			@Override
			public void onFailure(HttpException arg0, String arg1) {
				// Failure here is only logged; no dialog or toast is shown.
				Logger2.log("获取token失败");
			}

			@Override
			public void onSuccess(ResponseInfo<String> arg0) {
				String tokenDatas = arg0.result;
				String returnCode = "";// 用来判断是否错误信息
				String returnMsg = "";// 列出错误信息
				String token = "";// 授权验证token
				String tokenUserId = "";// token用户id
				Logger2.log("获取token成功");
				try {
					JSONObject tokenObj = new JSONObject(tokenDatas);
					returnCode = tokenObj.isNull("returnCode") ? "" : tokenObj.getString("returnCode");
					returnMsg = tokenObj.isNull("returnMsg") ? "" : tokenObj.getString("returnMsg");
					JSONObject data = tokenObj.isNull("data") ? null : tokenObj.getJSONObject("data");
					if (data != null) {
						token = data.isNull("token") ? "" : data.getString("token");
						tokenUserId = data.isNull("userId") ? "" : data.getString("userId");
					}

					if (!TextUtils.isEmpty(token)) {
						// The raw token is wrapped with makeTimestampedToken and the app key
						// before either request uses it.
						String tokenStamp = Base64Util2.makeTimestampedToken(token, AppConfig.appKey);
						if (mark == 1) {
							sendVerifyCode(tokenStamp);
						} else if (mark == 2) {
							submitPasswordReset(tokenStamp, serialNumber, etVerifyCode.getText().toString().trim());// token, seqno, code
						}
					}
				} catch (JSONException e) {
					// A parse error is also only logged.
					Logger2.log("获取token失败");
				}

			}
		});

	}
}
