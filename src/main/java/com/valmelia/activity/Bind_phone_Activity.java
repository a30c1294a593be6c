/*
 * Runs a screen where a user binds a new phone number, either to the stored account or to a
 * third-party login passed in through the Intent. onCreate picks the path from the "isSan" extra
 * and loads the identity from extras or from UserPrefs, then initViews themes and wires the views.
 * The code button and the submit button both go through requestToken, which fetches a token and
 * then calls sendVerifyCode (type 1) or bindPhone (type 2). sendVerifyCode records verifiedPhone
 * and serverData, which the submit checks and bindPhone later sends. A successful bind writes the
 * returned profile back into UserPrefs.
 */
package com.valmelia.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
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
import unnamed.JsonDataParser;
import unnamed.Logger2;
import unnamed.PageRoute;
import unnamed.PasswordEncoder;
import unnamed.PasswordValidator;
import unnamed.PhoneValidator;
import unnamed.PublicProgressDialog;
import unnamed.SimpleDialog.SimpleDialogBuilder;
import unnamed.TipDialog;
import unnamed.UserPrefs;

/**
 * Handles every click itself through onClick, switching on the view id, so each new clickable view
 * needs both a listener in initViews and a case there.
 */
public class Bind_phone_Activity extends BaseActivity implements View.OnClickListener {
	TextView titleView;
	ImageView backButton;
	private int[] slots = new int[4];
	private PublicProgressDialog loadingDialog;
	RelativeLayout registerLayout;
	// 是否三方登录 0是 1否
	private String isSanFlag = "1";
	// 三方ID
	private String sanId = "";
	// 三方昵称
	private String sanName = "";
	// 传入的手机号
	private String intentPhoneNum = "";
	// 三方用户头像
	private String sanHeadImage = "";
	/**
	 * These four are filled from UserPrefs only when isSanFlag is not "0"; on the "0" path they
	 * stay "".
	 */
	String userName = "";
	String phoneNum = "";
	String headImage = "";
	String userId = "";
	/**
	 * Holds the "data" value from the verification-code response; bindPhone sends it as "seqno",
	 * so a bind needs a code response first.
	 */
	private String serverData = "";
	// 绑定接口返回信息
	UpdateInfo updateInfo;
	// 单按钮弹出提示框
	SimpleDialogBuilder dialogBuilder;
	/**
	 * Set to this in initViews and used as the Context for toasts and UserPrefs reads inside HTTP
	 * callbacks.
	 */
	Context toastContext;
	private EditText phoneEdit, passwordEdit, passwordConfirmEdit, codeEdit;
	private TimeButton verifyButton;
	private EditText oldPhoneEdit;

