/*
 * Lets a customer set a new six-digit payment password with a remote payment service, confirmed by
 * an SMS code. Every request chain starts in fetchSysTime, which gets the server timestamp. It
 * then calls requestSmsCode (type 4) or updatePayment (any other type), first going through
 * requestToken when no stored token is used. Each of those three requests builds a sorted
 * parameter map, signs it, drops the client secret, encrypts the JSON with a fresh AES key and
 * sends that key RSA-encrypted as "state". An expired_token reply re-enters fetchSysTime with
 * isClose true, while the progress overlay and the code button's enabled state are shared by all
 * the callbacks.
 */
package com.valmelia.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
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

import java.lang.ref.WeakReference;
import java.util.SortedMap;
import java.util.TreeMap;

import org.apache.commons.codec.binary.StringUtils;

import unnamed.AesCipher;
import unnamed.AppConfig;
import unnamed.ColorUtils;
import unnamed.HashUtils;
import unnamed.KeyboardUtils;
import unnamed.DrawableUtils;
import unnamed.Logger2;
import unnamed.RandomStringGenerator;
import unnamed.RsaUtils;
import unnamed.SignUtils;
import unnamed.UserPrefs;

public class LocalPaySetActivity extends BaseActivity implements View.OnClickListener {

    ActivityHandler handler = new ActivityHandler(this);
    private RelativeLayout progressLayout;
    private BitmapUtils bitmapUtils;
    private HttpUtils httpUtils;

    private EditText codeEdit;
    private EditText phoneEdit;
    private EditText pswEdit;
    private View regLayout;
    private LinearLayout pswLayout;
    private TimeButton codeButton;
    private TextView registView;
    /**
     * All four are read from string resources in onCreate. clientIdSecret only feeds signatures
     * and is removed from each map before serializing, encryptKey RSA-encrypts outgoing AES keys
     * and the new password, and decryptKey opens the AES key in a token reply.
     */
    private String clientId;
    private String clientIdSecret;
    private String encryptKey;
    private String decryptKey;
    /**
     * Copied from the launching Intent's extras. password is the login credential sent to
     * getToken, not the new payment password typed into pswEdit; phoneNumber is what every request
     * sends as the phone.
     */
    private String payId;
    private String customerName;// 客户姓名
    private String password;
    private String phoneNumber;
    private String imageUrl;


