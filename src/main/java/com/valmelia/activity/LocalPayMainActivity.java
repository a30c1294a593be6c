/*
 * Runs a scan-to-pay screen. It shows the user's balance, lets the user register or bind a payment
 * account with an SMS code and a six-digit payment password, scans a merchant code, and passes the
 * merchant details to a payment screen. Each user action reaches the server through
 * fetchServerTime. That method gets the server time, then reuses the token saved in UserPrefs or
 * calls requestToken, and finally dispatches on an integer type: 1 scan check, 2 register, 3 bind,
 * 4 SMS code, 5 balance, 6 merchant info. Each signed request builds a sorted parameter map, signs
 * it with the client secret, drops the secret, AES-encrypts the JSON under a fresh random key and
 * RSA-encrypts that key into the state field. A reply of expired_token restarts the chain with
 * isLast true, so a new token is fetched and the same type is retried.
 */
package com.valmelia.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.valmelia.map.view.CircularImage;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.ralbenia.common.GetUUID;
import com.valmelia.util.TimeButton;
import com.valmelia.view.MyRoundImageView;
import com.valmelia.xiushui.R;

import java.util.SortedMap;
import java.util.TreeMap;

import org.apache.commons.codec.binary.StringUtils;

import unnamed.AppConfig;
import unnamed.AesCipher;
import unnamed.ColorUtils;
import unnamed.DrawableUtils;
import unnamed.HashUtils;
import unnamed.KeyboardUtils;
import unnamed.Logger2;
import unnamed.RandomStringGenerator;
import unnamed.RsaUtils;
import unnamed.SignUtils;
import unnamed.UserPrefs;

/**
 * Acts as its own click listener, so the scan, record list, settings, register and SMS-code
 * buttons all land in the one switch in onClick; only the back button has a separate listener.
 */
