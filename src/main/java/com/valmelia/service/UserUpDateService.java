/*
 * Background IntentService driven by the extras of each start intent. A "score" extra is kept in
 * the score field and starts requestToken(1), which fetches a token, derives a timestamped token
 * from it and passes it with the stored value to uploadScore; the server's vsOutData12 is then
 * saved through UserPrefs. An "Interface" extra starts fetchDomains, which posts a time-signed
 * request and writes the returned endpoint values into the "user" preferences. HttpUtils.send is
 * asynchronous, so all of this finishes in callbacks after onHandleIntent has returned. From
 * Android O the service runs in the foreground under notification id 1.
 */
package com.valmelia.service;

import android.app.IntentService;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.AppConfig;
import unnamed.Base64Util2;
import unnamed.AppInfoUtils;
import unnamed.Logger2;
import unnamed.UserPrefs;

/**
 * 根据请求参数调用不同的接口，更新用户数据
 */

public class UserUpDateService extends IntentService {

    /**
     * Used as the log prefix and as the notification channel id that onCreate creates and onStart
     * reuses.
     */
    private final String tag = "UserUpDateService";
    /**
     * Set from the "score" extra but read only when the token reply arrives, so a newer "score"
     * intent handled before that reply replaces the value that gets uploaded.
     */
    private String score = "";