    /**
     * Builds the screen from the Intent extras, sets up one HttpUtils shared by all four
     * endpoints, applies the stored theme color and loads the client credentials and RSA keys. No
     * request is sent until the user taps.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_localpayset);

        Intent intent = getIntent();
        payId = intent.getStringExtra("id");
        customerName = intent.getStringExtra("name");
        password = intent.getStringExtra("psw");
        phoneNumber = intent.getStringExtra("phone");
        imageUrl = intent.getStringExtra("img");

        progressLayout = (RelativeLayout) findViewById(R.id.public_pro_relative);
        progressLayout.setVisibility(View.GONE);
        httpUtils = new HttpUtils();
        // 30 * 1000 = 30000 ms per request.
        httpUtils.configTimeout(30 * 1000);
        httpUtils.configDefaultHttpCacheExpiry(0);
        bitmapUtils = new BitmapUtils(this);

        View title = findViewById(R.id.layout_maintitle_bg);
        View bg = findViewById(R.id.layout_main_bg);
        String colorStr = UserPrefs.getMainColor(this);
        int titleColor = ColorUtils.parseColorWithFallback(colorStr);
        ColorUtils.parseColorWithFallback("80" + colorStr);

        // The one parsed titleColor tints the background, the title bar, the header icon and,
        // below, the code button's drawable and text.
        bg.setBackgroundColor(titleColor);
        title.setBackgroundColor(titleColor);
        ImageView titleImg = (ImageView) findViewById(R.id.channge_pay_psw_img);
        titleImg.setColorFilter(titleColor);

        TextView title_name = (TextView) findViewById(com.daasuu.ei.R.id.title);
        title_name.setText("设置");
        ImageView back = (ImageView) findViewById(R.id.back);

        regLayout = findViewById(R.id.layout_local_pay_reg);
        MyRoundImageView regPic = (MyRoundImageView) findViewById(R.id.reg_image);
        // Loads imageUrl into the avatar view asynchronously.
        bitmapUtils.display(regPic, imageUrl);
        TextView regName = (TextView) findViewById(R.id.reg_name);
        regName.setText(customerName);
        phoneEdit = (EditText) findViewById(R.id.edit_phone_reg);
        codeEdit = (EditText) findViewById(R.id.edit_code_reg);
        pswEdit = (EditText) findViewById(R.id.edit_psw_reg);
        // The field is only prefilled; the requests send the phoneNumber extra, not what this
        // field holds later.
        phoneEdit.setText(phoneNumber);

        registView = (TextView) findViewById(R.id.local_pay_regist);
        registView.setOnClickListener(this);
        codeButton = (TimeButton) findViewById(R.id.timebutton_pay);
        codeButton.setOnClickListener(this);
        codeButton.setBackground(DrawableUtils.createTintedDrawable(this, R.drawable.icon_yzm, titleColor));
        codeButton.setTextColor(titleColor);
        // The countdown is 60 * 1000 = 60000 ms and runs only once start() is called after the
        // server accepts an SMS request.
        codeButton.setCountdownSuffix("秒后重新获取").setIdleText("获取验证码").setMillisInFuture(60 * 1000);
        pswLayout = (LinearLayout) findViewById(R.id.channge_pay_psw_layout);
        // pswLayout is enabled while the form is hidden and disabled while it is shown, so tapping
        // it again cannot re-open an already visible form.
        pswLayout.setEnabled(true);
        back.setOnClickListener(this);
        pswLayout.setOnClickListener(this);

        // Loaded here so they are set before any click can start a request that signs or encrypts
        // with them.
        clientId = getResources().getString(R.string.local_one);
        clientIdSecret = getResources().getString(R.string.local_two);
        encryptKey = getResources().getString(R.string.local_thr);
        decryptKey = getResources().getString(R.string.local_fou);


    }

    /**
     * Dispatches the four clickable views. Submitting and requesting a code both go through
     * fetchSysTime, with type 7 and 4 respectively, and isClose false so a stored token may be
     * reused.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.local_pay_regist:
                String code = codeEdit.getText().toString().trim();
                String psw = pswEdit.getText().toString().trim();
                // Only the trimmed length is checked, so "12345" gets the toast and stops, while
                // any six characters pass.
                if (code.length() != 6) {
                    Toast.makeText(this, "请输入6位数验证码", Toast.LENGTH_SHORT).show();
                    break;
                }
                if (psw.length() != 6) {
                    Toast.makeText(this, "请输入6位数支付密码", Toast.LENGTH_SHORT).show();
                    break;
                }
                // The form closes at once, before any reply, but the fields keep their text
                // because fetchSysTime reads codeEdit and pswEdit only when the timestamp (and
                // maybe a token) has arrived.
                registView.setFocusable(true);
                KeyboardUtils.hideKeyboard(this, registView);
                regLayout.setVisibility(View.GONE);
                pswLayout.setEnabled(true);
                try {
                    // Any type other than 4 takes the password-update path in fetchSysTime and
                    // requestToken.
                    fetchSysTime(7,false);// 获取服务器时间
                } catch (Exception e) {
                    // fetchSysTime declares throws Exception, so a failure while starting the
                    // request is only logged here.
                    Logger2.log("修改异常");
                }
                break;
            case R.id.timebutton_pay:
                Logger2.log("开始获取验证码");
                // The button stays disabled until codeButton.start() runs on a successful SMS
                // response; on any other outcome it is enabled again so a code can be requested.
                codeButton.setEnabled(false);
                try {
                    fetchSysTime(4,false);// 获取服务器时间
                } catch (Exception e) {
                    Logger2.log("获取验证码异常");
                    codeButton.setEnabled(true);
                }
                break;
            case R.id.channge_pay_psw_layout:
                // Opens the form; the back key closes it again in onKeyDown.
                regLayout.setVisibility(View.VISIBLE);
                pswLayout.setEnabled(false);
                break;
            case R.id.back:
                finish();
                break;
        }
    }

    /**
     * Only type 4 owns the SMS button, so error paths of the password update (type 7) leave it as
     * it is. fetchSysTime and requestToken pass their own type here on every failure branch.
     */
    private void enableCodeButton(int type) {
        if (type == 4) {
            codeButton.setEnabled(true);
        }
    }

