/*
 * Loads and lists a customer's account-change records from a payment server whose base address
 * comes from UserPrefs. onCreate reads the customer's details from the launching Intent and four
 * key strings from resources, then initViews starts the chain with fetchSysTime(false). The server
 * time feeds either fetchAccountLog directly, when a token is stored in UserPrefs, or fetchToken
 * first, which passes its fresh access token on to fetchAccountLog. An "expired_token" reply from
 * the account call restarts the chain through fetchSysTime(true), which always fetches a new
 * token. Both signed calls share one envelope: sorted parameters are signed, the JSON is
 * AES-encrypted under a random key, and that key is RSA-encrypted.
 */
package com.valmelia.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.valmelia.bean.LocalPayInfo;
import com.ralbenia.common.GetUUID;
import com.valmelia.xiushui.R;

import java.util.ArrayList;
import java.util.SortedMap;
import java.util.TreeMap;

import org.apache.commons.codec.binary.StringUtils;

import unnamed.AesCipher;
import unnamed.AppConfig;
import unnamed.ColorUtils;
import unnamed.HashUtils;
import unnamed.LocalPayAdapter;
import unnamed.Logger2;
import unnamed.RandomStringGenerator;
import unnamed.RsaUtils;
import unnamed.SignUtils;
import unnamed.StringUtils2;
import unnamed.UserPrefs;

public class LocalPayDetailsListActivity extends BaseActivity {

    /**
     * Filled in onCreate from string resources; clientId is sent in clear, clientIdSecret only
     * enters the signature, encryptKey RSA-encrypts each request's AES key and decryptKey
     * RSA-decrypts the AES key returned in a response's "state".
     */
    private String clientId, clientIdSecret, encryptKey, decryptKey;
    /**
     * One client is reused by all three requests so the timeout and cache settings from onCreate
     * apply to each.
     */
    HttpUtils httpUtils;

