/*
 * Runs a local-wallet payment screen: the user types an amount and optional remark, confirms,
 * enters a payment password, and the activity then makes up to three chained POSTs to the
 * configured pay domain. Each payment attempt first fetches the server time, then either pays at
 * once with a token already held in UserPrefs or first requests a fresh access token and pays with
 * that. Token and payment requests are built the same way: a sorted parameter map is signed, the
 * client secret is dropped, the JSON is AES-encrypted under a random 16-character key, and that
 * key is RSA-encrypted and sent as "state". Amount checks, the password panel and the enabled
 * state of the amount field and confirm button are coordinated through the click and back-key
 * handlers.
 */
package com.valmelia.activity;

import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.InputFilter;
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
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.ralbenia.common.GetUUID;
import com.valmelia.view.PasswordView;
import com.valmelia.xiushui.R;

import java.math.BigDecimal;
import java.util.SortedMap;
import java.util.TreeMap;

import org.apache.commons.codec.binary.StringUtils;

import unnamed.AesCipher;
import unnamed.AppConfig;
import unnamed.ColorUtils;
import unnamed.DecimalInputFilter;
import unnamed.HashUtils;
import unnamed.KeyboardUtils;
import unnamed.Logger2;
import unnamed.OnFinishInputListener;
import unnamed.RandomStringGenerator;
import unnamed.RsaUtils;
import unnamed.SignUtils;
import unnamed.UserPrefs;

/**
 * Every network step runs inside an xUtils callback, so each next step is started from the
 * previous step's onSuccess. The progress overlay is shown before each request and hidden again in
 * both callbacks.
 */
public class LocalPayPayActivity extends BaseActivity implements View.OnClickListener {
    /**
     * These four values are read from string resources in onCreate. clientSecret only takes part
     * in signing, encryptKey wraps outgoing AES keys and the payment password, and decryptKey
     * unwraps the AES key returned with a token.
     */
    private String clientId;    // 客户code
    private String clientSecret; // 客户密钥
    private String encryptKey;    // 加密密钥
    private String decryptKey;    // 解密密钥
    /**
     * Filled from intent extras in onCreate and reused on every retry, because requestServerTime
     * reads these fields, not parameters.
     */
    String userId = "";
    String loginPassword = "";
    String phone = "";
    String customerName = "";

    /**
     * Taken from intent extras and copied unchanged into the payment parameters.
     */
    private String transactionNo;
    private String businessId;
    private String payKeyStr;
    private RelativeLayout progressLayout;        //加载进度框
    HttpUtils httpUtils;
    private String shopName = "";
    private EditText moneyInput;
    private EditText remarkInput;
    private TextView paySureButton;
    private TextView resultText;
    private ImageView resultImage;
    private LinearLayout resultLayout;
    private LinearLayout payGridLayout;
    private PasswordView passwordView;
    private String moneyText = "";
    /**
     * Available balance parsed from the "mMoneyNum" extra; set to -1 when that text is not a
     * number, so every positive amount then fails the balance check.
     */
    private double balance = 0.00d;
    /**
     * Set when the PasswordView reports a complete entry; requestPayment reads it after the view
     * itself has been cleared.
     */
    private String enteredPassword;
    private TextView localPaySureView;