    public UserUpDateService() {
        super("UserUpDateService");
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // From Android O a background-started service must call startForeground, so it is called
        // as soon as the service is created, with a notification on this service's own channel.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            ((NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE)).createNotificationChannel(
                    new NotificationChannel(tag, "后台更新", NotificationManager.IMPORTANCE_MIN));
            Notification notification = new Notification.Builder(this, tag).build();
            startForeground(1, notification);
        }
    }

    @Override
    public void onStart(@Nullable Intent intent, int startId) {
        super.onStart(intent, startId);
        // Calls startForeground again for every start, reusing id 1 (on the channel from onCreate).
        Notification notification = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ? new Notification.Builder(this, tag).build() : new Notification();
        startForeground(1, notification);
    }

    @Override
    protected void onHandleIntent(@Nullable Intent intent) {
        // Every key is visited and logged, but only "score" and "Interface" trigger work, and for
        // "Interface" only the key's presence matters. getString yields null for a non-string
        // value, and that null is what gets logged and, for "score", stored.
        Bundle bundle = intent.getExtras();
        if (bundle != null) {
            for (String key : bundle.keySet()) {
                String string = bundle.getString(key);
                Logger2.log("UserUpDateService服务收到key:" + key + ",value:" + string);

                // Because the loop visits every key, an intent carrying both extras starts both
                // requests, in the Bundle's key order.
                if (key.equals("score")) {
                    Logger2.log("开始更新积分数据");
                    score = bundle.getString(key);
                    //获取token后上传积分
                    requestToken(1);
                } else if (key.equals("Interface")) {
                    Logger2.log("开始获取动态相关接口的数据");
                    fetchDomains();
                }
            }
        }
    }

    /**
     * 请求token数据
     */
    public void requestToken(final int Type) {
        HttpUtils httpUtils = new HttpUtils();
        httpUtils.configDefaultHttpCacheExpiry(2000);
        httpUtils.send(HttpRequest.HttpMethod.GET, AppConfig.adsysTokenUrl, new RequestCallBack<String>() {
            @Override
            public void onFailure(HttpException e, String s) {
                Logger2.log(tag + "服务获取token失败");
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                String string = responseInfo.result;
                Logger2.log(tag + "服务获取token成功");
                //然后解析数据，
                try {
                    JSONObject jsonObject = new JSONObject(string);
                    String returnCode = !jsonObject.isNull("returnCode") ? jsonObject.getString("returnCode") : "";
                    String returnMsg = !jsonObject.isNull("returnMsg") ? jsonObject.getString("returnMsg") : "";
                    JSONObject data = jsonObject.isNull("data") ? null : jsonObject.getJSONObject("data");
                    if (data != null) {
                        String token = data.isNull("token") ? "" : data.getString("token");
                        String userId = data.isNull("userId") ? "" : data.getString("userId");
                        if (!TextUtils.isEmpty(token)) {
                            //如果解析出来的token不为空，就拼接出最终的token
                            String finalToken = Base64Util2.makeTimestampedToken(token, AppConfig.appKey);//成功获取到了最终的token
                            switch (Type) {
                                case 1:
                                    Logger2.log(tag + "服务获取token成功，开始上传积分");
                                    uploadScore(finalToken, score);//开始请求接口上传修改的userId,和获取最新的积分
                                    break;
                                case 2:
                                    break;
                            }
                        }
                    }
                } catch (JSONException e) {
                    Logger2.log(tag + "服务获取token解析失败");
                }
            }
        });
    }

    /**
     * 上传积分到服务器
     *
     * @param token  请求凭证
     * @param userid 用户唯一标示
     */
    public void uploadScore(final String token, String userid) {
        // The second parameter receives the score field from requestToken. An empty value is
        // logged and returns before any request is built.
        if (TextUtils.isEmpty(userid)) {
            Logger2.log(tag + "服务获取的用户ID为空");
            return;
        }
        String path = AppConfig.generalAppUrl;
        RequestParams requestParams = new RequestParams();
        requestParams.addBodyParameter("token", token);
        requestParams.addBodyParameter("vsDtype", "102");
        requestParams.addBodyParameter("vsInData1", userid);
        //版本号
        requestParams.addBodyParameter("vsInData18", AppInfoUtils.getVersionName(this));
        requestParams.addBodyParameter("vsInData19", AppConfig.appKey);
        HttpUtils httpUtils = new HttpUtils();
        httpUtils.configDefaultHttpCacheExpiry(2000);
        // Success reads data.vsOutData12, while failure only logs the message and leaves the
        // stored score unchanged.
        httpUtils.send(HttpRequest.HttpMethod.POST, path, requestParams, new RequestCallBack<String>() {

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                String string = responseInfo.result;
                Logger2.log("积分更新服务获取数据成功：" + string);
                try {
                    JSONObject jsonObject = new JSONObject(string);
                    JSONObject jsonObject1 = jsonObject.isNull("data") ? null : jsonObject.getJSONObject("data");
                    if (jsonObject1 != null) {
                        // This local shadows the score field, so the field keeps the value that
                        // was sent; only a non-empty vsOutData12 replaces the stored score.
                        String score = jsonObject1.isNull("vsOutData12") ? "" : jsonObject1.getString("vsOutData12");
                        //本地持久化存储
                        if (!TextUtils.isEmpty(score)) {
                            UserPrefs.setScore(UserUpDateService.this, score);
                        }
                    }

                } catch (JSONException e) {
                    Logger2.log("积分更新服务获取数据解析失败：");
                }

            }

            @Override
            public void onFailure(HttpException e, String s) {
                Logger2.log("积分更新服务获取数据失败："+s);
            }
        });
    }

    /**
     * 动态获取接口域名
     */
    public void fetchDomains() {
        // The editor is taken before the request but applied only in the success callback, so a
        // failed request, an empty data array or a parse error writes nothing.
        SharedPreferences.Editor edit = getSharedPreferences("user", Context.MODE_PRIVATE).edit();
        String path = AppConfig.systemParamsAllPath;
        long myTime = System.currentTimeMillis();
        // sign is built from the same millisecond value that is sent as time, so both come from
        // one clock reading.
        String myToken = Base64Util2.makeIdToken(myTime, AppConfig.appKey);
        RequestParams requestParams = new RequestParams();
        requestParams.addBodyParameter("time", myTime + "");
        requestParams.addBodyParameter("sign", myToken);

        HttpUtils httpUtils = new HttpUtils();
        httpUtils.configDefaultHttpCacheExpiry(2000);
        httpUtils.configTimeout(20 * 1000);
        httpUtils.send(HttpRequest.HttpMethod.POST, path, requestParams, new RequestCallBack<String>() {

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                String result = responseInfo.result;
                Logger2.log("动态获取接口域名获取数据成功：" + result);
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    JSONArray jsonArray = jsonObject.isNull("data") ? null : jsonObject.getJSONArray("data");
                    // Entries are handled in order, so a later entry of the same type overwrites
                    // an earlier one in this batch. A non-object element makes getJSONObject
                    // throw, which skips apply and discards every value already put.
                    if (jsonArray != null && jsonArray.length() >= 1) {
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject jsonObject1 = jsonArray.getJSONObject(i);
                            // A missing PARAMETER_TYPE becomes -1, which, like 5, 7, 15, 16 or any
                            // number above 20, matches no case and is skipped; e.g.
                            // {"PARAMETER_TYPE":2,"PARAMETER_VALUE":"x"} stores "x" under
                            // Domain_weather.
                            int parameterType = jsonObject1.isNull("PARAMETER_TYPE") ? -1 : jsonObject1.getInt("PARAMETER_TYPE");
                            String remark = jsonObject1.isNull("REMARK") ? "" : jsonObject1.getString("REMARK");
                            String stringDomain = jsonObject1.isNull("PARAMETER_VALUE") ? "" : jsonObject1.getString("PARAMETER_VALUE");
                            switch (parameterType) {
                                case 0:
                                    // Each case writes only a non-empty value, so an empty
                                    // PARAMETER_VALUE keeps whatever domain was saved before.
                                    if (!TextUtils.isEmpty(stringDomain)) {
                                        edit.putString("Domain_redBag", stringDomain);
                                    }
                                    break;
                                case 1:
                                    if (!TextUtils.isEmpty(stringDomain)) {
                                        edit.putString("Domain_nearShop", stringDomain);
                                    }
                                    break;
                                case 2:
                                    if (!TextUtils.isEmpty(stringDomain)) {
                                        edit.putString("Domain_weather", stringDomain);
                                    }
                                    break;
                                case 3:
                                    if (!TextUtils.isEmpty(stringDomain)) {
                                        edit.putString("Domain_redBag_tast", stringDomain);
                                    }
                                    break;
                                case 4:
                                    if (!TextUtils.isEmpty(stringDomain)) {
                                        edit.putString("Domain_nearShop_tast", stringDomain);
                                    }
                                    break;
                                case 6:
                                    if (!TextUtils.isEmpty(stringDomain)) {
                                        edit.putString("Domain_WhiteList", stringDomain);
                                    }
                                    break;
                                case 8:
                                    if (!TextUtils.isEmpty(stringDomain)) {
                                        edit.putString("Domain_shortVideo", stringDomain);
                                    }
                                    break;
                                case 9:
                                    if (!TextUtils.isEmpty(stringDomain)) {
                                        edit.putString("Domain_faceOnline", stringDomain);
                                    }
                                    break;
                                case 10:
                                    if (!TextUtils.isEmpty(stringDomain)) {
                                        edit.putString("Domain_shortVideoDownUrl", stringDomain);
                                    }
                                    break;
                                case 11:
                                    if (!TextUtils.isEmpty(stringDomain)) {
                                        edit.putString("Domain_Yidian", stringDomain);
                                    }
                                    break;
                                case 12:
                                    if (!TextUtils.isEmpty(stringDomain)) {
                                        edit.putString("Domain_mine", stringDomain);
                                    }
                                    break;
                                case 13:
                                    if (!TextUtils.isEmpty(stringDomain)) {
                                        edit.putString("Domain_find", stringDomain);
                                    }
                                    break;
                                case 14:
                                    if (!TextUtils.isEmpty(stringDomain)) {
                                        edit.putString("Domain_valmelia_news", stringDomain);
                                    }
                                    break;
                                case 17:
                                    if (!TextUtils.isEmpty(stringDomain)) {
                                        edit.putString("Domain_BlueList", stringDomain);
                                    }
                                    break;
                                case 18:
                                    if (!TextUtils.isEmpty(stringDomain)) {
                                        edit.putString("Domain_GreenList", stringDomain);
                                    }
                                    break;
                                case 19:
                                    if (!TextUtils.isEmpty(stringDomain)) {
                                        edit.putString("Domain_YellowList", stringDomain);
                                    }
                                    break;
                                case 20:
                                    if (!TextUtils.isEmpty(stringDomain)) {
                                        edit.putString("Domain_GreyList", stringDomain);
                                    }
                                    break;
                            }
                        }
                        // apply updates the in-memory preferences at once and writes them to disk
                        // in the background.
                        edit.apply();//提交成功保存到本地
                    }

                } catch (JSONException e) {
                    Logger2.log("动态获取接口域名数据解析失败：");
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
                Logger2.log("动态获取接口域名获取数据失败：" + s);
            }
        });
    }
}