	Context activity = this;
	SharedPreferences userPrefs;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Marks the window secure, which on Android keeps its content out of screenshots and
		// non-secure displays while passwords are typed.
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE,
				WindowManager.LayoutParams.FLAG_SECURE);
		setContentView(R.layout.activity_bindphone);
		userPrefs = getSharedPreferences("user", Context.MODE_PRIVATE);
		Intent intent = getIntent();
		// 判断是否是三方反馈回来的登陆信息
		isSanFlag = intent.getStringExtra("isSan");
		// A missing or empty extra falls back to "1", so later isSanFlag.equals calls never run on
		// null and the stored-account path is the default.
		if (TextUtils.isEmpty(isSanFlag)) {
			isSanFlag = "1";
		}
		if (isSanFlag.equals("0")) {
			sanId = intent.getStringExtra("sID");
			sanName = intent.getStringExtra("sName");
			intentPhoneNum = intent.getStringExtra("sPhoneNum");
			sanHeadImage = intent.getStringExtra("sHandImage");
		} else {
			intentPhoneNum = intent.getStringExtra("sPhoneNum");
			userId = UserPrefs.getId(this);
			userName = UserPrefs.getUserName(this);
			phoneNum = UserPrefs.getPhone(this);
			headImage = UserPrefs.getHeadImage(this);
		}
		loadingDialog = new PublicProgressDialog(this);
		initViews();
	}

	private void initViews() {
		toastContext = this;
		registerLayout = (RelativeLayout) findViewById(R.id.rejest);
		registerLayout.setOnClickListener(this);
		// 设置主题颜色
		View v = findViewById(R.id.layout_main_bg);
		View v1 = findViewById(R.id.layout_maintitle_bg);
		// The theme color string is parsed twice: as is for backgrounds and text, and with "80"
		// prepended as the second color given to the selector drawable.
		String color = UserPrefs.getMainColor(this);
		int c = ColorUtils.parseColorWithFallback(color);
		int pc = ColorUtils.parseColorWithFallback("80" + color);
		v.setBackgroundColor(c);
		v1.setBackgroundColor(c);
		registerLayout.setBackground(DrawableUtils.createSelectorDrawable(c,
				pc, 20));
		// 创建对话框构件
		dialogBuilder = new SimpleDialogBuilder(this, c);
		dialogBuilder.setPositiveButton("确定",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
		titleView = (TextView) findViewById(com.daasuu.ei.R.id.title);
		titleView.setText("绑定手机号");
		passwordEdit = (EditText) findViewById(R.id.edit_password);
		backButton = (ImageView) findViewById(R.id.back);
		phoneEdit = (EditText) findViewById(R.id.edit_phone_num);
		// 三方登录验证
		if (isSanFlag.equals("0")) {
			phoneEdit.setText(intentPhoneNum);
		} else {
			phoneEdit.setText(intentPhoneNum);
		}
		codeEdit = (EditText) findViewById(R.id.edit_yanzhengma);
		oldPhoneEdit = (EditText) findViewById(R.id.old_phone);
		// Shows the currently stored phone; on the "0" path phoneNum is "", so the field stays
		// empty.
		oldPhoneEdit.setText(phoneNum);
		verifyButton = (TimeButton) findViewById(R.id.approve_verify);
		verifyButton.setBackground(DrawableUtils.createTintedDrawable(this,
				R.drawable.icon_yzm, c));
		verifyButton.setTextColor(c);
		findViewById(R.id.icon_notice).setOnClickListener(this);
		passwordConfirmEdit = (EditText) findViewById(R.id.qr_pwd);
		verifyButton.setOnClickListener(this);
		backButton.setOnClickListener(this);
		// 100000 is passed to TimeButton as the countdown length; the countdown only begins when
		// sendVerifyCode calls start().
		verifyButton.setCountdownSuffix("秒后重新获取").setIdleText("获取验证码")
				.setMillisInFuture(100000);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;

		case R.id.approve_verify:
			verifyPhone();
			break;
		case R.id.icon_notice:
			TipDialog dialog = new TipDialog(this);
			dialog.setTipText("请输入不少于六位并且包含英文和数字组合的密码");
			dialog.setCancelable(true);
			dialog.setCanceledOnTouchOutside(true);
			dialog.show();
			break;
		// Checks run in a fixed order and the first failure shows its message and stops. For
		// example, code "12345" passes the empty check but fails the length-4 check, and password
		// "abc12" fails the under-six check before the alphanumeric check runs.
		case R.id.rejest:
			if (phoneEdit.getText().toString().trim().equals("")) {
				dialogBuilder.setMessage("手机号不能为空");
				dialogBuilder.create().show();
				break;
			}
			if (codeEdit.getText().toString().trim().equals("")) {
				dialogBuilder.setMessage("验证码不能为空");
				dialogBuilder.create().show();
				break;
			}
			if (codeEdit.getText().toString().trim().length() != 4) {
				dialogBuilder.setMessage("验证码格式不对");
				dialogBuilder.create().show();
				break;
			}

			if (passwordEdit.getText().toString().trim().equals("")) {
				dialogBuilder.setMessage("密码不能为空");
				dialogBuilder.create().show();
				break;
			}

			if (passwordEdit.getText().toString().trim().length() < 6) {
				dialogBuilder.setMessage("密码不能低于六位字符");
				dialogBuilder.create().show();
				break;
			}
			if (!(PasswordValidator.isAlphanumeric(passwordEdit.getText().toString()
					.trim()))) {
				dialogBuilder.setMessage("密码应包含字母与数字");
				dialogBuilder.create().show();
				break;
			}
			if (passwordConfirmEdit.getText().toString().trim().equals("")) {
				dialogBuilder.setMessage("确认密码不能为空");
				dialogBuilder.create().show();
				break;
			}

			if (!passwordConfirmEdit.getText().toString().trim()
					.equals(passwordEdit.getText().toString().trim())) {
				dialogBuilder.setMessage("两次填写的密码不一样");
				dialogBuilder.create().show();
				break;
			}
			// verifiedPhone is set only by a successful code response, so this rejects a submit
			// before any code was requested and a submit after the phone field was changed to
			// another number.
			if (TextUtils.isEmpty(verifiedPhone)) {
				dialogBuilder.setMessage("请先获取验证码");
				dialogBuilder.create().show();
				break;
			}
			if (!verifiedPhone.equals(phoneEdit.getText().toString().trim())) {
				dialogBuilder.setMessage("请使用发送验证码的手机号进行注册");
				dialogBuilder.create().show();
				break;
			}
			// The loading dialog shown here is dismissed by requestToken's failure path for type 2
			// or by either bindPhone callback.
			loadingDialog.show();
			requestToken(2);
			break;
		default:
			break;
		}
	}

	/**
	 * Requires exactly 11 trimmed characters, rejects the number already stored in phoneNum, then
	 * checks the format with PhoneValidator. A 10-character entry falls to the last branch and an
	 * empty one to the middle branch.
	 */
	public void verifyPhone() {
		if (phoneEdit.getText().toString().trim().length() == 11) {
			if (phoneEdit.getText().toString().trim().equals(phoneNum)) {
				dialogBuilder.setMessage("手机号不能和原号码相同");
				dialogBuilder.create().show();
			} else if (PhoneValidator.isValid(phoneEdit.getText().toString()
					.trim())) {
				// The button is disabled until the request settles; failure in requestToken or
				// sendVerifyCode enables it again, success hands it to the countdown.
				verifyButton.setEnabled(false);
				requestToken(1);
			} else {
				dialogBuilder.setMessage("请输入正确的手机号");
				dialogBuilder.create().show();
			}
		} else if (phoneEdit.getText().toString().trim().length() == 0) {
			dialogBuilder.setMessage("手机号不能为空");
			phoneEdit.requestFocus();
			dialogBuilder.create().show();
		} else {
			dialogBuilder.setMessage("请输入正确的手机号");
			dialogBuilder.create().show();
			phoneEdit.requestFocus();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stops the TimeButton countdown so it does not keep running after the screen is gone.
		verifyButton.stop();
	}

	/**
	 * type chooses the follow-up: 1 sends a verification code, 2 binds the phone. Any other value
	 * fetches a token and does nothing with it.
	 */
	public void requestToken(final int type) {
		HttpUtils httpUtils = new HttpUtils();
		httpUtils.send(HttpRequest.HttpMethod.GET, AppConfig.adsysTokenUrl,
				new RequestCallBack<String>() {
					@Override
					public void onFailure(HttpException arg0, String arg1) {
						Logger2.log("获取token失败");
						if (type == 1) {
							verifyButton.setEnabled(true);
						} else {
							loadingDialog.dismiss();
						}
					}

					@Override
					public void onSuccess(ResponseInfo<String> arg0) {
						String result = arg0.result;
						Logger2.log("获取token成功");
						try {
							JSONObject jsonObject = new JSONObject(result);
							// returnCode, returnMsg and userId are read and discarded; only
							// data.token decides success.
							if (!jsonObject.isNull("returnCode")) {
								jsonObject.getString("returnCode");
							}
							if (!jsonObject.isNull("returnMsg")) {
								jsonObject.getString("returnMsg");
							}
							JSONObject jsonObject2 = null;
							if (!jsonObject.isNull("data")) {
								jsonObject2 = jsonObject.getJSONObject("data");
							}
							if (jsonObject2 != null) {
								String token = "";
								if (jsonObject2.isNull("token")) {
									token = "";
								} else {
									token = jsonObject2.getString("token");
								}
								if (!jsonObject2.isNull("userId")) {
									jsonObject2.getString("userId");
								}
								if (!TextUtils.isEmpty(token)) {
									// The raw token is combined with the app key by
									// Base64Util2.makeTimestampedToken, and that result is what
									// both follow-up requests send.
									String timestampedToken = Base64Util2
											.makeTimestampedToken(token,
													AppConfig.appKey);
									if (type == 1) {
										sendVerifyCode(timestampedToken);
									} else if (type == 2) {
										// Third-party path binds with the ID, name and head image
										// from the Intent extras; the other path uses the values
										// loaded from UserPrefs. Both send the typed phone, the
										// encoded password, serverData and the code.
										if (isSanFlag.equals("0")) {
											bindPhone(
													timestampedToken,
													sanId,
													sanName,
													phoneEdit.getText()
															.toString().trim(),
													PasswordEncoder.encode(passwordEdit
															.getText()
															.toString().trim()),
													sanHeadImage, serverData,
													codeEdit.getText()
															.toString().trim());
										} else {
											bindPhone(
													timestampedToken,
													Bind_phone_Activity.this.userId,
													userName,
													phoneEdit.getText()
															.toString().trim(),
													PasswordEncoder.encode(passwordEdit
															.getText()
															.toString().trim()),
													headImage, serverData,
													codeEdit.getText()
															.toString().trim());
										}
									}
									// Returning here skips the onFailure call below, which handles
									// missing data, an empty token and a JSON error alike by
									// re-enabling the code button or dismissing the loading
									// dialog.
									return;
								}
							}
							onFailure(null, null);
						} catch (JSONException e) {
							Logger2.log("mainAcitivity中获取token失败");
							onFailure(null, null);
						}
					}
				});
	}

	/**
	 * Phone number that last received a successful code response; the submit compares it to the
	 * field text.
	 */
	String verifiedPhone = "";

	public void sendVerifyCode(String token) {
		RequestParams params = new RequestParams();
		params.addBodyParameter("token", token);
		params.addBodyParameter("belongsapptype", AppConfig.appKey);
		params.addBodyParameter("phone", phoneEdit.getText().toString().trim());
		new HttpUtils().send(HttpRequest.HttpMethod.POST, AppConfig.randomCodeUrl, params, new RequestCallBack<String>() {

					@Override
					public void onLoading(long total, long current,
							boolean isUploading) {
					}

					@Override
					public void onStart() {
					}

					@Override
					public void onFailure(HttpException arg0, String arg1) {
						System.out.println("arg1:" + arg1);
						verifyButton.setEnabled(true);
						Toast.makeText(
								toastContext,
								"获取验证码失败:"
										+ arg1,
								Toast.LENGTH_SHORT).show();
					}

					@Override
					public void onSuccess(ResponseInfo<String> arg0) {
						// Records the field text at the time the response arrives, and does so
						// before parsing, so it is set even if the body is not valid JSON.
						verifiedPhone = phoneEdit.getText().toString().trim();
						try {
							JSONObject jsonObject = new JSONObject(arg0.result);
							// Reset first so a response without "data" leaves serverData empty
							// rather than carrying a previous value.
							serverData = "";
							if (!jsonObject.isNull("data")) {
								serverData = jsonObject.getString("data");
							}
							if (!jsonObject.isNull("returnCode")) {
								jsonObject.getString("returnCode");
							}
							String msg = "";
							if (!jsonObject.isNull("returnMsg")) {
								msg = jsonObject.getString("returnMsg");
							}
							// The server's returnMsg is shown when present; otherwise a fixed
							// sent-successfully message is shown.
							if (!TextUtils.isEmpty(msg)) {
								Toast.makeText(toastContext, msg,
										Toast.LENGTH_SHORT).show();
							} else {
								Toast.makeText(toastContext, "短信发送成功，请耐心等候",
										Toast.LENGTH_SHORT).show();
							}
						} catch (JSONException e) {
							Logger2.log("发送验证码解析异常");
						}
						// Starts the countdown after any successful HTTP response, whether or not
						// the body parsed.
						verifyButton.start();
					}
				});
	}


	public void bindPhone(String token, String userID, String userName,
			String phoneNum, String PassW, String heandImage, String seqno, String code) {
		Logger2.log("userID:" + userID);
		Logger2.log("userName:" + userName);
		Logger2.log("phoneNum:" + phoneNum);
		Logger2.log("heandImage:" + heandImage);
		Logger2.log("userID::" + Base64Util2.base64Encode(userID));
		Logger2.log("userName::" + Base64Util2.base64Encode(userName));
		Logger2.log("phoneNum::" + Base64Util2.base64Encode(phoneNum));
		Logger2.log("heandImage::" + Base64Util2.base64Encode(heandImage));
		// Each value travels Base64-encoded under positional names; vsInData3 carries the new
		// encoded password and vsInData16 the password already stored in UserPrefs.
		RequestParams params = new RequestParams();
		params.addBodyParameter("token", token);
		params.addBodyParameter("vsInData0", Base64Util2.base64Encode(userID));
		params.addBodyParameter("vsInData1", Base64Util2.base64Encode(userName));
		params.addBodyParameter("vsInData2", Base64Util2.base64Encode(phoneNum));
		params.addBodyParameter("vsInData3", Base64Util2.base64Encode(PassW));
		params.addBodyParameter("vsInData15", Base64Util2.base64Encode(heandImage));
		params.addBodyParameter("vsInData16", Base64Util2.base64Encode(UserPrefs.getPassword(toastContext)));
		params.addBodyParameter("vsInData18", Base64Util2.base64Encode(AppInfoUtils.getVersionName(toastContext)));
		params.addBodyParameter("vsInData19", Base64Util2.base64Encode(AppConfig.appKey));
		params.addBodyParameter("seqno", Base64Util2.base64Encode(seqno));
		params.addBodyParameter("code", Base64Util2.base64Encode(code));
		// Posts to generalAppUrl2 with "&vsDtype=3" appended, so that URL must already contain a
		// query string for the parameter to join it.
		new HttpUtils().send(HttpRequest.HttpMethod.POST, AppConfig.generalAppUrl2
				+ "&vsDtype=3", params,
				new RequestCallBack<String>() {
					@Override
					public void onFailure(HttpException arg0, String arg1) {
						try {
							loadingDialog.dismiss();
							dialogBuilder.setMessage("操作失败");
							// The positive button is set again for each outcome so the shared
							// builder does not reuse a listener set by an earlier message.
							dialogBuilder.setPositiveButton("确定",
									new DialogInterface.OnClickListener() {
										public void onClick(
												DialogInterface dialog,
												int which) {
											dialog.dismiss();
										}
									});
							dialogBuilder.create().show();
						} catch (Exception e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onSuccess(ResponseInfo<String> arg0) {
						try {
							loadingDialog.dismiss();
						} catch (Exception e1) {
							e1.printStackTrace();
						}

						String re = arg0.result;
						Logger2.log("绑定手机返回数据：" + re);
						try {
							updateInfo = JsonDataParser.parseUpdateInfo(re);
							// The server's result message is shown for success and failure alike;
							// only vnResult decides which branch follows.
							dialogBuilder.setMessage(updateInfo.getVsResultmsg());
							// Only a vnResult of exactly "0" counts as success; null or any other
							// value shows the message with a plain dismiss button.
							if (updateInfo.getVnResult() != null
									&& updateInfo.getVnResult().equals("0")) {
								// Decoded output fields overwrite the stored id, user name, phone
								// and head image, so later screens read the newly bound profile.
								UserPrefs.saveId(Bind_phone_Activity.this, Base64Util2.base64Decode(updateInfo.getVsOutData0()));
								UserPrefs.setUserName(Bind_phone_Activity.this, Base64Util2.base64Decode(updateInfo.getVsOutData1()));
								UserPrefs.setPhone(Bind_phone_Activity.this, Base64Util2.base64Decode(updateInfo.getVsOutData2()));
								UserPrefs.setHeadImage(Bind_phone_Activity.this, Base64Util2.base64Decode(updateInfo.getVsOutData15()));

								dialogBuilder.setPositiveButton("确定",
										new DialogInterface.OnClickListener() {
											public void onClick(
													DialogInterface dialog,
													int which) {
												dialog.dismiss();
												// On the third-party path the static flag tells
												// LoginActivity a third-party login is pending
												// before this screen closes; both paths finish the
												// activity.
												if (isSanFlag.equals("0")) {
													LoginActivity.pendingThirdPartyLogin = true;
													finish();
												} else {
													finish();
												}
											}
										});
								try {
									dialogBuilder.create().show();
								} catch (Exception e) {
									e.printStackTrace();
								}
							} else {
								dialogBuilder.setPositiveButton("确定",
										new DialogInterface.OnClickListener() {
											public void onClick(
													DialogInterface dialog,
													int which) {
												dialog.dismiss();
											}
										});
								try {
									dialogBuilder.create().show();
								} catch (Exception e) {
									e.printStackTrace();
								}
							}
						} catch (JSONException e) {
							Logger2.log("绑定手机接口解析异常");
						}
					}
				});
	}

	@Override
	protected void onResume() {
		super.onResume();
		// onResume and onPause send a matching "start" and "end" page event under the same
		// BINDPHONE key and title.
		PageEvent pageload = AnalyticsEvents.createPageEvent(PageRoute.BINDPHONE.getTitle(), null, null, null);
		PageEvent extra = AnalyticsEvents.createPageEventWithInfo(PageRoute.BINDPHONE.getTitle(), null, null, null, null, null);
		AnalyticsEvents.trackPageEvent(this, "start", PageRoute.BINDPHONE.getKey(), pageload, extra);
	}

	@Override
	protected void onPause() {
		super.onPause();
		PageEvent pageload = AnalyticsEvents.createPageEvent(PageRoute.BINDPHONE.getTitle(), null, null, null);
		PageEvent extra = AnalyticsEvents.createPageEventWithInfo(PageRoute.BINDPHONE.getTitle(), null, null, null, null, null);
		AnalyticsEvents.trackPageEvent(this, "end", PageRoute.BINDPHONE.getKey(), pageload, extra);
	}
}