    @Override
    protected void onCreate(Bundle arg0) {
        super.onCreate(arg0);
        setContentView(R.layout.activity_localpaypay);
        findViewById(R.id.back).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Result code 1002 is returned on every exit path of this screen: the back
                        // arrow, the completion button and the back key.
                        setResult(1002, null);
                        finish();
                    }
                });
        Intent intent = getIntent();
        userId = intent.getStringExtra("id");
        customerName = intent.getStringExtra("name");
        phone = intent.getStringExtra("phone");
        shopName = intent.getStringExtra("shopName");
        loginPassword = intent.getStringExtra("psw");
        transactionNo = intent.getStringExtra("transactionNo");
        businessId = intent.getStringExtra("businessId");
        payKeyStr = intent.getStringExtra("keyStr");
        // This extra is the available balance, not the amount to pay; the amount comes from
        // moneyInput.
        moneyText = intent.getStringExtra("mMoneyNum");
        httpUtils = new HttpUtils();
        // A 30-second timeout applies to all three requests, and a zero default cache expiry keeps
        // earlier responses from being reused for these repeated POSTs.
        httpUtils.configTimeout(30000);
        httpUtils.configDefaultHttpCacheExpiry(0);
        Resources resources = this.getResources();
        clientId = resources.getString(R.string.local_one);
        clientSecret = resources.getString(R.string.local_two);
        encryptKey = resources.getString(R.string.local_thr);
        decryptKey = resources.getString(R.string.local_fou);
        // For example, "250.00" gives 250.0; text such as "abc" falls into the catch and leaves
        // balance at -1.
        try {
            balance = Double.parseDouble(moneyText);
        } catch (NumberFormatException nf) {
            balance = -1;
        }
        initViews();
    }

    private void initViews() {
        //设置主色调
        View viewMainBg = findViewById(R.id.layout_main_bg);
        View viewMainTitleBg = findViewById(R.id.layout_maintitle_bg);
        // The user's stored main colour (with a fallback when it cannot be parsed) tints both the
        // page and the title bar.
        int mainColor = ColorUtils.parseColorWithFallback(UserPrefs.getMainColor(this));
        viewMainBg.setBackgroundColor(mainColor);
        viewMainTitleBg.setBackgroundColor(mainColor);
        localPaySureView = (TextView) findViewById(R.id.local_pay_sure);
        localPaySureView.setOnClickListener(this);
        //标题
        TextView title = (TextView) findViewById(com.daasuu.ei.R.id.title);
        title.setText("付款");
        TextView payPayTop = (TextView) findViewById(R.id.tv_pay_to_shop);
        payPayTop.setText("付款给" + shopName);
        progressLayout = (RelativeLayout) findViewById(R.id.public_pro_relative);
        if (progressLayout != null) {
            progressLayout.setVisibility(View.GONE);
        }
        paySureButton = (TextView) findViewById(R.id.pay_sure);
        paySureButton.setOnClickListener(this);
        if (paySureButton != null) {
            paySureButton.setEnabled(true);
        }
        moneyInput = (EditText) findViewById(R.id.edit_num);
        // The amount field accepts only what DecimalInputFilter lets through, which matters
        // because requestPayment turns this text straight into a BigDecimal.
        InputFilter[] filters = {new DecimalInputFilter()};
        moneyInput.setFilters(filters);
        remarkInput = (EditText) findViewById(R.id.edit_remark);
        TextView completeTextView = (TextView) findViewById(R.id.comple);
        completeTextView.setOnClickListener(this);
        resultLayout = (LinearLayout) findViewById(R.id.layout_conplete);
        resultText = (TextView) findViewById(R.id.secult_str);
        resultImage = (ImageView) findViewById(R.id.secult_img);
        findViewById(R.id.text_nulld).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                    }
                });
        payGridLayout = (LinearLayout) findViewById(R.id.local_pay_grid_layout);
        passwordView = (PasswordView) findViewById(R.id.local_passwordView);
        // A finished password entry starts the payment chain with blo=false, so a token already
        // held in UserPrefs is tried before a new one is requested.
        passwordView.setOnFinishInput(new OnFinishInputListener() {
            @Override
            public void onFinishInput() {
                enteredPassword = passwordView.getStrPassword();
                try {
                    // Exceptions thrown synchronously here are only logged; the network callbacks
                    // report their own failures separately.
                    requestServerTime(false);
                } catch (Exception e) {
                    Logger2.log("服务器异常");
                }
            }
        });
        // Cancelling closes the password panel, re-enables editing of the amount and clears the
        // digits, undoing what the confirm click set up.
        passwordView.getCancelImageView().setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (payGridLayout != null) {
                            payGridLayout.setVisibility(View.GONE);
                        }
                        try {
                            paySureButton
                                    .setEnabled(true);
                            moneyInput.setEnabled(true);
                            passwordView.clearPassword();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                });
    }

    /**
     * 获取access_token
     */
    public void requestToken(String user, String password, String timeStamp) throws Exception {
        // Requests an access token, and on success continues straight into requestPayment with the
        // same user and timestamp.
        progressLayout.setVisibility(View.VISIBLE);
        String reqUrl = UserPrefs.getLocalPayDomain(LocalPayPayActivity.this) + "/qczlpay/token/getToken";
        SortedMap paySignParams = new TreeMap<String, String>();
        // A fresh nonce is made for each request and signed together with the server timestamp.
        final String nonceStr = HashUtils.generateOrderNo();
        paySignParams.put("customerId", user);
        paySignParams.put("password", password);
        paySignParams.put("timestamp", timeStamp);
        paySignParams.put("nonceStr", nonceStr);
        paySignParams.put("clientId", clientId);
        paySignParams.put("clientIdSecret", clientSecret);
        paySignParams.put("devno", GetUUID.getUUID(this));
        // TreeMap keeps the keys sorted, so the signature always covers the parameters in the same
        // order; clientIdSecret is still in the map at this point and therefore part of what is
        // signed.
        String signature = SignUtils.createSign(paySignParams, null, "utf-8");
        paySignParams.put("signature", signature);
        // The secret is removed only after signing, so it affects the signature but is not itself
        // sent.
        paySignParams.remove("clientIdSecret");
        final JSONObject jsonParams = new JSONObject(paySignParams);
        // A new 16-character AES key is made per request; the JSON payload is encrypted with it,
        // and the key itself is RSA-encrypted with encryptKey and base64-encoded into "state".
        String aesKey = RandomStringGenerator.randomString(16);      //16位随机数
        String postData = AesCipher.encryptAes(jsonParams.toJSONString(), aesKey);
        String state = RsaUtils.encodeBase64(RsaUtils.encryptRsa(aesKey.getBytes(), encryptKey));
        RequestParams ltokParams = new RequestParams();
        ltokParams.addBodyParameter("clientId", clientId);
        ltokParams.addBodyParameter("params", postData);
        ltokParams.addBodyParameter("state", state);
        ltokParams.addBodyParameter("sysType", "Android");
        ltokParams.addBodyParameter("appId", AppConfig.appKey);
        // The body carries clientId and the plain identifying fields next to the two encrypted
        // parts "params" and "state".
        httpUtils.send(HttpRequest.HttpMethod.POST, reqUrl, ltokParams, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                progressLayout.setVisibility(View.GONE);
                JSONObject resultJson = JSONObject.parseObject(responseInfo.result);
                // An empty or unparsable body only logs; the user gets no message here.
                if (resultJson == null || resultJson.isEmpty()) {
                    Logger2.log("localpay_tok返回数据为空");
                } else {
                    if (resultJson.containsKey("responseCode")) {
                        String responseCode = resultJson.get("responseCode").toString();
                        // Only responseCode "1000" leads further; any other code hides the overlay
                        // and does nothing more.
                        if (StringUtils.equals(responseCode, "1000")) {
                            // "data" is itself a JSON string, so it is parsed a second time before
                            // its fields are read.
                            JSONObject dataJson = JSONObject.parseObject(resultJson.get("data").toString());
                            try {
                                // This mirrors the request: "state" is base64-decoded and
                                // RSA-decrypted with decryptKey to recover the AES key, which then
                                // decrypts "token" into a JSON object holding access_token.
                                byte[] stateDecrypt = RsaUtils.decodeBase64(dataJson.get("state").toString());
                                byte[] dataDecrypt = RsaUtils.decryptRsa(stateDecrypt, decryptKey);
                                String aesKeyState = new String(dataDecrypt);
                                String aesParams = AesCipher.decryptAes(dataJson.getString("token"), aesKeyState);
                                JSONObject tokenJson = JSONObject.parseObject(aesParams);
                                String access_token = "";
                                if (tokenJson.containsKey("access_token")) {
                                    access_token = tokenJson.getString("access_token");
                                }
                                // The token is used for this payment only; nothing in this method
                                // writes it to UserPrefs.
                                if (!TextUtils.isEmpty(access_token)) {
                                    requestPayment(user, phone, timeStamp, access_token);
                                } else {
                                    Logger2.log("access_token或refresh_token为空");
                                }
                            } catch (Exception e) {
                                Logger2.log("获取tok_state异常:" + e.getMessage());
                            }
                        }
                    } else {
                        Logger2.log("localpay_tok返回码不存在");
                        // An "expired_token" error restarts the chain with blo=true, which forces
                        // a new token request after fetching a fresh server time.
                        if (resultJson.containsKey("error") &&
                                StringUtils.equals(resultJson.get("error").toString(), "expired_token")) {
                            Logger2.log("提示：" + (resultJson.containsKey("error_description") ? resultJson.getString("error_description") : "服务超时"));
                            try {
                                requestServerTime(true);
                            } catch (Exception e) {
                                Logger2.log("重新获取token异常");
                            }
                        } else {
                            // Any other error shows the server's responseMsg if present, otherwise
                            // a generic failure toast.
                            if (resultJson.containsKey("responseMsg")) {
                                Logger2.log(resultJson.getString("responseMsg"));
                                Toast.makeText(LocalPayPayActivity.this, resultJson.getString("responseMsg"),
                                        Toast.LENGTH_SHORT).show();
                            } else {
                                Toast.makeText(LocalPayPayActivity.this, "支付失败",
                                        Toast.LENGTH_SHORT).show();
                            }
                        }
                    }
                }
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                Logger2.log("localpay_tok登录失败：" + msg);
                progressLayout.setVisibility(View.GONE);
            }
        });
    }

    /**
     * 发起付款
     * user 用户id
     * phone 手机号
     * timestamp 服务器时间戳
     * access_token 访问令牌
     */
    public void requestPayment(String user, String phone, String timestamp, String access_token) throws Exception {
        // Builds, signs and encrypts the payment request; every outcome ends in the result panel,
        // except the expired-token retry when it starts without throwing.
        progressLayout.setVisibility(View.VISIBLE);
        String reqUrl = UserPrefs.getLocalPayDomain(LocalPayPayActivity.this) + "/qczlpay/app/payment";
        SortedMap paySignParams = new TreeMap<String, String>();
        String nonceStr = HashUtils.generateOrderNo();
        paySignParams.put("customerId", user);
        paySignParams.put("mobilePhone", phone);       //手机号
        paySignParams.put("timestamp", timestamp);
        paySignParams.put("nonceStr", nonceStr);
        paySignParams.put("clientId", clientId);
        paySignParams.put("clientIdSecret", clientSecret);
        // The amount is normalised to two decimals, e.g. "12.5" becomes "12.50"; setScale(2)
        // without a rounding mode throws ArithmeticException for text like "3.456", and that
        // exception leaves this method.
        paySignParams.put("money", String.valueOf((new BigDecimal(moneyInput.getText().toString().trim())).setScale(2)));     //金额
        paySignParams.put("transactionNo", transactionNo);
        paySignParams.put("businessId", businessId);
        paySignParams.put("payment", enteredPassword);   //支付密码
        paySignParams.put("customerName", customerName);
        paySignParams.put("keyStr", payKeyStr);

        paySignParams.put("devno", GetUUID.getUUID(this));
        paySignParams.put("token", access_token);  //获取的权限管理字符串
        String signature = SignUtils.createSign(paySignParams, null, "utf-8");
        paySignParams.put("signature", signature);
        paySignParams.put("payment", RsaUtils.encodeBase64(RsaUtils.encryptRsa(enteredPassword.getBytes(), encryptKey)));
        // Remark is added after signing, so it travels encrypted in the payload but is not covered
        // by the signature.
        if (remarkInput.getText() != null) {
            paySignParams.put("remark", remarkInput.getText().toString().trim());
        } else {
            paySignParams.put("remark", "");
        }

        paySignParams.remove("clientIdSecret");
        final JSONObject jsonParams = new JSONObject(paySignParams);
        String aesKey = RandomStringGenerator.randomString(16);      //16位随机数
        String postData = AesCipher.encryptAes(jsonParams.toJSONString(), aesKey);
        String state = RsaUtils.encodeBase64(RsaUtils.encryptRsa(aesKey.getBytes(), encryptKey));
        RequestParams ltokParams = new RequestParams();
        ltokParams.addBodyParameter("clientId", clientId);
        ltokParams.addBodyParameter("params", postData);
        ltokParams.addBodyParameter("state", state);
        ltokParams.addBodyParameter("sysType", "Android");
        ltokParams.addBodyParameter("appId", AppConfig.appKey);
        // The password digits are cleared before the request is sent, whatever the result;
        // enteredPassword still holds the value.
        passwordView.clearPassword();
        httpUtils.send(HttpRequest.HttpMethod.POST, reqUrl, ltokParams, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                progressLayout.setVisibility(View.GONE);
                JSONObject resultJson = JSONObject.parseObject(responseInfo.result);
                // Empty bodies, non-"1000" codes and HTTP failures all show the same "付款失败" panel;
                // only "1000" shows the success image.
                if (resultJson == null || resultJson.isEmpty()) {
                    Logger2.log("获取余额返回数据为空");
                    resultText.setText("付款失败");
                    resultImage.setImageResource(R.drawable.local_pay_err);
                    resultLayout.setVisibility(View.VISIBLE);
                } else {
                    if (resultJson.containsKey("responseCode")) {
                        String responseCode = resultJson.get("responseCode").toString();
                        if (StringUtils.equals(responseCode, "1000")) {
                            resultText.setText("付款成功");
                            resultImage.setImageResource(R.drawable.local_pay_suc);
                            resultLayout.setVisibility(View.VISIBLE);
                            Toast.makeText(LocalPayPayActivity.this, resultJson.containsKey("responseMsg") ?
                                    resultJson.getString("responseMsg") : "支付成功",
                                    Toast.LENGTH_SHORT).show();
                        } else {
                            resultText.setText("付款失败");
                            resultImage.setImageResource(R.drawable.local_pay_err);
                            resultLayout.setVisibility(View.VISIBLE);
                        }
                    } else {
                        Logger2.log("获取余额返回码不存在");
                        // An expired token goes back through requestServerTime(true) to get a new
                        // token and pay again; the failure panel shows only if that restart throws
                        // synchronously.
                        if (resultJson.containsKey("error") &&
                                StringUtils.equals(resultJson.get("error").toString(), "expired_token")) {
                            Logger2.log("提示：" + (resultJson.containsKey("error_description") ? resultJson.getString("error_description") : "服务超时"));
                            try {
                                requestServerTime(true);
                            } catch (Exception e) {
                                Logger2.log("数据异常3");
                                resultText.setText("付款失败");
                                resultImage.setImageResource(R.drawable.local_pay_err);
                                resultLayout.setVisibility(View.VISIBLE);
                            }
                        } else {
                            // Without an expired-token error, the server's error_description is
                            // used as the toast text when present.
                            Logger2.log("提示：" + (resultJson.containsKey("error_description") ? resultJson.getString("error_description") : "服务超时"));
                            Toast.makeText(LocalPayPayActivity.this,
                                    resultJson.containsKey("error_description") ? resultJson.getString("error_description") : "支付失败",
                                    Toast.LENGTH_SHORT).show();
                            Logger2.log("数据异常2");
                            resultText.setText("付款失败");
                            resultImage.setImageResource(R.drawable.local_pay_err);
                            resultLayout.setVisibility(View.VISIBLE);
                        }
                    }
                }
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                Logger2.log("支付失败：" + msg);
                progressLayout.setVisibility(View.GONE);
                resultText.setText("付款失败");
                resultImage.setImageResource(R.drawable.local_pay_err);
                resultLayout.setVisibility(View.VISIBLE);
            }
        });
    }

    /**
     * 获取服务器时间
     */
    public void requestServerTime(final boolean blo) throws Exception {
        // Fetches the server time used as the signed timestamp. blo=true always requests a new
        // token; blo=false reuses a token from UserPrefs when one is stored.
        progressLayout.setVisibility(View.VISIBLE);
        String reqUrl = UserPrefs.getLocalPayDomain(LocalPayPayActivity.this) + "/qczlpay/api/getSysTime";
        httpUtils.send(HttpRequest.HttpMethod.POST, reqUrl, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                progressLayout.setVisibility(View.GONE);
                JSONObject resultJson = JSONObject.parseObject(responseInfo.result);
                // A null parse result ends the chain silently, apart from the overlay being
                // hidden.
                if (null != resultJson) {
                    String serverTimeStamp = "";
                    if (resultJson.containsKey("data")) {
                        serverTimeStamp = resultJson.getString("data");
                    }
                    // The timestamp is taken from "data" as a string and passed on unchanged; if
                    // it is missing or empty, only a log line is written.
                    if (!TextUtils.isEmpty(serverTimeStamp)) {
                        try {
                            if (blo) {
                                requestToken(userId, loginPassword, serverTimeStamp);
                            } else {
                                // With blo=false and a non-empty stored token the token request is
                                // skipped entirely; an empty stored token falls back to
                                // requestToken.
                                String lp_token = UserPrefs.getLPToken(LocalPayPayActivity.this);
                                if (!TextUtils.isEmpty(lp_token)) {
                                    requestPayment(userId, phone, serverTimeStamp, lp_token);
                                } else {
                                    requestToken(userId, loginPassword, serverTimeStamp);
                                }
                            }
                        } catch (Exception e1) {
                            // Exceptions from building the next request, such as from the amount
                            // conversion, end the chain here with only a log entry.
                            Logger2.log("鉴权:" + e1.getMessage());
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
                Toast.makeText(LocalPayPayActivity.this, "服务器异常：" + msg,
                        Toast.LENGTH_SHORT).show();
            }
        });
    }


    @Override
    public void onClick(View view) {

        // The "comple" button closes the screen after the result panel; "pay_sure" validates the
        // amount before the password panel opens.
        switch (view.getId()) {
            case R.id.comple:
                setResult(1002, null);
                finish();
                break;
            case R.id.pay_sure:
                // Blank input keeps the amount field and button enabled and asks for an amount.
                if (moneyInput.getText().toString().trim().length() > 0) {
                    Double mMoneyD = 0.00d;
                    try {
                        // If parsing fails a toast is shown, but mMoneyD stays 0, so the "valid
                        // amount" toast follows as well.
                        mMoneyD = Double.parseDouble(moneyInput.getText().toString().trim());
                    } catch (NumberFormatException nf) {
                        Toast.makeText(this, "数据异常", Toast.LENGTH_SHORT).show();
                    }
                    // Checks run in this order: non-positive amount, balance, then the 5000 cap.
                    // With balance 8000, an amount of 6000 passes the balance check and hits the
                    // cap; with balance 100, 6000 reports insufficient balance first.
                    if (mMoneyD <= 0) {
                        Toast.makeText(this, "请输入有效金额", Toast.LENGTH_SHORT).show();
                    } else if (mMoneyD > balance) {
                        Toast.makeText(this, "您的余额不足", Toast.LENGTH_SHORT).show();
                    } else if (mMoneyD > 5000) {
                        Toast.makeText(this, "单笔支付金额上限不能超过5000元", Toast.LENGTH_SHORT).show();
                    } else {
                        // Opening the panel locks the amount and confirm button so the amount
                        // cannot change while the password is typed; cancel or back unlocks them.
                        payGridLayout.setVisibility(View.VISIBLE);
                        KeyboardUtils.hideKeyboard(this, paySureButton);
                        paySureButton.setEnabled(false);
                        moneyInput.setEnabled(false);
                    }
                } else {
                    paySureButton.setEnabled(true);
                    moneyInput.setEnabled(true);
                    Toast.makeText(this, "请输入付款金额", Toast.LENGTH_SHORT).show();
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean mBackKeyPressed;
        // Back first closes an open password panel and unlocks the inputs; only when the panel is
        // hidden does it finish with result 1002. Either way the key is reported as handled.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (payGridLayout.getVisibility() == View.VISIBLE) {
                payGridLayout.setVisibility(View.GONE);
                paySureButton.setEnabled(true);
                moneyInput.setEnabled(true);
            } else {
                setResult(1002, null);
                finish();
            }
            mBackKeyPressed = true;
        } else {// 如果不是退出键Back键就默认执行基类的操作
            // Other keys keep the base activity's behaviour.
            mBackKeyPressed = super.onKeyDown(keyCode, event);
        }
        return mBackKeyPressed;
    }


}
