/*
 * Measures how long each page stays open and reports the previous page when the next one is
 * entered. Page details and start time live in static fields shared by all callers. Each later
 * call passes the stored page to fetchTokenAndSave and then overwrites the fields.
 * fetchTokenAndSave asynchronously GETs a token and, only on a usable token, calls
 * postBrowseRecord. postBrowseRecord POSTs the record.
 */
package unnamed;

import android.content.Context;
import android.text.TextUtils;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.valmelia.application.MyApp;
import com.ralbenia.common.GetUUID;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 传统阅读量统计器
 */
public class PageTracker {

    private static String pageModule = "";
    private static String pageTag = "";
    private static String pageTitle = "";
    private static long startTime = 0;

    public static void trackPageVisit(Context context, String module, String tag, String title) {
        // On the first call only the page is stored. If the new module is empty, pageModule stays
        // empty, so the next call is again treated as a first call.
        if (TextUtils.isEmpty(pageModule)) {
            pageModule = module;
            pageTag = tag;
            pageTitle = title;
            try {
                startTime = System.currentTimeMillis();
            } catch (Exception e) {
                startTime = 0L;
            }
        } else {
            // A zero start time restarts the clock but keeps the previously stored page, without
            // taking the new module, tag or title.
            if (startTime == 0) {
                try {
                    startTime = System.currentTimeMillis();
                } catch (Exception e) {
                    startTime = 0L;
                }
            } else {
                // The previous page must be reported before the fields are overwritten with the
                // new page.
                fetchTokenAndSave(context, pageModule, pageTag, pageTitle, startTime);
                pageModule = module;
                pageTag = tag;
                pageTitle = title;
                try {
                    startTime = System.currentTimeMillis();
                } catch (Exception e) {
                    startTime = 0L;
                }
            }
        }
    }

    /**
     * 请求token后保存浏览记录
     */
    private static void fetchTokenAndSave(final Context context, String module, String tag, String title, long startTime) {
        // Integer division drops the remainder, so 1999 ms gives 1 and is not sent, while 2000 ms
        // gives 2 and is sent.
        long timeLength = System.currentTimeMillis() - startTime;
        timeLength = timeLength / 1000;
        if (timeLength > 1) {
            final String timeStr = DeviceInfo.formatDuration(timeLength);
            HttpUtils httpUtils = new HttpUtils();
            // The request is asynchronous. module, tag, title and timeStr are captured by the
            // callback, so later visits cannot change them.
            httpUtils.send(HttpRequest.HttpMethod.GET, AppConfig.adsysTokenUrl, new RequestCallBack<String>() {
                @Override
                public void onSuccess(ResponseInfo<String> responseInfo) {
                    String jsonToken = responseInfo.result;
                    Logger2.log("获取token成功");

                    JSONObject jo = null;
                    try {
                        jo = new JSONObject(jsonToken);
                        // A missing or null "data" object, or a missing or empty token, ends the
                        // flow without posting anything.
                        JSONObject joData = jo.isNull("data") ? null : jo.getJSONObject("data");
                        if (joData != null) {
                            String token = joData.isNull("token") ? "" : joData.getString("token");
                            if (!TextUtils.isEmpty(token)) {
                                // The raw token is passed to Base64Util2 together with the app
                                // key, and the result is sent as the "token" parameter.
                                String encodeToken = Base64Util2.makeTimestampedToken(token, AppConfig.appKey);
                                postBrowseRecord(context, module, tag, title, timeStr, encodeToken);
                            }
                        }
                    } catch (JSONException e) {
                        // A response body that is not valid JSON is logged with the same message
                        // as a network failure.
                        Logger2.log("获取token失败");
                    }
                }

                @Override
                public void onFailure(HttpException e, String s) {
                    Logger2.log("获取token失败");
                }
            });
        }
    }

    /**
     * 保存浏览记录
     */
    private static void postBrowseRecord(Context context, String module, String tag, String title, String timeStr, String encodeToken) {
        // 模块必为非空值
        if (TextUtils.isEmpty(module)) {
            // An empty module is replaced by MyApp.homeTitle, or by "首页" if that is empty too.
            if (TextUtils.isEmpty(MyApp.homeTitle)) {
                module = "首页";
            } else {
                module = MyApp.homeTitle;
            }
        }
        Logger2.log("准备记录数据-模块：" + module + ",标签:" + tag + "，news_title：" + title + ",time_length:" + timeStr);

        RequestParams params = new RequestParams();
        // All fields go into the query string even though the request is a POST.
        params.addQueryStringParameter("vsDtype", "10002");
        params.addQueryStringParameter("vsInData0", AppConfig.appKey);
        params.addQueryStringParameter("vsInData1", "0");
        params.addQueryStringParameter("vsInData2", module);
        // 用户ID
        params.addQueryStringParameter("vsInData3", UserPrefs.getId(context));
        // 手机唯一信息
        params.addQueryStringParameter("vsInData4", GetUUID.getUuid(context));
        // 新闻标签
        params.addQueryStringParameter("vsInData5", tag);
        params.addQueryStringParameter("vsinData6", title);
        // The time sent is the moment of posting, not when the page was entered.
        params.addQueryStringParameter("vsinData7", DeviceInfo.currentTime());
        // 浏览时长
        params.addQueryStringParameter("vsinData8", timeStr);
        params.addQueryStringParameter("token", encodeToken);
        HttpUtils utils = new HttpUtils();
        // The cache expiry is 2000 ms and the timeout is 5 seconds.
        utils.configDefaultHttpCacheExpiry(2000L);
        utils.configTimeout(5 * 1000);
        utils.send(HttpRequest.HttpMethod.POST, AppConfig.generalAppUrl, params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                Logger2.log("保存浏览记录成功：" + responseInfo.result);
            }

            @Override
            public void onFailure(HttpException e, String s) {
                Logger2.log("保存浏览记录失败：" + s);
            }
        });
    }
}