public class LocalPayMainActivity extends BaseActivity implements View.OnClickListener {
	/**
	 * One shared client for every request in this screen; onCreate configures it before initViews
	 * can trigger the first request.
	 */
	HttpUtils httpUtils;
	/**
	 * Countdown button for the SMS code. onClick disables it, requestSmsCode starts the countdown
	 * on success, and the failure paths enable it again.
	 */
	private TimeButton timeButton;
	private BitmapUtils bitmapUtils;
	/**
	 * "0" until checkAccount reports the account state. It becomes "2" when the account must be
	 * registered and "3" when it must be bound; the register button reads it to choose type 2 or
	 * type 3.
	 */
	private String accountState = "0";// 用户状态
	private Animation inAnim;
	private Animation outAnim;
	private LinearLayout regLayout;
	private RelativeLayout progressLayout;
	private TextView regNoticeText;
	private EditText phoneEdit;
	private EditText codeEdit;
	private EditText pswEdit;
	private TextView registButton;
	private TextView moneyText;
	/**
	 * Client credentials and the two RSA keys are read from string resources in onCreate.
	 * clientIdSecret only feeds the signature and is removed before any payload is encrypted.
	 */
	private String clientId;
	private String clientIdSecret;
	/**
	 * encryptKey RSA-encrypts each request's AES key and the payment password; decryptKey recovers
	 * the AES key inside token and merchant replies.
	 */
	private String encryptKey;
	private String decryptKey;
	/**
	 * Decides whether a successful register or bind goes on to refresh the balance.
	 * fetchServerTime and requestToken set it, and queryBalance clears it.
	 */
	private boolean balanceLoading = false;
	/**
	 * Scanned merchant code with its "localPay:" prefix removed; queryMerchantInfo sends it as
	 * keyStr.
	 */
	private String scanResult = "";
	private String customerId = "";
	private String password = "";
	private String mobilePhone = "";
	private String customerName = "";
	private String avatarUrl = "";
	/**
	 * Last balance text from the server. It is "" after an empty balance reply and is handed to
	 * the payment screen as mMoneyNum.
	 */
	private String balance = "0";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_localpay);
		findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		Intent intent = getIntent();
		// The login data comes only from the launching intent; password is what requestToken sends
		// to obtain a token.
		customerId = intent.getStringExtra("id");
		customerName = intent.getStringExtra("name");
		password = intent.getStringExtra("psw");
		mobilePhone = intent.getStringExtra("phone");
		avatarUrl = intent.getStringExtra("img");
		httpUtils = new HttpUtils();
		// 30000 ms timeout for every request; 95 sets the default cache expiry to zero so
		// responses are not reused from the client's cache.
		httpUtils.configTimeout(30000);
		httpUtils.configDefaultHttpCacheExpiry(0);
		bitmapUtils = new BitmapUtils(this);
		// Credentials are loaded before initViews, because initViews starts a request that signs
		// with them.
		clientId = this.getResources().getString(R.string.local_one);
		clientIdSecret = this.getResources().getString(R.string.local_two);
		encryptKey = this.getResources().getString(R.string.local_thr);
		decryptKey = this.getResources().getString(R.string.local_fou);
		// Must run after the extras are read, since it shows customerName and avatarUrl and
		// pre-fills the phone field.
		initViews();
	}

	private void initViews() {
		TextView title = (TextView) findViewById(com.daasuu.ei.R.id.title);
		title.setText("扫码支付");
		TextView share = (TextView) findViewById(R.id.secondtitle);
		share.setText("设置");
		share.setVisibility(View.VISIBLE);
		share.setTextSize(14);
		// The second title text serves as the settings entry, routed through onClick.
		share.setOnClickListener(this);
		CircularImage headImg = (CircularImage) findViewById(R.id.local_img);
		TextView userName = (TextView) findViewById(R.id.local_name);
		userName.setText(customerName);
		bitmapUtils.display(headImg, avatarUrl);
		progressLayout = (RelativeLayout) findViewById(R.id.public_pro_relative);
		progressLayout.setVisibility(View.GONE);
		regLayout = (LinearLayout) findViewById(R.id.layout_local_pay_reg);
		regNoticeText = (TextView) findViewById(R.id.reg_notice_str);
		MyRoundImageView regImg = (MyRoundImageView) findViewById(R.id.reg_image);
		bitmapUtils.display(regImg, avatarUrl);
		TextView regName = (TextView) findViewById(R.id.reg_name);
		regName.setText(customerName);
		phoneEdit = (EditText) findViewById(R.id.edit_phone_reg);
		codeEdit = (EditText) findViewById(R.id.edit_code_reg);
		pswEdit = (EditText) findViewById(R.id.edit_psw_reg);
		// The phone field is only pre-filled here. Every request sends the mobilePhone field from
		// the intent, so edits to this box are never sent.
		phoneEdit.setText(mobilePhone);
		registButton = (TextView) findViewById(R.id.local_pay_regist);
		registButton.setOnClickListener(this);
		timeButton = (TimeButton) findViewById(R.id.timebutton_pay);
		timeButton.setOnClickListener(this);
		TextView descStr = (TextView) findViewById(R.id.localpaybg);
		moneyText = (TextView) findViewById(R.id.num_money);
		TextView yStr = (TextView) findViewById(R.id.yuan_s);
		LinearLayout scan = (LinearLayout) findViewById(R.id.local_pay_scan);
		LinearLayout pay = (LinearLayout) findViewById(R.id.local_pay_list);
		scan.setOnClickListener(this);
		pay.setOnClickListener(this);
		View mLayout = findViewById(R.id.layout_main_bg);
		View mTitle = findViewById(R.id.layout_maintitle_bg);
		String colorStr = UserPrefs.getMainColor(this);
		// Opaque red is kept when the stored color string makes the parser throw; the same color
		// tints the background, title, amount text and both drawables.
		int mainCo = 0xFFFF0000;
		try {
			mainCo = ColorUtils.parseColorWithFallback(colorStr);
		} catch (Exception e) {
		}
		mLayout.setBackgroundColor(mainCo);
		mTitle.setBackgroundColor(mainCo);
		moneyText.setTextColor(mainCo);
		yStr.setTextColor(mainCo);
		descStr.setBackgroundDrawable(
				DrawableUtils.createTintedDrawable(this, R.drawable.local_pay_bg, mainCo));
		timeButton.setBackground(
				DrawableUtils.createTintedDrawable(this, R.drawable.icon_yzm, mainCo));
		timeButton.setTextColor(mainCo);
		// Sets a 60000 ms countdown with its idle and suffix labels. Nothing starts it here; only
		// a confirmed SMS request does.
		timeButton.setCountdownSuffix("秒后重新获取").setIdleText("获取验证码").setMillisInFuture(60000);
		// inAnim plays when checkAccount shows the register/bind panel, and outAnim plays when
		// onClick hides it.
		inAnim = AnimationUtils.loadAnimation(this, R.anim.bindphone_dialog_view);
		outAnim = AnimationUtils.loadAnimation(this, R.anim.bindphone_dialog_view_out);
		// 页面初始化
		try {
			// Type 5 on open loads the balance, but through checkAccount first. A user who is not
			// registered or not bound sees the register/bind panel instead of a balance.
			fetchServerTime(5, false);
		} catch (Exception e) {
			Logger2.log("获取余额异常");
			Toast.makeText(this, "获取余额失败", Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * 获取token
	 * 
	 * @param customerIds
	 * @param passwords
	 * @param time
	 * @throws Exception
	 */
	public void requestToken(final String customerIds, String passwords, final String time, final int type)
			throws Exception {
		// Only type 5 leaves the flag set. A register or bind that comes through here after a
		// token refresh therefore gets false and does not refresh the balance afterwards.
		if (type == 5) {
			balanceLoading = true;
		} else {
			balanceLoading = false;
		}
		progressLayout.setVisibility(View.VISIBLE);
		// The base domain comes from UserPrefs, so every endpoint in this class follows the same
		// configured host.
		String token_url = UserPrefs.getLocalPayDomain(this) + "/qczlpay/token/getToken";
		// TreeMap keeps the String keys in natural order, so the map iterates in the same key
		// order every time it is signed.
		SortedMap<Object, Object> paramss = new TreeMap<Object, Object>();
		// A new nonce for every request, alongside the server timestamp passed in as time.
		String nonceStr = HashUtils.generateOrderNo();
		paramss.put("customerId", customerIds);// 用户id
		paramss.put("password", passwords);// 用户密码
		paramss.put("timestamp", time);// 系统时间
		paramss.put("nonceStr", nonceStr);// 随机字符串
		paramss.put("clientId", clientId);// 客户端ID
		paramss.put("clientIdSecret", clientIdSecret);// 客户端Secret
		paramss.put("devno", GetUUID.getUUID(this));// 设备编号
		String sign = SignUtils.sign(paramss, null, "utf-8");
		paramss.put("signature", sign);// 加密签名
		paramss.remove("clientIdSecret");
		JSONObject object = new JSONObject((java.util.Map) paramss);// 创建json参数
		// A new 16-character AES key per request. Only its RSA ciphertext (state) travels, next to
		// the AES ciphertext (params).
		String strKey1 = RandomStringGenerator.randomString(16);// 随机一个aesKey
		String params = AesCipher.encryptAes(object.toJSONString(), strKey1);// aes加密参数
		// The AES key's bytes in the platform default charset are RSA-encrypted with encryptKey
		// and Base64-encoded into state.
		byte[] rsaentryData1 = RsaUtils.encryptRsa(strKey1.getBytes(), encryptKey);
		String state = RsaUtils.encodeBase64(rsaentryData1);
		RequestParams red = new RequestParams();
		// Only clientId, the two ciphertexts and fixed platform/app identifiers are sent in
		// readable form.
		red.addBodyParameter("clientId", clientId);
		red.addBodyParameter("params", params);
		red.addBodyParameter("state", state);
		red.addBodyParameter("sysType", "Android");
		red.addBodyParameter("appId", AppConfig.appKey);
		httpUtils.send(HttpRequest.HttpMethod.POST, token_url, red, new RequestCallBack<String>() {

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				progressLayout.setVisibility(View.GONE);
				// If the body is not JSON or is empty, it is treated as an empty reply.
				JSONObject objectBack = null;
				try {
					// Any parse exception leaves objectBack null and is swallowed, so it falls
					// into the empty-reply branch below.
					objectBack = JSONObject.parseObject(responseInfo.result);
				} catch (Exception e) {
				}
				if (objectBack == null || objectBack.isEmpty()) {
					Logger2.log("localpay_tok返回数据为空");
				} else {
					// 1000 means a token was issued, 1001 means the login is no longer valid, and
					// any other code only shows error_description when present.
					if (objectBack.containsKey("responseCode")) {
						if (StringUtils.equals(objectBack.get("responseCode").toString(), "1000")) {
							// 取出aes加密的token
							JSONObject objectData = JSONObject
									.parseObject(objectBack.get("data").toString());
							try {
								// RSA解密
								byte[] rsaentryData1 = RsaUtils.decodeBase64(objectData.get("state").toString());
								// decryptKey opens state to give the AES key string, which then
								// decrypts the token JSON.
								byte[] rsaData1 = RsaUtils.decryptRsa(rsaentryData1, decryptKey);
								String aesKey = new String(rsaData1);
								// aes解密
								String aesToken = objectData.getString("token");
								String decrypt = AesCipher.decryptAes(aesToken, aesKey);
								JSONObject objectDecry = JSONObject.parseObject(decrypt);
								String access_token = "";
								if (objectDecry.containsKey("access_token")) {
									access_token = objectDecry.getString("access_token");
								}
								// Saved even when empty, which overwrites any earlier token. A
								// later fetchServerTime with isLast false then sees no token and
								// calls requestToken again.
								UserPrefs.setLPToken(LocalPayMainActivity.this, access_token);
								if (!TextUtils.isEmpty(access_token)) {
									// This dispatch repeats the one in fetchServerTime, using the
									// new token and the same server time.
									if (type == 0) {
										// 类型0不做处理
									} else if (type == 1) {
										// 扫码支付，直接进行检测
										checkAccount(customerIds, mobilePhone, time, access_token, type);
									} else if (type == 2) {
										// 注册
										registerAccount(customerIds, mobilePhone, time,
												codeEdit.getText().toString().trim(),
												pswEdit.getText().toString().trim(), access_token,
														balanceLoading);
									} else if (type == 3) {
										// 绑定
										bindAccount(customerIds, mobilePhone, time, codeEdit.getText().toString().trim(),
												pswEdit.getText().toString().trim(), access_token,
												balanceLoading);
									} else if (type == 4) {
										// 请求短信验证码
										requestSmsCode(customerIds, mobilePhone, time, access_token);
									} else if (type == 5) {
										// 直接检测获取余额
										checkAccount(customerIds, mobilePhone, time, access_token, type);
									} else if (type == 6) {
										// 获取商户信息
										checkAccount(customerIds, mobilePhone, time, access_token, type);
									}
								} else {
									Logger2.log("access_token或refresh_token为空");
								}
							} catch (Exception e) {
								Logger2.log("获取tok_state异常:" + e.getMessage());
							}
						} else if (StringUtils.equals(objectBack.get("responseCode").toString(), "1001")) {
							// 重新登录
							Toast.makeText(LocalPayMainActivity.this,
									objectBack.getString("error_description") + "：请重新登录",
									Toast.LENGTH_SHORT)
									.show();
							// Clears the stored user id, name, phone, password and avatar, resets
							// the score, level and type entries, commits, and closes the screen so
							// the user logs in again.
							SharedPreferences.Editor editor = getSharedPreferences("user", MODE_PRIVATE).edit();
							UserPrefs.saveId(LocalPayMainActivity.this, "");
							UserPrefs.setUserName(LocalPayMainActivity.this, "");
							UserPrefs.setPhone(LocalPayMainActivity.this, "");
							UserPrefs.setPassword(LocalPayMainActivity.this, "");
							UserPrefs.setHeadImage(LocalPayMainActivity.this, "");
							editor.putString("score", "0");
							editor.putString("userLevel", "0");
							editor.putInt("type", 0);
							editor.putBoolean("isHaveVideoUser", false);
							editor.commit();
							finish();
						} else {
							if (objectBack.containsKey("error_description")) {
								Toast.makeText(LocalPayMainActivity.this,
										objectBack.getString("error_description"),
										Toast.LENGTH_SHORT).show();
							}
						}
					} else {
						Logger2.log("localpay_tok返回码不存在");
					}
				}
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				Logger2.log("localpay_tok登录失败：" + msg);
				progressLayout.setVisibility(View.GONE);
				// Type 4 disabled the SMS button on click, so a transport failure must enable it
				// again or it stays unusable.
				if (type == 4) timeButton.setEnabled(true);
			}
		});
	}

	/**
	 * 针扫码支付、注册、绑定做校验
	 * 
	 * @param customerId
	 * @param phone
	 * @param time
	 * @param token
	 * @throws Exception
	 */
	public void checkAccount(final String customerId, final String phone, final String time, final String token,
			final int type) throws Exception {
		// Asks the server whether this customer and phone already have a payment account and
		// whether it is bound; the reply decides between showing the panel and continuing.
		progressLayout.setVisibility(View.VISIBLE);
		String check_url = UserPrefs.getLocalPayDomain(this) + "/qczlpay/api/users/valid";
		SortedMap<Object, Object> paramss = new TreeMap<Object, Object>();
		String nonceStr = HashUtils.generateOrderNo();
		paramss.put("customerId", customerId);// 用户id
		paramss.put("mobilePhone", phone);// 手机号
		paramss.put("timestamp", time);// 系统时间
		paramss.put("nonceStr", nonceStr);// 随机字符串
		paramss.put("clientId", clientId);// 客户端ID
		paramss.put("clientIdSecret", clientIdSecret);// 客户端Secret
		paramss.put("token", token);// token
		paramss.put("devno", GetUUID.getUUID(this));// 设备编号
		// Same signing and encryption recipe as requestToken, with the token added to the signed
		// fields.
		String sign = SignUtils.sign(paramss, null, "utf-8");
		paramss.put("signature", sign);// 加密签名
		paramss.remove("clientIdSecret");
		JSONObject object = new JSONObject((java.util.Map) paramss);// 创建json参数
		String strKey1 = RandomStringGenerator.randomString(16);// 随机一个aesKey
		String params = AesCipher.encryptAes(object.toJSONString(), strKey1);// aes加密参数
		byte[] rsaentryData1 = RsaUtils.encryptRsa(strKey1.getBytes(), encryptKey);
		String state = RsaUtils.encodeBase64(rsaentryData1);
		RequestParams red = new RequestParams();
		red.addBodyParameter("clientId", clientId);
		red.addBodyParameter("params", params);
		red.addBodyParameter("state", state);
		red.addBodyParameter("sysType", "Android");
		red.addBodyParameter("appId", AppConfig.appKey);
		httpUtils.send(HttpRequest.HttpMethod.POST, check_url, red, new RequestCallBack<String>() {

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				progressLayout.setVisibility(View.GONE);
				JSONObject objectBack = null;
				try {
					objectBack = JSONObject.parseObject(responseInfo.result);
				} catch (Exception e) {
				}
				if (objectBack == null || objectBack.isEmpty()) {
					Logger2.log("localpay_check返回数据为空");
				} else {
					if (objectBack.containsKey("responseCode")) {
						if (StringUtils.equals(objectBack.get("responseCode").toString(), "1000")) {
							// data "0" means no account (register), "1" means an account exists
							// but is unbound (bind), and "2" means ready. Any other value only
							// shows responseMsg.
							if (objectBack.containsKey("data")) {
								String data = objectBack.getString("data");
								if (data.equals("0")) {
									// 账号未存在 需要注册
									Logger2.log("账号未存在 需要注册");
									if (objectBack.containsKey("responseMsg")) {
										Toast.makeText(
												LocalPayMainActivity.this,
												objectBack.getString("responseMsg"),
												Toast.LENGTH_SHORT).show();
									}
									// Sets the mode, button label and prompt together, so the
									// single register button in onClick sends type 2.
									accountState = "2";
									registButton.setText("注册");
									regNoticeText.setText("您还未进行注册，请先注册");
									regLayout.setVisibility(View.VISIBLE);
									regLayout.startAnimation(inAnim);
								} else if (data.equals("1")) {
									// 账户存在需要绑定
									Logger2.log("账号存在需要绑定");
									if (objectBack.containsKey("responseMsg")) {
										Toast.makeText(LocalPayMainActivity.this,
												objectBack.getString("responseMsg"), Toast.LENGTH_SHORT)
												.show();
									}
									// Mode "3" makes the same button send a bind (type 3) instead.
									accountState = "3";
									registButton.setText("绑定");
									regNoticeText.setText("您还未进行绑定，请先绑定");
									regLayout.setVisibility(View.VISIBLE);
									regLayout.startAnimation(inAnim);
								} else if (data.equals("2")) {
									// 已存在且绑定了账号
									Logger2.log("账号已存在且绑定了");
									Logger2.log("用户验证通过，允许发起支付");
									// Type 5 continues to the balance and type 6 to the merchant
									// lookup. Any other type, in practice 1 from the scan button,
									// opens the scanner.
									if (type == 5) {
										// 调用刷新余额
										try {
											queryBalance(customerId, phone, time, token);
										} catch (Exception e) {
											Logger2.log("获取余额异常");
										}
									} else if (type == 6) {
										// 获取商户信息
										try {
											queryMerchantInfo(customerId, phone, time, token);
										} catch (Exception e) {
											Logger2.log("获取商户信息异常");
										}
									} else {
										Intent i = new Intent();
										i.setClass(LocalPayMainActivity.this, CaptureActivity.class);
										i.putExtra("is_localPay", true);
										// Request code 1001. onActivityResult switches on the
										// result code, so the scanner must also return 1001 as its
										// result code for the scan to be used.
										startActivityForResult(i, 1001);
										if (objectBack.containsKey("responseMsg")) {
										}
									}
								} else {
									if (objectBack.containsKey("responseMsg")) {
										Toast.makeText(
												LocalPayMainActivity.this,
												objectBack.getString("responseMsg"),
												Toast.LENGTH_SHORT).show();
									}
								}
							} else {
								// 提示错误原因
								if (objectBack.containsKey("responseMsg")) {
									Toast.makeText(LocalPayMainActivity.this,
											objectBack.getString("responseMsg"), Toast.LENGTH_SHORT)
											.show();
								}
							}
						}
					} else {
						// A reply with no responseCode is read as an error object. Only
						// expired_token triggers a retry; a responseCode other than 1000 is
						// ignored without a message.
						Logger2.log("localpay_check返回码不存在");
						// 判断是否过期
						if (StringUtils.equals(objectBack.getString("error"), "expired_token")) {
							Logger2.log("提示："
									+ (objectBack.containsKey("error_description")
											? objectBack.getString("error_description") : "服务超时"));
							try {
								// isLast true makes fetchServerTime skip the stored token and
								// fetch a new one, then repeat the check with the same type.
								fetchServerTime(type, true);
							} catch (Exception e) {
								Logger2.log("重新获取token异常");
							}
						} else {
							Logger2.log("数据异常2");
						}
					}
				}
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				Logger2.log("check_localpay登录失败：" + msg);
				progressLayout.setVisibility(View.GONE);
			}
		});
	}

	/**
	 * 获取时间
	 * 
	 * @throws Exception
	 */
	public void fetchServerTime(final int type, final boolean isLast) throws Exception {
		// Types 5, 2 and 3 set the flag, type 4 leaves it as it was, and every other type clears
		// it. When a stored token is reused, register and bind then pass true and refresh the
		// balance afterwards.
		if (type == 5) {
			balanceLoading = true;
		} else if (type == 2) {
			balanceLoading = true;
		} else if (type == 3) {
			balanceLoading = true;
		} else if (type == 4) {
			// 类型4不改变状态
		} else {
			balanceLoading = false;
		}
		progressLayout.setVisibility(View.VISIBLE);
		String timeUrl = UserPrefs.getLocalPayDomain(this) + "/qczlpay/api/getSysTime";
		// A body-less POST; the reply's data field is the server time used as the timestamp in the
		// signed request that follows.
		httpUtils.send(HttpRequest.HttpMethod.POST, timeUrl, new RequestCallBack<String>() {

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				progressLayout.setVisibility(View.GONE);
				// An empty data value only logs, so no token or business request goes out without
				// a server timestamp.
				JSONObject object = JSONObject.parseObject(responseInfo.result);
				if (object != null) {
					// 获取到了时间
					String data = "";
					if (object.containsKey("data")) {
						data = object.getString("data");
					}
					if (!TextUtils.isEmpty(data)) {
						try {
							// isLast is true only on the expired-token retries, which must not
							// reuse the token that just failed.
							if (isLast) {
								requestToken(customerId, password, data, type);
							} else {
								// 从sp获取token
								String token = UserPrefs.getLPToken(LocalPayMainActivity.this);
								if (!TextUtils.isEmpty(token)) {
									// 已经有了token
									if (type == 0) {
										// 类型0不做处理
									} else if (type == 1) {
										checkAccount(customerId, mobilePhone, data, token, type);
									} else if (type == 2) {
										registerAccount(customerId, mobilePhone, data,
												codeEdit.getText().toString().trim(),
												pswEdit.getText().toString().trim(), token,
												balanceLoading);
									} else if (type == 3) {
										bindAccount(customerId, mobilePhone, data, codeEdit.getText().toString().trim(),
												pswEdit.getText().toString().trim(), token,
												balanceLoading);
									} else if (type == 4) {
										requestSmsCode(customerId, mobilePhone, data, token);
									} else if (type == 5) {
										checkAccount(customerId, mobilePhone, data, token, type);
									} else if (type == 6) {
										// 获取商户信息
										checkAccount(customerId, mobilePhone, data, token, type);
									}
								} else {
									// No stored token, so one is requested; requestToken then
									// performs the same dispatch.
									requestToken(customerId, password, data, type);
								}
							}
						} catch (Exception e) {
							Logger2.log("鉴权:" + e.getMessage());
						}
					} else {
						Logger2.log("获取服务器时间异常");
					}
				}
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				Logger2.log("获取时间失败：" + msg);
				progressLayout.setVisibility(View.GONE);
				// Only the SMS flow disabled a button, so only type 4 enables it again; every type
				// shows the transport error.
				if (type == 4) timeButton.setEnabled(true);
				Toast.makeText(LocalPayMainActivity.this, "服务器异常：" + msg, Toast.LENGTH_SHORT).show();
			}
		});
	}

	/**
	 * 注册账号
	 * 
	 * @param registerId
	 * @param regPhone
	 * @param time
	 * @param code
	 * @param psw
	 * @param token
	 * @throws Exception
	 */
	public void registerAccount(String registerId, String regPhone, String time,
			final String code, final String psw, String token, final boolean isRegister) throws Exception {
		progressLayout.setVisibility(View.VISIBLE);
		String reg_url = UserPrefs.getLocalPayDomain(this) + "/qczlpay/api/account/reg";
		SortedMap<Object, Object> paramss = new TreeMap<Object, Object>();
		String nonceStr = HashUtils.generateOrderNo();
		paramss.put("customerId", registerId);// 用户id
		paramss.put("mobilePhone", regPhone);// 手机号
		paramss.put("timestamp", time);// 系统时间
		paramss.put("nonceStr", nonceStr);// 随机字符串
		paramss.put("clientId", clientId);// 客户端ID
		paramss.put("clientIdSecret", clientIdSecret);// 客户端Secret
		paramss.put("devno", GetUUID.getUUID(this));// 设备编号
		// The six-digit code and the plain payment password both enter the signature before the
		// password is replaced below.
		paramss.put("code", code);// 验证码
		paramss.put("payment", psw);// 支付密码
		paramss.put("token", token);// token
		String sign = SignUtils.sign(paramss, null, "utf-8");
		paramss.put("signature", sign);// 加密签名
		// customerName is added after signing, so it is sent but not covered by the signature.
		paramss.put("customerName", customerName);// 用户名
		// The payment password is RSA-encrypted on its own and replaces the plain value in the
		// payload. It is then encrypted a second time with the rest of the JSON.
		byte[] rsaenpayment = RsaUtils.encryptRsa(psw.getBytes(), encryptKey);
		String state_payment = RsaUtils.encodeBase64(rsaenpayment);
		paramss.put("payment", state_payment);// 加密后的支付密码
		paramss.remove("clientIdSecret");
		JSONObject object = new JSONObject((java.util.Map) paramss);// 创建json参数
		String strKey1 = RandomStringGenerator.randomString(16);// 随机一个aesKey
		String params = AesCipher.encryptAes(object.toJSONString(), strKey1);// aes加密参数
		byte[] rsaentryData1 = RsaUtils.encryptRsa(strKey1.getBytes(), encryptKey);
		String state = RsaUtils.encodeBase64(rsaentryData1);
		RequestParams red = new RequestParams();
		red.addBodyParameter("clientId", clientId);
		red.addBodyParameter("params", params);
		red.addBodyParameter("state", state);
		red.addBodyParameter("sysType", "Android");
		red.addBodyParameter("appId", AppConfig.appKey);
		httpUtils.send(HttpRequest.HttpMethod.POST, reg_url, red, new RequestCallBack<String>() {

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				progressLayout.setVisibility(View.GONE);
				// The code and password fields are cleared on every reply, success or failure. An
				// expired token reply puts them back for the automatic retry.
				codeEdit.setText("");
				pswEdit.setText("");
				JSONObject objectBack = JSONObject.parseObject(responseInfo.result);
				if (objectBack != null) {
					if (objectBack.containsKey("responseCode")
							&& objectBack.getString("responseCode").equals("1000")) {
						Logger2.log(objectBack.getString("responseMsg"));
						Toast.makeText(LocalPayMainActivity.this,
								objectBack.getString("responseMsg"), Toast.LENGTH_SHORT)
								.show();
						// isRegister is the balanceLoading value at call time, which is true only
						// when the register came straight from fetchServerTime with a stored
						// token.
						if (isRegister) {
							// 接着刷新余额
							try {
								fetchServerTime(5, false);
							} catch (Exception e) {
								Logger2.log("注册成功后，继续获取余额异常");
							}
						}
					} else if (objectBack.containsKey("error") && objectBack.get("error") != null
							&& StringUtils.equals(objectBack.get("error").toString(), "expired_token")) {
						Logger2.log("提示："
								+ (objectBack.containsKey("error_description")
										? objectBack.getString("error_description") : "服务超时"));
						try {
							// After a token refresh, the register is retried with type 2. It reads
							// the code and password fields again, so they are restored first.
							codeEdit.setText(code);
							pswEdit.setText(psw);
							// Type 2 with isLast true fetches a new token and registers again.
							// requestToken sets balanceLoading false on the way, so a successful
							// retry does not refresh the balance.
							fetchServerTime(2, true);
						} catch (Exception e) {
							Logger2.log("重新获取token异常");
						}
					} else if (objectBack.containsKey("responseMsg")) {
						// 提示注册失败
						Logger2.log(objectBack.getString("responseMsg"));
						Toast.makeText(LocalPayMainActivity.this,
								objectBack.getString("responseMsg"), Toast.LENGTH_SHORT)
								.show();
					} else {
						// A reply with neither a success code, an expired token nor a message
						// still gets a generic failure notice.
						Toast.makeText(LocalPayMainActivity.this, "注册失败",
								Toast.LENGTH_SHORT).show();
					}
				} else {
					Logger2.log("注册失败");
					Toast.makeText(LocalPayMainActivity.this, "注册失败", Toast.LENGTH_SHORT).show();
				}
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				// The code and password are also cleared on a transport failure, so the user must
				// enter both again.
				codeEdit.setText("");
				pswEdit.setText("");
				Logger2.log("注册失败：" + msg);
				progressLayout.setVisibility(View.GONE);
			}
		});
	}

	/**
	 * 绑定账户
	 * 
	 * @param customerId
	 * @param mobilePhone
	 * @param time
	 * @param code
	 * @param psw
	 * @param token
	 * @throws Exception
	 */
	public void bindAccount(String customerId, String mobilePhone, String time, final String code,
			final String psw, String token, final boolean isBind) throws Exception {
		progressLayout.setVisibility(View.VISIBLE);
		String bind_url = UserPrefs.getLocalPayDomain(this) + "/qczlpay/api/account/build";
		SortedMap<Object, Object> paramss = new TreeMap<Object, Object>();
		String nonceStr = HashUtils.generateOrderNo();
		paramss.put("customerId", customerId);// 用户id
		paramss.put("mobilePhone", mobilePhone);// 手机号
		paramss.put("timestamp", time);// 系统时间
		paramss.put("nonceStr", nonceStr);// 随机字符串
		paramss.put("clientId", clientId);// 客户端ID
		paramss.put("clientIdSecret", clientIdSecret);// 客户端Secret
		paramss.put("devno", GetUUID.getUUID(this));// 设备编号
		paramss.put("code", code);// 验证码
		paramss.put("payment", psw);// 支付密码
		paramss.put("token", token);// token
		String sign = SignUtils.sign(paramss, null, "utf-8");
		paramss.put("signature", sign);// 加密签名
		// Unlike register, bind sends no customerName, and the secret is removed before the
		// password is swapped; the map ends up with the same fields otherwise.
		paramss.remove("clientIdSecret");
		// As in register, the plain password is signed and an RSA-encrypted copy replaces it in
		// the payload.
		byte[] rsaenpayment = RsaUtils.encryptRsa(psw.getBytes(), encryptKey);
		String state_payment = RsaUtils.encodeBase64(rsaenpayment);
		paramss.put("payment", state_payment);// 加密后的支付密码
		JSONObject object = new JSONObject((java.util.Map) paramss);// 创建json参数
		String strKey1 = RandomStringGenerator.randomString(16);// 随机一个aesKey
		String params = AesCipher.encryptAes(object.toJSONString(), strKey1);// aes加密参数
		byte[] rsaentryData1 = RsaUtils.encryptRsa(strKey1.getBytes(), encryptKey);
		String state = RsaUtils.encodeBase64(rsaentryData1);
		RequestParams red = new RequestParams();
		red.addBodyParameter("clientId", clientId);
		red.addBodyParameter("params", params);
		red.addBodyParameter("state", state);
		red.addBodyParameter("sysType", "Android");
		red.addBodyParameter("appId", AppConfig.appKey);
		httpUtils.send(HttpRequest.HttpMethod.POST, bind_url, red, new RequestCallBack<String>() {

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				progressLayout.setVisibility(View.GONE);
				codeEdit.setText("");
				pswEdit.setText("");
				JSONObject objectBack = JSONObject.parseObject(responseInfo.result);
				if (objectBack != null) {
					if (objectBack.containsKey("responseCode")
							&& objectBack.getString("responseCode").equals("1000")) {
						Logger2.log(objectBack.getString("responseMsg"));
						Toast.makeText(LocalPayMainActivity.this,
								objectBack.getString("responseMsg"), Toast.LENGTH_SHORT)
								.show();
						// Refreshes the balance only if the flag was true when bindAccount was
						// called.
						if (isBind) {
							// 接着刷新余额
							try {
								fetchServerTime(5, false);
							} catch (Exception e) {
								Logger2.log("绑定成功后，继续获取余额异常");
							}
						}
					} else if (objectBack.containsKey("error")
							&& StringUtils.equals(objectBack.get("error").toString(), "expired_token")) {
						Logger2.log("提示："
								+ (objectBack.containsKey("error_description")
										? objectBack.getString("error_description") : "服务超时"));
						try {
							// Retries the bind with a new token. As with register, the code and
							// password fields are restored first.
							codeEdit.setText(code);
							pswEdit.setText(psw);
							// Type 3 with isLast true fetches a new token and repeats the bind
							// from the restored fields.
							fetchServerTime(3, true);
						} catch (Exception e) {
							Logger2.log("重新获取token异常");
						}
					} else if (objectBack.containsKey("responseMsg")) {
						// 提示绑定失败
						Logger2.log(objectBack.getString("responseMsg"));
						Toast.makeText(LocalPayMainActivity.this,
								objectBack.getString("responseMsg"), Toast.LENGTH_SHORT)
								.show();
					} else {
						Toast.makeText(LocalPayMainActivity.this, "绑定失败",
								Toast.LENGTH_SHORT).show();
					}
				} else {
					Logger2.log("绑定失败");
					Toast.makeText(LocalPayMainActivity.this, "绑定失败", Toast.LENGTH_SHORT).show();
				}
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				Logger2.log("绑定失败：" + msg);
				progressLayout.setVisibility(View.GONE);
				codeEdit.setText("");
				pswEdit.setText("");
			}
		});
	}

	/**
	 * 获取发送短信验证码
	 * 
	 * @param customerId
	 * @param mobilePhone
	 * @param time
	 * @param token
	 * @throws Exception
	 */
	public void requestSmsCode(String customerId, String mobilePhone, String time,
			String token) throws Exception {
		// Requests an SMS code for the intent's phone; the countdown starts only on a success
		// reply.
		progressLayout.setVisibility(View.VISIBLE);
		String smsCode_url = UserPrefs.getLocalPayDomain(this) + "/qczlpay/api/users/getSmsMessage";
		SortedMap<Object, Object> paramss = new TreeMap<Object, Object>();
		String nonceStr = HashUtils.generateOrderNo();
		paramss.put("customerId", customerId);// 用户id
		paramss.put("mobilePhone", mobilePhone);// 手机号
		paramss.put("timestamp", time);// 系统时间
		paramss.put("nonceStr", nonceStr);// 随机字符串
		paramss.put("clientId", clientId);// 客户端ID
		paramss.put("clientIdSecret", clientIdSecret);// 客户端Secret
		paramss.put("devno", GetUUID.getUUID(this));// 设备编号
		paramss.put("token", token);// token
		// Same recipe as checkAccount, with no code or password fields.
		String sign = SignUtils.sign(paramss, null, "utf-8");
		paramss.put("signature", sign);// 加密签名
		paramss.remove("clientIdSecret");
		JSONObject object = new JSONObject((java.util.Map) paramss);// 创建json参数
		String strKey1 = RandomStringGenerator.randomString(16);// 随机一个aesKey
		String params = AesCipher.encryptAes(object.toJSONString(), strKey1);// aes加密参数
		byte[] rsaentryData1 = RsaUtils.encryptRsa(strKey1.getBytes(), encryptKey);
		String state = RsaUtils.encodeBase64(rsaentryData1);
		RequestParams red = new RequestParams();
		red.addBodyParameter("clientId", clientId);
		red.addBodyParameter("params", params);
		red.addBodyParameter("state", state);
		red.addBodyParameter("sysType", "Android");
		red.addBodyParameter("appId", AppConfig.appKey);
		httpUtils.send(HttpRequest.HttpMethod.POST, smsCode_url, red, new RequestCallBack<String>() {

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				progressLayout.setVisibility(View.GONE);
				JSONObject objectBack = JSONObject.parseObject(responseInfo.result);
				if (objectBack != null) {
					if (objectBack.containsKey("responseCode")
							&& objectBack.getString("responseCode").equals("1000")) {
						Logger2.log(objectBack.getString("responseMsg"));
						// The countdown starts only after the server confirms the SMS. The button
						// was disabled on click and is re-enabled on failure paths here.
						timeButton.start();
					} else if (objectBack.containsKey("error")
							&& StringUtils.equals(objectBack.get("error").toString(), "expired_token")) {
						Logger2.log("提示："
								+ (objectBack.containsKey("error_description")
										? objectBack.getString("error_description") : "服务超时"));
						try {
							// Type 4 keeps balanceLoading unchanged and leaves the button
							// disabled, so a double request cannot slip in during the retry.
							fetchServerTime(4, true);
						} catch (Exception e) {
							Logger2.log("重新获取token异常");
						}
					} else if (objectBack.containsKey("responseMsg")) {
						// 提示绑定失败
						timeButton.setEnabled(true);
						Logger2.log(objectBack.getString("responseMsg"));
						Toast.makeText(LocalPayMainActivity.this,
								objectBack.getString("responseMsg"), Toast.LENGTH_SHORT)
								.show();
					} else {
						timeButton.setEnabled(true);
						Toast.makeText(LocalPayMainActivity.this, "绑定失败",
								Toast.LENGTH_SHORT).show();
					}
				} else {
					timeButton.setEnabled(true);
					Logger2.log("绑定失败");
					Toast.makeText(LocalPayMainActivity.this, "绑定失败", Toast.LENGTH_SHORT).show();
				}
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				Logger2.log("绑定失败：" + msg);
				progressLayout.setVisibility(View.GONE);
				// A transport failure also enables the button again so the user can retry.
				timeButton.setEnabled(true);
			}
		});
	}

	/**
	 * 查询余额
	 * 
	 * @param customerId
	 * @param mobilePhone
	 * @param time
	 * @param token
	 * @throws Exception
	 */
	public void queryBalance(String customerId, String mobilePhone, String time,
			String token) throws Exception {
		// Fetches the balance once checkAccount has confirmed a bound account.
		progressLayout.setVisibility(View.VISIBLE);
		String balance_url = UserPrefs.getLocalPayDomain(this) + "/qczlpay/api/users/getMoney";
		SortedMap<Object, Object> paramss = new TreeMap<Object, Object>();
		String nonceStr = HashUtils.generateOrderNo();
		paramss.put("customerId", customerId);// 用户id
		paramss.put("mobilePhone", mobilePhone);// 手机号
		paramss.put("timestamp", time);// 系统时间
		paramss.put("nonceStr", nonceStr);// 随机字符串
		paramss.put("clientId", clientId);// 客户端ID
		paramss.put("clientIdSecret", clientIdSecret);// 客户端Secret
		paramss.put("token", token);// token
		paramss.put("devno", GetUUID.getUUID(this));// 设备编号
		String sign = SignUtils.sign(paramss, null, "utf-8");
		paramss.put("signature", sign);// 加密签名
		paramss.remove("clientIdSecret");
		JSONObject object = new JSONObject((java.util.Map) paramss);// 创建json参数
		String strKey1 = RandomStringGenerator.randomString(16);// 随机一个aesKey
		String params = AesCipher.encryptAes(object.toJSONString(), strKey1);// aes加密参数
		byte[] rsaentryData1 = RsaUtils.encryptRsa(strKey1.getBytes(), encryptKey);
		String state = RsaUtils.encodeBase64(rsaentryData1);
		RequestParams red = new RequestParams();
		red.addBodyParameter("clientId", clientId);
		red.addBodyParameter("params", params);
		red.addBodyParameter("state", state);
		red.addBodyParameter("sysType", "Android");
		red.addBodyParameter("appId", AppConfig.appKey);
		httpUtils.send(HttpRequest.HttpMethod.POST, balance_url, red, new RequestCallBack<String>() {

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				progressLayout.setVisibility(View.GONE);
				// Cleared on any reply, so a later register or bind does not inherit a stale
				// request to refresh.
				balanceLoading = false;
				JSONObject objectBack = JSONObject.parseObject(responseInfo.result);
				if (objectBack == null || objectBack.isEmpty()) {
					Logger2.log("获取余额返回数据为空");
				} else {
					if (objectBack.containsKey("responseCode")) {
						// A responseCode other than 1000 changes nothing on screen.
						if (StringUtils.equals(objectBack.get("responseCode").toString(), "1000")) {
							String data = "";
							if (objectBack.containsKey("data")) {
								data = objectBack.getString("data");
							}
							if (!TextUtils.isEmpty(data)) {
								// The same text is kept in balance so the payment screen receives
								// what is on display.
								balance = data;
								moneyText.setText(data);
							} else {
								// An empty balance shows the "*.**" placeholder and stores "",
								// which the payment screen then receives.
								balance = "";
								moneyText.setText("*.**");
								Toast.makeText(LocalPayMainActivity.this, "信息获取失败，请稍候再试",
										Toast.LENGTH_SHORT).show();
							}
						}
					} else {
						Logger2.log("获取余额返回码不存在");
						// 判断是否过期
						if (StringUtils.equals(objectBack.getString("error"), "expired_token")) {
							Logger2.log("提示："
									+ (objectBack.containsKey("error_description")
											? objectBack.getString("error_description") : "服务超时"));
							try {
								// Retries the balance with a new token through the full
								// time-then-token chain.
								fetchServerTime(5, true);
							} catch (Exception e) {
								Logger2.log("重新获取token异常");
							}
						} else {
							Logger2.log("数据异常2");
						}
					}
				}
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				Logger2.log("获取余额失败：" + msg);
				progressLayout.setVisibility(View.GONE);
				balanceLoading = false;
			}
		});
	}

	/**
	 * 查询商户信息
	 * 
	 * @param customerId
	 * @param mobilePhone
	 * @param time
	 * @param token
	 * @throws Exception
	 */
	public void queryMerchantInfo(final String customerId, final String mobilePhone, String time,
			String token) throws Exception {
		// Sends the scanned code and receives the encrypted merchant and order details needed to
		// open the payment screen.
		progressLayout.setVisibility(View.VISIBLE);
		String Info_url = UserPrefs.getLocalPayDomain(this) + "/qczlpay/api/merchant/info";
		SortedMap<Object, Object> paramss = new TreeMap<Object, Object>();
		String nonceStr = HashUtils.generateOrderNo();
		paramss.put("customerId", customerId);// 用户id
		paramss.put("mobilePhone", mobilePhone);// 手机号
		paramss.put("timestamp", time);
		paramss.put("nonceStr", nonceStr);
		paramss.put("clientId", clientId);
		paramss.put("clientIdSecret", clientIdSecret);
		paramss.put("token", token);
		paramss.put("devno", GetUUID.getUUID(this));// 设备编号
		String sign = SignUtils.sign(paramss, null, "utf-8");
		paramss.put("signature", sign);// 加密签名
		// keyStr is added after signing, so the scanned code is sent but outside the signature.
		paramss.put("keyStr", scanResult);// 二维码内容
		paramss.remove("clientIdSecret");
		JSONObject object = new JSONObject((java.util.Map) paramss);// 创建json参数
		String strKey1 = RandomStringGenerator.randomString(16);// 随机一个aesKey
		String params = AesCipher.encryptAes(object.toJSONString(), strKey1);// aes加密参数
		byte[] rsaentryData1 = RsaUtils.encryptRsa(strKey1.getBytes(), encryptKey);
		String state = RsaUtils.encodeBase64(rsaentryData1);
		RequestParams red = new RequestParams();
		red.addBodyParameter("clientId", clientId);
		red.addBodyParameter("params", params);
		red.addBodyParameter("state", state);
		red.addBodyParameter("sysType", "Android");
		red.addBodyParameter("appId", AppConfig.appKey);
		httpUtils.send(HttpRequest.HttpMethod.POST, Info_url, red, new RequestCallBack<String>() {

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				progressLayout.setVisibility(View.GONE);
				JSONObject objectBack = JSONObject.parseObject(responseInfo.result);
				if (objectBack == null || objectBack.isEmpty()) {
					Logger2.log("获取余额返回数据为空");
				} else {
					if (objectBack.containsKey("responseCode")) {
						if (StringUtils.equals(objectBack.get("responseCode").toString(), "1000")) {
							// 取出aes加密的商户信息
							JSONObject objectData = JSONObject
									.parseObject(objectBack.get("data").toString());
							try {
								// RSA解密
								byte[] rsaentryData1 = RsaUtils.decodeBase64(objectData.get("state").toString());
								// decryptKey recovers the AES key, which decrypts info into the
								// JSON with businessId, keyStr, title and transactionNo.
								byte[] rsaData1 = RsaUtils.decryptRsa(rsaentryData1, decryptKey);
								String aesKey = new String(rsaData1);
								// aes解密
								String aesToken = objectData.getString("info");
								String decrypt = AesCipher.decryptAes(aesToken, aesKey);
								JSONObject objectDecry = JSONObject.parseObject(decrypt);
								if (objectDecry != null) {
									// businessId:商户id, keyStr:二维码内容, title:商户名称, transactionNo:订单id
									String businessId = "";
									if (objectDecry.containsKey("businessId")) {
										businessId = objectDecry.getString("businessId");
									}
									String keyStr = "";
									if (objectDecry.containsKey("keyStr")) {
										keyStr = objectDecry.getString("keyStr");
									}
									String title = "";
									if (objectDecry.containsKey("title")) {
										title = objectDecry.getString("title");
									}
									String transactionNo = "";
									if (objectDecry.containsKey("transactionNo")) {
										transactionNo = objectDecry.getString("transactionNo");
									}
									// All four merchant fields and the customer id must be
									// non-empty; otherwise no payment screen opens and a failure
									// message is shown.
									if (TextUtils.isEmpty(businessId) || TextUtils.isEmpty(customerId)
											|| TextUtils.isEmpty(keyStr) || TextUtils.isEmpty(title)
											|| TextUtils.isEmpty(transactionNo)) {
										Toast.makeText(LocalPayMainActivity.this, "获取商户信息失败2",
												Toast.LENGTH_SHORT).show();
									} else {
										Intent intent = new Intent();
										intent.setClass(LocalPayMainActivity.this,
												LocalPayPayActivity.class);
										intent.putExtra("id", customerId);
										intent.putExtra("name", customerName);
										intent.putExtra("phone", mobilePhone);
										intent.putExtra("shopName", title);
										intent.putExtra("transactionNo", transactionNo);
										intent.putExtra("businessId", businessId);
										intent.putExtra("keyStr", keyStr);
										// The last fetched balance goes along, which is "" if the
										// balance reply was empty.
										intent.putExtra("mMoneyNum", balance);
										// Request 1002. onActivityResult again switches on the
										// result code, and 1002 triggers a balance refresh.
										startActivityForResult(intent, 1002);
									}
								} else {
									Toast.makeText(LocalPayMainActivity.this, "获取商户信息失败",
											Toast.LENGTH_SHORT).show();
								}
							} catch (Exception e) {
								Logger2.log("获取tok_state异常:" + e.getMessage());
							}
						}
					} else {
						Logger2.log("获取余额返回码不存在");
						// 判断是否过期
						if (StringUtils.equals(objectBack.getString("error"), "expired_token")) {
							Logger2.log("提示："
									+ (objectBack.containsKey("error_description")
											? objectBack.getString("error_description") : "服务超时"));
							try {
								// Type 6 with isLast true fetches a new token and repeats check
								// and merchant lookup, reusing the stored scanResult.
								fetchServerTime(6, true);
							} catch (Exception e) {
								Logger2.log("获取信息异常");
							}
						} else {
							Logger2.log("数据异常2");
						}
					}
				}
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				Logger2.log("获取商户信息失败：" + msg);
				progressLayout.setVisibility(View.GONE);
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.local_pay_scan://扫码支付
			try {
				// Type 1 runs the account check first; only a bound account reaches the scanner.
				fetchServerTime(1, false);
			} catch (Exception e) {
				Logger2.log("扫码异常");
			}
			break;
		case R.id.local_pay_list:
			Intent listIntent = new Intent();
			listIntent.setClass(this, LocalPayDetailsListActivity.class);
			listIntent.putExtra("id", customerId);
			listIntent.putExtra("name", customerName);
			listIntent.putExtra("phone", mobilePhone);
			// The stored login password is passed on so the list screen can run its own token
			// requests.
			listIntent.putExtra("psw", password);
			startActivity(listIntent);
			break;
		case R.id.secondtitle:
			Intent localPaySet = new Intent();
			localPaySet.setClass(this, LocalPaySetActivity.class);
			localPaySet.putExtra("id", customerId);
			localPaySet.putExtra("name", customerName);
			localPaySet.putExtra("psw", password);
			localPaySet.putExtra("phone", mobilePhone);
			localPaySet.putExtra("img", avatarUrl);
			startActivity(localPaySet);
			break;
		case R.id.local_pay_regist:
			// The keyboard is hidden before the checks so the toasts and the panel are not
			// covered.
			registButton.setFocusable(true);
			KeyboardUtils.hideKeyboard(this, registButton);
			String no = codeEdit.getText().toString().trim();
			String passw = pswEdit.getText().toString().trim();
			// Both values must be exactly six characters after trimming; the code does not check
			// that they are digits.
			if (!(no.length() == 6)) {
				Toast.makeText(this, "请输入6位数验证码", Toast.LENGTH_SHORT).show();
				return;
			}
			if (!(passw.length() == 6)) {
				Toast.makeText(this, "请输入6位数支付密码", Toast.LENGTH_SHORT).show();
				return;
			}
			// 注册或绑定
			try {
				// The panel hides before any request goes out. Only a later checkAccount can show
				// it again.
				regLayout.setVisibility(View.GONE);
				regLayout.startAnimation(outAnim);
				// With accountState still "0" nothing is sent, although the panel has already been
				// hidden.
				if (accountState.equals("2")) {
					fetchServerTime(2, false);
				} else if (accountState.equals("3")) {
					fetchServerTime(3, false);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		case R.id.timebutton_pay:
			Logger2.log("开始获取验证码");
			// Disabled first to block repeated taps. requestSmsCode starts the countdown or
			// enables the button again, depending on the reply.
			timeButton.setEnabled(false);
			try {
				fetchServerTime(4, false);
			} catch (Exception e) {
				timeButton.setEnabled(true);
				Logger2.log("获取验证码异常");
			}
			break;
		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Switches on resultCode, not requestCode: 1001 carries a scan result and 1002 means the
		// payment screen has finished.
		switch (resultCode) {
		case 1001:
			if (data != null) {
				scanResult = data.getStringExtra("result");
				// The "localPay:" prefix is removed. A code that was only the prefix ends up empty
				// and is rejected below.
				scanResult = scanResult.replace("localPay:", "");
				if (!TextUtils.isEmpty(scanResult)) {
					try {
						// Type 6 runs the account check again before the merchant lookup, with a
						// stored or new token.
						fetchServerTime(6, false);
					} catch (Exception e) {
						Logger2.log("获取商户信息异常");
					}
				} else {
					Toast.makeText(this, "获取商户信息异常", Toast.LENGTH_SHORT).show();
				}
			} else {
				Toast.makeText(this, "扫描结果为空", Toast.LENGTH_SHORT).show();
			}
			break;
		case 1002:
			Logger2.log("支付结束，刷新数据");
			try {
				// Refreshes the balance after a payment so the amount shown reflects it.
				fetchServerTime(5, false);
			} catch (Exception e) {
				Logger2.log("获取余额异常");
			}
			break;
		default:
			break;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stops the countdown so it does not keep running after the screen is gone.
		timeButton.stop();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}
}