    /**
     * Overwritten in onCreate from the Intent extras "id", "name", "phone" and "psw";
     * getStringExtra returns null for a missing extra, so these empty defaults do not survive a
     * missing value.
     */
    String customerId = "", password = "", phone = "", userName = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_localpaylist);
        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        TextView titleText = (TextView) findViewById(com.daasuu.ei.R.id.title);
        titleText.setText("我的账单");

        Intent intent = getIntent();
        customerId = intent.getStringExtra("id");
        userName = intent.getStringExtra("name");
        phone = intent.getStringExtra("phone");
        password = intent.getStringExtra("psw");


        httpUtils = new HttpUtils();
        // The timeout is given in milliseconds: 30 * 1000 = 30000, thirty seconds.
        httpUtils.configTimeout(30 * 1000);
        // A zero expiry means no cached response is reused, so each call reaches the server.
        httpUtils.configDefaultHttpCacheExpiry(0);

        clientId = getResources().getString(R.string.local_one);
        clientIdSecret = getResources().getString(R.string.local_two);
        encryptKey = getResources().getString(R.string.local_thr);
        decryptKey = getResources().getString(R.string.local_fou);
        // initViews must run after the keys and httpUtils are set, because it starts the network
        // chain that reads them.
        initViews();
    }

    private RelativeLayout progressLayout;

    private ListView payListView;

    private void initViews() {
        View mainBg = findViewById(R.id.layout_main_bg);
        View mainTitleBg = findViewById(R.id.layout_maintitle_bg);
        int mainColorInt = ColorUtils.parseColorWithFallback(
                UserPrefs.getMainColor(this));
        mainBg.setBackgroundColor(mainColorInt);
        mainTitleBg.setBackgroundColor(mainColorInt);

        // Assigned before fetchSysTime runs, since every fetch method shows this progress layout
        // at once and its callbacks hide it again.
        progressLayout = (RelativeLayout) findViewById(R.id.public_pro_relative);
        progressLayout.setVisibility(View.GONE);

        payListView = (ListView) findViewById(R.id.pay_list_1);
        try {
            // fetchSysTime only queues an asynchronous request, so this catch sees only errors
            // thrown while building it, not failures of the request itself.
            fetchSysTime(false);
        } catch (Exception e) {
            Logger2.log("异常");
        }
    }

    //获取token
    public void fetchToken(String customerId, String password, String timestamp) throws Exception {
        // The layout is hidden again in both onSuccess and onFailure, so it stays up only while
        // this request is pending.
        progressLayout.setVisibility(View.VISIBLE);
        String domain = UserPrefs.getLocalPayDomain(this);

        String uri = domain + "/qczlpay/token/getToken";
        // TreeMap keeps keys in String order, so the signed data has a fixed order: clientId,
        // clientIdSecret, customerId, devno, nonceStr, password, timestamp.
        SortedMap sortedMap = new TreeMap();
        String orderNo = HashUtils.generateOrderNo();

        sortedMap.put("customerId", customerId);
        sortedMap.put("password", password);
        sortedMap.put("timestamp", timestamp);
        sortedMap.put("nonceStr", orderNo);
        sortedMap.put("clientId", clientId);
        sortedMap.put("clientIdSecret", clientIdSecret);
        sortedMap.put("devno", GetUUID.getUUID(LocalPayDetailsListActivity.this));

        // The signature covers clientIdSecret while it is still in the map; removing it afterwards
        // keeps the secret out of the request body while the server can still check the signature.
        String sign = SignUtils.createSign(sortedMap, null, "utf-8");

        sortedMap.put("signature", sign);

        sortedMap.remove("clientIdSecret");

        // The JSON is built after signature is added and clientIdSecret removed, so the encrypted
        // payload carries the signature but not the secret.
        com.alibaba.fastjson.JSONObject toSec = new com.alibaba.fastjson.JSONObject(sortedMap);

        // A new 16-character key is drawn for each request; the server recovers it only from the
        // RSA-encrypted "state" field sent next to the payload.
        String aeskey = RandomStringGenerator.randomString(16);

        String param = AesCipher.encryptAes(toSec.toJSONString(), aeskey);

        String jmstate = RsaUtils.encodeBase64(RsaUtils.encryptRsa(aeskey.getBytes(), encryptKey));
        RequestParams params = new RequestParams();

        params.addBodyParameter("clientId", clientId);
        params.addBodyParameter("params", param);
        params.addBodyParameter("state", jmstate);
        params.addBodyParameter("sysType", "Android");
        params.addBodyParameter("appId", AppConfig.appKey);

        httpUtils.send(HttpRequest.HttpMethod.POST, uri, params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> res) {
                progressLayout.setVisibility(View.GONE);

                String resTemp = res.result;
                Logger2.log("localpayList_tok:" + resTemp);
                // fastjson returns null for an empty or null body, which the next check turns into
                // a logged early return.
                com.alibaba.fastjson.JSONObject obj = JSONObject.parseObject(resTemp);

                if (obj == null || obj.isEmpty()) {
                    Logger2.log("localpay_tok返回数据为空");
                    return;
                }

                if (!obj.containsKey("responseCode")) {
                    Logger2.log("localpay_tok返回码不存在");
                    return;
                }
                String responseCode = obj.get("responseCode").toString();

                // Only the "1000" code is handled; any other code ends the callback silently with
                // the progress layout already hidden.
                if (StringUtils.equals(responseCode, "1000")) {

                    com.alibaba.fastjson.JSONObject data = JSONObject.parseObject(obj.get("data").toString());
                    String token = "";

                    try {
                        // The response repeats the request envelope: "state" holds the AES key,
                        // RSA-encrypted for decryptKey, and that key then opens the encrypted
                        // "token" field.
                        byte[] decryptState = RsaUtils.decryptRsa(RsaUtils.decodeBase64(data.get("state").toString()), decryptKey);

                        String state = new String(decryptState);
                        token = data.getString("token");

                        String access_token = "";

                        String decryptToken = AesCipher.decryptAes(token, state);
                        com.alibaba.fastjson.JSONObject dta = JSONObject.parseObject(decryptToken);
                        // The decrypted token is JSON; when it has no access_token key the value
                        // stays empty and the bill request below is skipped.
                        if (dta.containsKey("access_token")) {
                            access_token = dta.getString("access_token");
                        }
                        Logger2.log("localpayList_tok获取到新的:" + (TextUtils.isEmpty(access_token) ? "" : "***"));

                        if (!TextUtils.isEmpty(access_token)) {
                            // The same server timestamp that signed the token request signs the
                            // bill request, so no second time fetch happens on this path.
                            fetchAccountLog(customerId, phone, timestamp, access_token);

                        } else {
                            Logger2.log("access_token或refresh_token为空");
                        }

                    } catch (Exception e) {
                        Logger2.log("获取tok_state异常:" + e.getMessage());
                    }
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {

                Logger2.log("localpay_tok登录失败：" + s);
                progressLayout.setVisibility(View.GONE);
            }
        });
    }


    //获取账单
    public void fetchAccountLog(String customerId, String mobilePhone, String timestamp, String token) throws Exception {
        progressLayout.setVisibility(View.VISIBLE);
        String domain = UserPrefs.getLocalPayDomain(this);

        // Built like fetchToken's request, with mobilePhone in place of password and the access
        // token added to the signed fields.
        String uri = domain + "/qczlpay/api/users/getAccountLog";
        SortedMap sortedMap = new TreeMap();
        String orderNo = HashUtils.generateOrderNo();

        sortedMap.put("customerId", customerId);
        sortedMap.put("mobilePhone", mobilePhone);
        sortedMap.put("timestamp", timestamp);
        sortedMap.put("nonceStr", orderNo);
        sortedMap.put("clientId", clientId);
        sortedMap.put("clientIdSecret", clientIdSecret);
        sortedMap.put("devno", GetUUID.getUUID(LocalPayDetailsListActivity.this));
        sortedMap.put("token", token);

        String sign = SignUtils.createSign(sortedMap, null, "utf-8");

        sortedMap.put("signature", sign);

        // offset and limit are put in after the signature is made, so they travel in the encrypted
        // payload without being covered by it; at most 200 records are asked for, starting at the
        // first.
        sortedMap.put("offset", "0");
        sortedMap.put("limit", "200");

        // Removed last, after signature, offset and limit, so the secret is signed but never sent.
        sortedMap.remove("clientIdSecret");

        com.alibaba.fastjson.JSONObject toSec = new com.alibaba.fastjson.JSONObject(sortedMap);

        String aeskey = RandomStringGenerator.randomString(16);

        String param = AesCipher.encryptAes(toSec.toJSONString(), aeskey);

        String jmstate = RsaUtils.encodeBase64(RsaUtils.encryptRsa(aeskey.getBytes(), encryptKey));
        RequestParams params = new RequestParams();

        params.addBodyParameter("clientId", clientId);
        params.addBodyParameter("params", param);
        params.addBodyParameter("state", jmstate);
        params.addBodyParameter("sysType", "Android");
        params.addBodyParameter("appId", AppConfig.appKey);

        httpUtils.send(HttpRequest.HttpMethod.POST, uri, params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> res) {
                progressLayout.setVisibility(View.GONE);

                String resTemp = res.result;
                Logger2.log("获取账单：:" + resTemp);
                com.alibaba.fastjson.JSONObject obj = JSONObject.parseObject(resTemp);

                if (obj == null || obj.isEmpty()) {
                    Logger2.log("获取账单返回数据为空");
                    return;
                }

                // A reply with no responseCode is treated as an error object; only the
                // "expired_token" error leads to a retry.
                if (!obj.containsKey("responseCode")) {
                    Logger2.log("获取账单返回码不存在");
                    String error = obj.getString("error");
                    if (StringUtils.equals(error, "expired_token")) {

                        // This default text is used only if the reply lacks error_description, and
                        // is only logged, not shown.
                        String error_description = "服务超时";
                        if (obj.containsKey("error_description")) {
                            error_description = obj.getString("error_description");
                        }
                        Logger2.log("过期提示：" + error_description);
                        try {
                            // Passing true makes fetchSysTime skip the stored token and fetch a
                            // new one, so the retry does not reuse the token that just expired.
                            fetchSysTime(true);
                        } catch (Exception e) {
                            Logger2.log("数据异常3");
                        }

                    } else {
                        Logger2.log("数据异常2");
                    }


                    return;
                }
                String responseCode = obj.get("responseCode").toString();

                if (StringUtils.equals(responseCode, "1000")) {

                    com.alibaba.fastjson.JSONObject data = JSONObject.parseObject(obj.get("data").toString());

                    try {
                        // The account list is decrypted the same way as the token: RSA-decrypt
                        // "state" to get the AES key, then AES-decrypt the "account" string into a
                        // JSON array.
                        byte[] decryptState = RsaUtils.decryptRsa(RsaUtils.decodeBase64(data.get("state").toString()), decryptKey);

                        String state = new String(decryptState);

                        String accountList = data.getString("account");

                        JSONArray decryptToken = JSONArray.parseArray(AesCipher.decryptAes(accountList, state));
                        // A null array, from an empty or unparsable decrypted string, and an empty
                        // array both end in the "暂无数据" toast.
                        if (decryptToken != null && decryptToken.size() > 0) {
                            ArrayList<LocalPayInfo> infos = new ArrayList<LocalPayInfo>();
                            for (int i = 0; i < decryptToken.size(); i++) {
                                LocalPayInfo info = new LocalPayInfo();
                                JSONObject aa = decryptToken.getJSONObject(i);
                                // Each field falls back to an empty string when its key is
                                // missing, so the setters below never receive an absent value from
                                // this loop.
                                String changeDate = "";
                                if (aa.containsKey("changeDate")) {
                                    changeDate = aa.getString("changeDate");
                                }

                                String changeDesc = "";
                                if (aa.containsKey("changeDesc")) {
                                    changeDesc = aa.getString("changeDesc");
                                }
                                String changeType = "";
                                if (aa.containsKey("changeType")) {
                                    changeType = aa.getString("changeType");
                                }
                                String logId = "";
                                if (aa.containsKey("logId")) {
                                    logId = aa.getString("logId");
                                }
                                String userMoney = "";
                                if (aa.containsKey("userMoney")) {
                                    userMoney = aa.getString("userMoney");
                                }

                                info.setChangeDate(changeDate);
                                info.setChangeDesc(changeDesc);
                                info.setChangeType(changeType);
                                info.setLogId(logId);
                                info.setUserMoney(userMoney);

                                // Shop name, order number and remark are all taken from the
                                // description text; the server's fields hold no separate values
                                // for them.
                                if (!TextUtils.isEmpty(changeDesc)) {

                                    // 从描述中提取商家、单号和备注
                                    String shopName = StringUtils2.substringBetween(changeDesc, "商家:[", "]");
                                    String payNum = StringUtils2.substringBetween(changeDesc, "单号:[", "]");
                                    String remark = StringUtils2.substringBetween(changeDesc, "备注:[", "]");

                                    // When no shop label is found the whole description is shown
                                    // as the shop name, so a record never shows a blank name while
                                    // it has a description.
                                    if (!TextUtils.isEmpty(shopName)) {
                                        info.setShopName(shopName);
                                    } else {
                                        info.setShopName(changeDesc);
                                    }
                                    info.setPayNum(payNum);
                                    info.setRemark(remark);

                                } else {
                                    // Records with no description get a fixed placeholder shop
                                    // name and empty order number and remark.
                                    info.setShopName("未知商户");
                                    info.setPayNum("");
                                    info.setRemark("");
                                }

                                infos.add(info);

                            }
                            if (infos != null && infos.size() > 0) {
                                LocalPayAdapter adapter = new LocalPayAdapter(LocalPayDetailsListActivity.this, infos);
                                // Each successful call builds a new adapter over its own list,
                                // replacing whatever the list view showed before.
                                payListView.setAdapter(adapter);
                            } else {
                                payListView.setAdapter(null);
                                Toast.makeText(LocalPayDetailsListActivity.this, "暂无数据", Toast.LENGTH_SHORT).show();
                            }


                        } else {

                            Toast.makeText(LocalPayDetailsListActivity.this, "暂无数据", Toast.LENGTH_SHORT).show();
                        }

                    } catch (Exception e) {
                        Logger2.log("获取tok_state异常:" + e.getMessage());
                    }
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
                Logger2.log("账单失败：" + s);
                progressLayout.setVisibility(View.GONE);
            }
        });
    }

    //获取服务器时间
    public void fetchSysTime(final boolean isLogin) throws Exception {
        // The time request carries no body; its reply's "data" value becomes the timestamp that
        // the signed calls include.
        progressLayout.setVisibility(View.VISIBLE);
        String domain = UserPrefs.getLocalPayDomain(this);

        String uri = domain + "/qczlpay/api/getSysTime";

        httpUtils.send(HttpRequest.HttpMethod.POST, uri, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> res) {
                progressLayout.setVisibility(View.GONE);

                String resTemp = res.result;

                com.alibaba.fastjson.JSONObject obj = JSONObject.parseObject(resTemp);
                if (obj != null) {
                    String timestamp = "";
                    if (obj.containsKey("data")) {
                        timestamp = obj.getString("data");
                    }
                    if (!TextUtils.isEmpty(timestamp)) {
                        try {

                            // isLogin true always fetches a new token; false first tries the token
                            // stored in UserPrefs and fetches a new one only if that is empty.
                            if (isLogin) {
                                fetchToken(customerId, password, timestamp);
                            } else {
                                String localToken = UserPrefs.getLPToken(LocalPayDetailsListActivity.this);
                                if (!TextUtils.isEmpty(localToken)) {
                                    fetchAccountLog(customerId, phone, timestamp, localToken);
                                } else {
                                    fetchToken(customerId, password, timestamp);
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
            public void onFailure(HttpException e, String s) {
                Logger2.log("获取时间失败：" + s);
                progressLayout.setVisibility(View.GONE);
                // The toast appears only in this time request's failure handler; failures of the
                // two signed calls are only logged.
                Toast.makeText(LocalPayDetailsListActivity.this, "服务器异常：" + s, Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (data != null) {
            // 处理扫描结果
            String scanResult = data.getStringExtra("result");
            Logger2.log("scanResult:" + scanResult);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
