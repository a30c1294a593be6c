/*
 * Lets the user enter a phone number to bind, asks the server whether that number already belongs
 * to an account, and routes the user to the next step based on the answer. Pressing the confirm
 * button validates the number, fetches a token, wraps it with the app key, then calls the check
 * endpoint. An unregistered number opens Bind_phone_Activity with the third-party details from the
 * starting intent, while a registered one slides up an overlay showing that account's name and
 * avatar. The fromSan and mustPhone flags read in onCreate decide button labels, whether skipping
 * is offered and whether closing returns a result.
 */
package com.valmelia.activity;

import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.valmelia.view.MyRoundImageView;
import com.valmelia.xiushui.R;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.AppConfig;
import unnamed.AppInfoUtils;
import unnamed.Base64Util2;
import unnamed.ColorUtils;
import unnamed.DrawableUtils;
import unnamed.Logger2;
import unnamed.PhoneValidator;
import unnamed.UserPrefs;

public class BindPhoneCheckNumActivity extends BaseActivity implements
		View.OnClickListener {
	/**
	 * The number is read from this field again at each step (validation, the check request,
	 * forwarding), so its current text is what gets used, not a copy taken on click.
	 */
	private EditText phoneNumEdit;
	// 是否三方调用，0不是，1是
	private String fromSan = "0";
	// 是否强制绑定,0不是，1是
	private String mustPhone = "0";
	// 三方id
	private String sourceId = "";
	// 三方昵称
	private String sourceName = "";
	// 三方手机头像地址
	private String sourceHeadImage = "";
	// 收号处理下来的用户账号，可能为空，非空情况下代表手机号已经注册过了
	private String registeredName = "";
	// 底部浮层
	private LinearLayout bindLayout;
	// 浮层中的头像
	private MyRoundImageView bindImage;
	// 浮层中的展示的用户名称
	private TextView bindName;
	/**
	 * Both animations are loaded once in onCreate and only ever applied to bindLayout when it is
	 * shown or dismissed.
	 */
	private Animation showAnimation;
	private Animation hideAnimation;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 关闭手机截屏功能
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE,
				WindowManager.LayoutParams.FLAG_SECURE);

		setContentView(R.layout.activity_bindphonechecknum);
		TextView nobind = (TextView) findViewById(R.id.nobind);
		TextView yesbind = (TextView) findViewById(R.id.yesbind);
		View bgView1 = findViewById(R.id.layout_main_bg);
		View bgView2 = findViewById(R.id.layout_maintitle_bg);
		// The stored main color paints both backgrounds, and a second color built by prefixing
		// "80" to the same string is passed with it to createSelectorDrawable (corner radius 20)
		// for the two buttons.
		String color = UserPrefs.getMainColor(BindPhoneCheckNumActivity.this);
		int colorInt = ColorUtils.parseColorWithFallback(color);
		String affectedAlphaColor = "80" + color;
		int alphaColorInt = ColorUtils.parseColorWithFallback(affectedAlphaColor);
		bgView1.setBackgroundColor(colorInt);
		bgView2.setBackgroundColor(colorInt);
		nobind.setBackground(DrawableUtils.createSelectorDrawable(colorInt,
				alphaColorInt, 20.0f));
		yesbind.setBackground(DrawableUtils.createSelectorDrawable(colorInt,
				alphaColorInt, 20.0f));
		
		Intent ii = getIntent();
		// Missing or empty flags fall back to "0", so the later equals("1") checks never run on
		// null.
		fromSan = ii.getStringExtra("isSan");
		if (TextUtils.isEmpty(fromSan)) {
			fromSan = "0";
		}
		mustPhone = ii.getStringExtra("isMustPhone");
		if (TextUtils.isEmpty(mustPhone)) {
			mustPhone = "0";
		}
		// The third-party values get no default; when absent they stay null and are forwarded to
		// Bind_phone_Activity unchanged.
		sourceId = ii.getStringExtra("sID");
		sourceName = ii.getStringExtra("sName");
		sourceHeadImage = ii.getStringExtra("sHandImage");

		TextView title = (TextView) findViewById(com.daasuu.ei.R.id.title);
		title.setText("绑定手机号");
		ImageView back = (ImageView) findViewById(R.id.back);

		phoneNumEdit = (EditText) findViewById(R.id.phone_num_edit);
		// 如果是强制绑定，就不显示暂不绑定了
		if (mustPhone.equals("1")) {
			nobind.setVisibility(View.GONE);
		}

		bindLayout = (LinearLayout) findViewById(R.id.layout_isbindphone);
		// The overlay stays hidden until a check returns a non-empty registered account name.
		bindLayout.setVisibility(View.GONE);
		bindImage = (MyRoundImageView) findViewById(R.id.bind_image);
		bindName = (TextView) findViewById(R.id.bind_name);
		TextView toLogin = (TextView) findViewById(R.id.to_loginin);
		TextView toRegist = (TextView) findViewById(R.id.to_regist);
		// Only a non-third-party forced bind says "continue registering"; every other combination
		// says "continue binding".
		if (fromSan.equals("1")) {
			toRegist.setText("不是我的，继续绑定");
		} else {
			if (mustPhone.equals("1")) {
				toRegist.setText("不是我的，继续注册");
			} else {
				toRegist.setText("不是我的，继续绑定");
			}
		}

		TextView lianxikefu = (TextView) findViewById(R.id.lianxikefu);
		// 下划线
		lianxikefu.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);

		back.setOnClickListener(this);
		nobind.setOnClickListener(this);
		yesbind.setOnClickListener(this);
		toLogin.setOnClickListener(this);
		toRegist.setOnClickListener(this);

		lianxikefu.setOnClickListener(this);

		showAnimation = AnimationUtils.loadAnimation(
				BindPhoneCheckNumActivity.this, R.anim.bindphone_dialog_view);
		hideAnimation = AnimationUtils.loadAnimation(
				BindPhoneCheckNumActivity.this,
				R.anim.bindphone_dialog_view_out);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			// Back first dismisses the overlay if it is up, so a second press is needed to leave
			// the screen.
			if (bindLayout.getVisibility() == View.VISIBLE) {
				bindLayout.startAnimation(hideAnimation);
				bindLayout.setVisibility(View.GONE);
			} else {
				// 强制绑定时直接关闭，不返回结果
				if (mustPhone.equals("1")) {
					finish();
				} else {
					// Result code 1001 with isToLogin "0" is the same answer the skip button
					// returns.
					Intent iii = new Intent();
					iii.putExtra("isToLogin", "0");
					setResult(1001, iii);
					finish();
				}
			}
			break;
		case R.id.nobind:
			// Skipping returns result 1001 with isToLogin "0"; this button is hidden when
			// mustPhone is "1".
			Intent iii = new Intent();
			iii.putExtra("isToLogin", "0");
			setResult(1001, iii);
			finish();
			break;
		case R.id.yesbind:// 验证手机号是否被注册过了
			InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),
					InputMethodManager.HIDE_NOT_ALWAYS);

			// The trimmed text must pass PhoneValidator before any request is sent; otherwise only
			// a toast is shown.
			if (PhoneValidator.isValidPhone(phoneNumEdit.getText().toString().trim())) {
				requestToken(1);
			} else {
				Toast.makeText(BindPhoneCheckNumActivity.this, "请输入正确的手机号码",
						Toast.LENGTH_SHORT).show();
			}
			break;
		case R.id.to_loginin:// 手机号已被注册过，返回已注册的账号去登录
			// Returns result 1002 carrying the account name stored by the most recent successful
			// check.
			Intent ii = new Intent();
			ii.putExtra("isOldLogin", registeredName);
			setResult(1002, ii);
			finish();
			break;
		case R.id.to_regist:
			// Forwards the same extras as the unregistered-number path in checkPhoneRegistered,
			// with the number taken from the field at this moment.
			Intent iii2 = new Intent(BindPhoneCheckNumActivity.this,
					Bind_phone_Activity.class);
			// 是否三方登录跳转到绑定手机activity
			iii2.putExtra("isSan", fromSan);
			// 三方id
			iii2.putExtra("sID", sourceId);
			// 三方用户名称
			iii2.putExtra("sName", sourceName);
			// 手机号
			iii2.putExtra("sPhoneNum", phoneNumEdit.getText().toString().trim());
			// 三方头像
			iii2.putExtra("sHandImage", sourceHeadImage);
			startActivity(iii2);
			finish();
			break;
		default:
			break;
		}
	}
	
	/**
	 * 请求token
	 * 
	 * @param from 1：检测手机号是否被注册了
	 */
	public void requestToken(final int from) {
		// from selects what runs after the token arrives; only 1, the registration check, triggers
		// a follow-up here.
		HttpUtils httpUtils = new HttpUtils();
		httpUtils.send(HttpRequest.HttpMethod.GET, AppConfig.adsysTokenUrl,
				new RequestCallBack<String>() {

					@Override
					public void onFailure(HttpException arg0, String arg1) {
						// On failure the chain stops after logging, so no check request is made
						// and the user sees no toast.
						Logger2.log("获取token失败");
					}

					@Override
					public void onSuccess(ResponseInfo<String> arg0) {
						String content = arg0.result;
						Logger2.log("获取token成功");
						try {
							JSONObject object = new JSONObject(content);
							String returnCode = "";
							if (!object.isNull("returnCode")) {
								returnCode = object.getString("returnCode");
							}
							String returnMsg = "";
							if (!object.isNull("returnMsg")) {
								returnMsg = object.getString("returnMsg");
							}

							JSONObject dataObject = null;
							if (!object.isNull("data")) {
								dataObject = object.getJSONObject("data");
							}

							// A response without data, or with an empty token, ends here without
							// any further request or message.
							if (dataObject != null) {
								String token = "";
								if (!dataObject.isNull("token")) {
									token = dataObject.getString("token");
								}
								String userid = "";
								if (!dataObject.isNull("userId")) {
									userid = dataObject.getString("userId");
								}
								
								if (!TextUtils.isEmpty(token)) {
									// The raw token is combined with the app key by
									// makeTimestampedToken, and that result is what the check URL
									// carries as token.
									String cryToken = Base64Util2
											.makeTimestampedToken(token,
													AppConfig.appKey);
									// The number is read when the token response arrives, so text
									// edited while the request was in flight is what gets checked.
									if (from == 1) {// 检测手机号是否被注册了
										checkPhoneRegistered(cryToken,
												phoneNumEdit.getText()
														.toString().trim());
									} else if (from == 2) {

									}
								}
							}
						} catch (JSONException e) {
							Logger2.log("mainAcitivity中获取token失败");
						}
					}
				});
	}

	/**
	 * 检测手机号是否被注册过了
	 * 
	 * @param uToken
	 * @param phoneNum
	 */
	public void checkPhoneRegistered(String uToken, String phoneNum) {
		// The query is built by plain concatenation: dtype 3005, the phone number as vsInData2,
		// the app version name as vsInData18, the app key as vsInData19 and the wrapped token.
		String urlString = AppConfig.generalAppUrl + "&vsDtype=3005&vsInData2="
				+ phoneNum + "&vsInData18="
				+ AppInfoUtils.getVersionName(this) + "&vsInData19="
				+ AppConfig.appKey+ "&token=" + uToken;
		// The token value is replaced with asterisks before the URL is logged.
		Logger2.log("检测手机是否被注册过:" + urlString.replace("&token=" + uToken, "&token=***"));

		HttpUtils httpUtils = new HttpUtils();
		httpUtils.send(HttpRequest.HttpMethod.GET, urlString,
				new RequestCallBack<String>() {

					@Override
					public void onFailure(HttpException arg0, String arg1) {
						// A transport failure shows a toast and leaves the screen and any overlay
						// as they were.
						Toast.makeText(BindPhoneCheckNumActivity.this,
								"手机号码验证失败，请检查手机号是否正确", Toast.LENGTH_SHORT).show();
					}

					@Override
					public void onSuccess(ResponseInfo<String> arg0) {
						String content = arg0.result;
						Logger2.log("验证手机号获取成功数据：" + content);
						try {
							JSONObject object = new JSONObject(content);
							String returnCode = "";
							if (!object.isNull("returnCode")) {
								returnCode = object.getString("returnCode");
							}
							String returnMsg = "";
							if (!object.isNull("returnMsg")) {
								returnMsg = object.getString("returnMsg");
							}
							// Only returnCode "0" counts as success; any other code shows
							// returnMsg, which is empty when the field was missing or null.
							if (returnCode.equals("0")) {// 验证成功
								JSONObject dataObject = object
										.getJSONObject("data");
								if (dataObject == null) {
									Toast.makeText(
											BindPhoneCheckNumActivity.this,
											"验证接口数据异常", Toast.LENGTH_SHORT)
											.show();
								} else {
									String vnResult = "";
									if (!dataObject.isNull("vnResult")) {
										vnResult = dataObject
												.getString("vnResult");
									}
									String vsOutData0 = "";
									if (!dataObject.isNull("vsOutData0")) {
										vsOutData0 = dataObject
												.getString("vsOutData0");
									}
									// 已注册的用户名，为空表示手机号未注册
									registeredName = "";
									if (!dataObject.isNull("vsOutData1")) {
										registeredName = dataObject.getString("vsOutData1");
									}
									String headImage = "";
									if (!dataObject.isNull("vsOutData3")) {
										headImage = dataObject.getString("vsOutData3");
									}
																	
									// 根据返回的用户名，展示数据，如果用户名为空，就跳到绑定手机号的页面
									if (TextUtils.isEmpty(registeredName)) {
										// The check screen closes right after launching the bind
										// screen, so returning from it does not come back here.
										Intent i = new Intent(BindPhoneCheckNumActivity.this, Bind_phone_Activity.class);
										// 是否三方登录跳转到绑定手机activity
										i.putExtra("isSan", fromSan);
										// 三方id
										i.putExtra("sID", sourceId);
										// 三方用户名称
										i.putExtra("sName", sourceName);
										// 手机号
										i.putExtra("sPhoneNum", phoneNumEdit.getText().toString().trim());
										// 三方头像
										i.putExtra("sHandImage", sourceHeadImage);
										startActivityForResult(i, 1001);
										finish();
									} else {
										bindName.setText(registeredName);
										// An avatar value containing "http" is used as the full
										// URL; otherwise it is appended to adsysBaseUrl, e.g.
										// "/img/a.png" becomes adsysBaseUrl + "/img/a.png".
										if (!TextUtils.isEmpty(headImage)) {
											BitmapUtils bitmapUtils = new BitmapUtils(
													BindPhoneCheckNumActivity.this);
											try {
												if (headImage
														.contains("http")) {
													bitmapUtils.display(bindImage, headImage);
												} else {
													bitmapUtils.display(bindImage, AppConfig.adsysBaseUrl+ headImage);
												}
											} catch (Exception e) {
												Logger2.log("加载头像图片异常");
											}
										}
										// The overlay is made visible before the slide-in
										// animation starts on it.
										bindLayout.setVisibility(View.VISIBLE);
										bindLayout.startAnimation(showAnimation);
									}
								}
							} else {
								Toast.makeText(BindPhoneCheckNumActivity.this,
										returnMsg, Toast.LENGTH_SHORT).show();
							}
						} catch (JSONException e) {
							Logger2.log("验证收号接口解析异常");
						}
					}
				});
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Every key press is consumed because the method returns true for all codes, and only the
		// back key has an effect.
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			// Same behavior as the title bar back button: close the overlay first, then leave the
			// screen with or without result 1001 depending on mustPhone.
			if (bindLayout.getVisibility() == View.VISIBLE) {
				bindLayout.startAnimation(hideAnimation);
				bindLayout.setVisibility(View.GONE);
			} else {
				// 强制绑定时直接关闭，不返回结果
				if (mustPhone.equals("1")) {
					finish();
				} else {
					Intent iii = new Intent();
					iii.putExtra("isToLogin", "0");
					setResult(1001, iii);
					finish();
				}
			}
			break;
		}
		return true;
	}
}