    // 获取服务器时间
    public void fetchSysTime(final int type,boolean isClose) throws Exception {
        // Shows the overlay and POSTs with no body, expecting JSON whose "data" holds the server
        // time, which becomes the timestamp in the next signed map. With isClose true a new token
        // is always fetched; with false the token stored in UserPrefs is used if it is non-empty,
        // else one is fetched.
        progressLayout.setVisibility(View.VISIBLE);
        String url = UserPrefs.getLocalPayDomain(this) + "/qczlpay/api/getSysTime";
        httpUtils.send(HttpRequest.HttpMethod.POST, url, new RequestCallBack<String>() {
                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        progressLayout.setVisibility(View.GONE);
                        // An empty body parses to null and falls to the last else, which only
                        // re-enables the button without a toast.
                        JSONObject time = JSONObject.parseObject(responseInfo.result);
                        if (time != null) {
                            String timeStamp = "";
                            if (time.containsKey("data")) {
                                timeStamp = time.getString("data");
                            }
                            // A missing or empty "data" ends the chain here.
                            if (!TextUtils.isEmpty(timeStamp)) {
                                try {
                                    // isClose is true only on the retry after an expired_token
                                    // reply, so the stale stored token is skipped.
                                    if(isClose){
                                        requestToken(payId, password, timeStamp,type);
                                    }else{
                                        String token = UserPrefs.getLPToken(LocalPaySetActivity.this);
                                        if (!TextUtils.isEmpty(token)) {
                                            if(type==4){
                                                requestSmsCode(payId, phoneNumber, timeStamp,token);
                                            }else{
                                                // The code and new password are read now, after the
                                                // network round trip, not when the button was
                                                // tapped.
                                                updatePayment(payId, phoneNumber, timeStamp,codeEdit.getText().toString().trim(),pswEdit.getText().toString().trim(),token);
                                            }
                                        } else {
                                            requestToken(payId, password, timeStamp,type);
                                        }
                                    }
                                } catch (Exception e) {
                                    // Catches failures while building, signing or encrypting the
                                    // next request.
                                    Logger2.log("鉴权:"+e.getMessage());
                                    enableCodeButton(type);
                                }
                            } else {
                                Logger2.log("获取服务器时间异常");
                                enableCodeButton(type);
                            }

                        } else {
                            enableCodeButton(type);
                        }
                    }

                    @Override
                    public void onFailure(HttpException e, String s) {
                        Logger2.log("获取时间失败：" + s);
                        progressLayout.setVisibility(View.GONE);
                        enableCodeButton(type);
                        Toast.makeText(LocalPaySetActivity.this, "服务器异常：" + s, Toast.LENGTH_SHORT).show();
                    }
                }
        );
    }


    // 授权登录
    public void requestToken(final String customerId, String password, final String timestamp,final int type) throws Exception {
        // Logs in with customerId and the password extra to get an access token, then continues
        // the chain as fetchSysTime would with a stored token. The token is used only for this one
        // continuation; nothing here writes it to UserPrefs.
        progressLayout.setVisibility(View.VISIBLE);
        String url = UserPrefs.getLocalPayDomain(this) + "/qczlpay/token/getToken";
        // A TreeMap iterates its keys in sorted order: clientId, clientIdSecret, customerId,
        // devno, nonceStr, password, timestamp.
        SortedMap m1 = new TreeMap<String, String>();
        // A new nonce is generated for every request, including retries.
        String nonce = HashUtils.generateOrderNo();
        m1.put("customerId", customerId);
        m1.put("password", password);
        m1.put("timestamp", timestamp);
        m1.put("nonceStr", nonce);
        m1.put("clientId", clientId);
        m1.put("clientIdSecret", clientIdSecret);
        m1.put("devno", GetUUID.getUUID(this));
        // The signature is computed while clientIdSecret is still in the map and the secret is
        // removed only afterwards. Removing it first would change the signature, and keeping it
        // would put it in the sent JSON.
        String sign = SignUtils.sign(m1, null, "utf-8");
        m1.put("signature", sign);
        m1.remove("clientIdSecret");
        final JSONObject paramsJson = new JSONObject(m1);
        // aes密钥
        String aesKey = RandomStringGenerator.randomString(16);
        // A new 16-character random key encrypts the JSON. The key goes out RSA-encrypted with
        // encryptKey and Base64-encoded as "state", so only clientId, sysType and appId travel
        // unencrypted beside params and state.
        String params = AesCipher.encryptAes(paramsJson.toJSONString(), aesKey);
        String state = RsaUtils.encodeBase64(RsaUtils.encryptRsa(aesKey.getBytes(), encryptKey));
        RequestParams requestParams = new RequestParams();
        requestParams.addBodyParameter("clientId", clientId);
        requestParams.addBodyParameter("params", params);
        requestParams.addBodyParameter("state", state);
        requestParams.addBodyParameter("sysType", "Android");
        requestParams.addBodyParameter("appId", AppConfig.appKey);
        httpUtils.send(HttpRequest.HttpMethod.POST, url, requestParams,
                new RequestCallBack<String>() {
                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        progressLayout.setVisibility(View.GONE);
                        JSONObject data = JSONObject.parseObject(responseInfo.result);
                        // parseObject gives null for an empty or null body; that case and a body
                        // that parses to an empty object both reach this log.
                        if (data == null || data.isEmpty()) {// 返回数据为空
                            Logger2.log("localpay_tok返回数据为空");
                            enableCodeButton(type);
                        } else {
                            // Replies without responseCode are treated as error objects keyed by
                            // "error", "responseMsg" or neither.
                            if (!data.containsKey("responseCode")) {// 返回码不存在
                                Logger2.log("localpay_tok返回码不存在");
                                if (data.containsKey("error") && StringUtils.equals(data.get("error").toString(), "expired_token")) {// 登录超时
                                    Logger2.log("提示：" + (data.containsKey("error_description") ? data.getString("error_description") : "服务超时"));
                                    try {
                                        // isClose true forces this method to run again with a new
                                        // timestamp and nonce.
                                        fetchSysTime(type,true);// 获取服务器时间
                                    } catch (Exception e) {
                                        Logger2.log("重新获取token异常");
                                        enableCodeButton(type);
                                    }
                                } else if (data.containsKey("responseMsg")) {// 登录异常
                                    Logger2.log(data.getString("responseMsg"));
                                    Toast.makeText(LocalPaySetActivity.this, data.getString("responseMsg"), Toast.LENGTH_SHORT).show();
                                    enableCodeButton(type);
                                } else {
                                    Toast.makeText(LocalPaySetActivity.this, "支付失败", Toast.LENGTH_SHORT).show();
                                    enableCodeButton(type);
                                }
                            } else {
                                // Calling toString on the raw value makes a numeric 1000 and the
                                // string "1000" compare equal.
                                String responseCode = data.get("responseCode").toString();
                                if (StringUtils.equals(responseCode, "1000")) {// 登录成功
                                    // The reply mirrors the request: "state" is a Base64
                                    // RSA-encrypted AES key opened with decryptKey, and "token" is
                                    // AES cipher text of a JSON object holding access_token.
                                    String responseData = data.get("data").toString();
                                    JSONObject resultjson = JSONObject.parseObject(responseData);
                                    try {
                                        // A missing state or token field throws inside this try
                                        // and ends in the catch, which re-enables the button for
                                        // type 4.
                                        byte[] aesKeyRsa = RsaUtils.decodeBase64(resultjson.get("state").toString());
                                        byte[] aesKeyByte = RsaUtils.decryptRsa(aesKeyRsa, decryptKey);
                                        String aesKeys = new String(aesKeyByte);
                                        String params = resultjson.getString("token");
                                        String tok_state = AesCipher.decryptAes(params, aesKeys);
                                        JSONObject resultData = JSONObject.parseObject(tok_state);
                                        String token = "";
                                        if (resultData.containsKey("access_token")) {
                                            token = resultData.getString("access_token");
                                        }
                                        if (!TextUtils.isEmpty(token)) {
                                            if(type==4){
                                                // Continues with the timestamp that came from
                                                // fetchSysTime, not a new one.
                                                requestSmsCode(customerId, phoneNumber, timestamp,token);
                                            }else{
                                                updatePayment(customerId, phoneNumber, timestamp,codeEdit.getText().toString().trim(),pswEdit.getText().toString().trim(),token);
                                            }
                                        } else {
                                            Logger2.log("access_token或refresh_token为空");
                                            enableCodeButton(type);
                                        }
                                    } catch (Exception e) {
                                        Logger2.log("获取tok_state异常:"+e.getMessage());
                                        enableCodeButton(type);
                                    }
                                } else {
                                    // Any responseCode other than "1000" ends the chain silently.
                                    enableCodeButton(type);
                                }
                            }
                        }
                    }

                    @Override
                    public void onFailure(HttpException e, String s) {
                        Logger2.log("localpay_tok登录失败：" + s);
                        progressLayout.setVisibility(View.GONE);
                        enableCodeButton(type);
                    }
                });
    }

    // 修改支付密码
    public void updatePayment(final String customerId, final String mobilePhone, final String timestamp,final String code,final String payment, final String token) throws Exception {
        // Sends the SMS code and the new payment password with the token; its keys sort as
        // clientId, clientIdSecret, code, customerId, devno, mobilePhone, nonceStr, payment,
        // timestamp, token.
        progressLayout.setVisibility(View.VISIBLE);
        String url = UserPrefs.getLocalPayDomain(this) + "/qczlpay/api/account/update/payment";
        SortedMap m1 = new TreeMap<String, String>();
        String nonce = HashUtils.generateOrderNo();
        m1.put("customerId", customerId);
        m1.put("mobilePhone", mobilePhone);
        m1.put("timestamp", timestamp);
        m1.put("nonceStr", nonce);
        m1.put("clientId", clientId);
        m1.put("clientIdSecret", clientIdSecret);
        m1.put("devno", GetUUID.getUUID(this));
        m1.put("code", code);
        m1.put("payment", payment);
        m1.put("token", token);
        // The signature covers the plain password and every key above it.
        String sign = SignUtils.sign(m1, null, "utf-8");
        m1.put("signature", sign);
        // customerName is added after signing, so it is sent but not part of the signature.
        m1.put("customerName", customerName);
        // Replaces the plain password with its RSA ciphertext, so "123456" is signed as it is but
        // sent as Base64 of the encrypted bytes.
        byte[] pswRsa = RsaUtils.encryptRsa(payment.getBytes(), encryptKey);
        m1.put("payment", RsaUtils.encodeBase64(pswRsa));
        m1.remove("clientIdSecret");
        final JSONObject data = new JSONObject(m1);
        String aesKey = RandomStringGenerator.randomString(16);
        String params = AesCipher.encryptAes(data.toJSONString(), aesKey);
        String state = RsaUtils.encodeBase64(RsaUtils.encryptRsa(aesKey.getBytes(), encryptKey));
        RequestParams requestParams = new RequestParams();
        requestParams.addBodyParameter("clientId", clientId);
        requestParams.addBodyParameter("params", params);
        requestParams.addBodyParameter("state", state);
        requestParams.addBodyParameter("sysType", "Android");
        requestParams.addBodyParameter("appId", AppConfig.appKey);
        httpUtils.send(HttpRequest.HttpMethod.POST, url, requestParams,
                new RequestCallBack<String>() {
                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        progressLayout.setVisibility(View.GONE);
                        // Both fields are cleared on any reply, success or failure; the
                        // expired_token branch puts the sent values back so the retry reads them.
                        codeEdit.setText("");
                        pswEdit.setText("");
                        JSONObject json = JSONObject.parseObject(responseInfo.result);
                        if (json != null) {
                            // "1000" shows the server's responseMsg; without one it falls back to
                            // the failure toast.
                            if (json.containsKey("responseCode") && json.getString("responseCode").equals("1000")) {
                                if (json.containsKey("responseMsg")) {
                                    Logger2.log(json.getString("responseMsg"));
                                    Toast.makeText(LocalPaySetActivity.this, json.getString("responseMsg"), Toast.LENGTH_SHORT).show();
                                } else {
                                    Toast.makeText(LocalPaySetActivity.this, "修改失败", Toast.LENGTH_SHORT).show();
                                }
                            } else if (json.containsKey("error") && StringUtils.equals(json.get("error").toString(), "expired_token")) {// 登录超时
                                Logger2.log("提示：" + (json.containsKey("error_description") ? json.getString("error_description") : "服务超时"));
                                try {
                                    codeEdit.setText(code);
                                    pswEdit.setText(payment);
                                    // isClose true makes fetchSysTime fetch a new token instead of
                                    // reusing the expired stored one.
                                    fetchSysTime(7,true);// 获取服务器时间
                                } catch (Exception e) {
                                    Logger2.log("重新获取token异常");
                                }
                            } else if (json.containsKey("responseMsg")) {// 登录异常
                                Logger2.log(json.getString("responseMsg"));
                                Toast.makeText(LocalPaySetActivity.this, json.getString("responseMsg"), Toast.LENGTH_SHORT).show();
                            } else {
                                Toast.makeText(LocalPaySetActivity.this, "修改失败", Toast.LENGTH_SHORT).show();
                            }
                        } else {
                            Logger2.log("修改失败");
                            Toast.makeText(LocalPaySetActivity.this, "修改失败", Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onFailure(HttpException e, String s) {
                        // The fields are cleared here as well, so the user must enter both values
                        // again after a network failure.
                        Toast.makeText(LocalPaySetActivity.this, "修改失败：服务器未连接", Toast.LENGTH_SHORT).show();
                        Logger2.log("修改失败：" + s);
                        progressLayout.setVisibility(View.GONE);
                        codeEdit.setText("");
                        pswEdit.setText("");
                    }
                });
    }


    // 获取短信验证码
    public void requestSmsCode(final String customerId, final String mobilePhone, final String timestamp, String token) throws Exception {
        // Asks the server to send an SMS code to phoneNumber; the signed keys sort as clientId,
        // clientIdSecret, customerId, devno, mobilePhone, nonceStr, timestamp, token. The button
        // stays disabled from the click until one of the callbacks below starts the countdown or
        // enables it again.
        progressLayout.setVisibility(View.VISIBLE);
        String url = UserPrefs.getLocalPayDomain(this) + "/qczlpay/api/users/getSmsMessage";
        SortedMap m1 = new TreeMap<String, String>();
        String nonce = HashUtils.generateOrderNo();
        m1.put("customerId", customerId);
        m1.put("mobilePhone", mobilePhone);
        m1.put("timestamp", timestamp);
        m1.put("nonceStr", nonce);
        m1.put("clientId", clientId);
        m1.put("clientIdSecret", clientIdSecret);
        m1.put("devno", GetUUID.getUUID(this));
        m1.put("token", token);
        String sign = SignUtils.sign(m1, null, "utf-8");
        m1.put("signature", sign);
        m1.remove("clientIdSecret");
        final JSONObject data = new JSONObject(m1);
        String aesKey = RandomStringGenerator.randomString(16);
        String params = AesCipher.encryptAes(data.toJSONString(), aesKey);
        String state = RsaUtils.encodeBase64(RsaUtils.encryptRsa(aesKey.getBytes(), encryptKey));
        RequestParams requestParams = new RequestParams();
        requestParams.addBodyParameter("clientId", clientId);
        requestParams.addBodyParameter("params", params);
        requestParams.addBodyParameter("state", state);
        requestParams.addBodyParameter("sysType", "Android");
        requestParams.addBodyParameter("appId", AppConfig.appKey);
        httpUtils.send(HttpRequest.HttpMethod.POST, url, requestParams,
                new RequestCallBack<String>() {
                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        progressLayout.setVisibility(View.GONE);
                        JSONObject json = JSONObject.parseObject(responseInfo.result);
                        if (json != null) {
                            if (json.containsKey("responseCode") && json.getString("responseCode").equals("1000")) {
                                Logger2.log(json.getString("responseMsg"));
                                // The countdown starts only after the server accepts the request,
                                // so a failed send enables the button again without counting.
                                codeButton.start();
                            } else if (json.containsKey("error") && StringUtils.equals(json.get("error").toString(), "expired_token")) {// 登录超时
                                Logger2.log("提示：" + (json.containsKey("error_description") ? json.getString("error_description") : "服务超时"));
                                try {
                                    // The button stays disabled through the forced token retry,
                                    // which ends in this method or in enableCodeButton(4).
                                    fetchSysTime(4,true);// 获取服务器时间
                                } catch (Exception e) {
                                    Logger2.log("重新获取token异常");
                                    codeButton.setEnabled(true);
                                }
                            } else if (json.containsKey("responseMsg")) {// 登录异常
                                Logger2.log(json.getString("responseMsg"));
                                Toast.makeText(LocalPaySetActivity.this, json.getString("responseMsg"), Toast.LENGTH_SHORT).show();
                                // Each branch other than success and expired_token re-enables the
                                // button, so a new code can be requested.
                                codeButton.setEnabled(true);
                            } else {
                                Toast.makeText(LocalPaySetActivity.this, "绑定失败", Toast.LENGTH_SHORT).show();
                                codeButton.setEnabled(true);
                            }
                        } else {
                            Logger2.log("绑定失败");
                            Toast.makeText(LocalPaySetActivity.this, "绑定失败", Toast.LENGTH_SHORT).show();
                            codeButton.setEnabled(true);
                        }
                    }

                    @Override
                    public void onFailure(HttpException e, String s) {
                        Logger2.log("绑定失败：" + s);
                        progressLayout.setVisibility(View.GONE);
                        codeButton.setEnabled(true);
                    }
                });
    }


    /**
     * With the form open, the first back press only closes it and re-enables pswLayout, and a
     * second press finishes the activity. Both return true, so the default back handling never
     * runs.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (regLayout != null && regLayout.getVisibility() == View.VISIBLE) {
                regLayout.setVisibility(View.GONE);
                if (pswLayout != null) {
                    pswLayout.setEnabled(true);
                }
                return true;
            } else {
                finish();
                return true;
            }
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    /**
     * Holds the activity through a WeakReference, so a queued message does not keep a finished
     * activity reachable.
     */
    static class ActivityHandler extends Handler {
        private WeakReference<LocalPaySetActivity> activityRef;

        private ActivityHandler(LocalPaySetActivity activity) {
            this.activityRef = new WeakReference<LocalPaySetActivity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {

            // After the activity is collected, get() returns null and the message is dropped.
            LocalPaySetActivity activity = activityRef.get();
            if (activity != null) {
                switch (msg.what) {
                    default:
                        break;
                }
            }
        }
    }
}
