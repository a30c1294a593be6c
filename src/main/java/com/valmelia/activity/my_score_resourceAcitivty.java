/*
 * Shows the user's score history and refreshes the stored score total. onCreate reads the customer
 * id, sets up the views, then starts two independent requests. In the first, fetchToken(1) gets a
 * token, wraps it with makeTimestampedToken and passes it to uploadScore, whose reply saves the
 * score under "score" in the "user" preferences. In the second, loadBillList fetches the
 * customer's bill list and binds it through ScoreListAdapter, showing a tappable retry layout if
 * the request fails. A count event is sent on creation, and page start and end events on resume
 * and pause.
 */
package com.valmelia.activity;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralbenia.analytics.data.message.CountEvent;
import com.ralbenia.analytics.data.message.PageEvent;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.valmelia.bean.UpdateInfo;
import com.valmelia.bean.scoreInfo;
import com.valmelia.xiushui.R;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.ScoreListAdapter;
import unnamed.JsonDataParser;
import unnamed.StatEvent;
import unnamed.AppConfig;
import unnamed.PageRoute;
import unnamed.Base64Util2;
import unnamed.ColorUtils;
import unnamed.AppInfoUtils;
import unnamed.AnalyticsEvents;
import unnamed.Logger2;
import unnamed.UserPrefs;

public class my_score_resourceAcitivty extends BaseActivity {


    private ImageView backButton;
    private TextView titleView;
    RelativeLayout faultLayout;
    RelativeLayout progressLayout;
    ArrayList<scoreInfo> scoreList = new ArrayList<scoreInfo>();
    ListView listView;
    ScoreListAdapter adapter;
    /**
     * Set to the activity itself when the instance is built; passed to the list adapter.
     */
    Context context = my_score_resourceAcitivty.this;
    /**
     * Read once in onCreate and reused by the bill request, the retry tap and the token callback's
     * upload.
     */
    String customerId = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_score_resource);
        customerId = UserPrefs.getId(this);
        UserPrefs.getUserName(this);
        UserPrefs.getPassword(this);
        UserPrefs.getPhone(this);
        UserPrefs.getHeadImage(this);

        initViews();
        // Both requests are sent at once, so the score upload and the bill list can finish in
        // either order.
        fetchToken(1);
        loadBillList(customerId);
        CountEvent myScoreCountEvent = AnalyticsEvents.createCountEvent(StatEvent.INTEGRAL.getDescription(), null, null, null);
        CountEvent myScoreDetailCountEvent = AnalyticsEvents.createCountEventWithInfo(StatEvent.INTEGRAL.getDescription(), null, null, null, null, null);
        AnalyticsEvents.trackCountEvent(this, StatEvent.INTEGRAL.getCode() + "", myScoreCountEvent, myScoreDetailCountEvent);

    }

    private void initViews() {
        View main_bg = findViewById(R.id.layout_main_bg);
        View title_bg = findViewById(R.id.layout_maintitle_bg);
        // No null checks here, so the layout must contain both header views or this throws.
        int newcolor = ColorUtils.parseColorWithFallback(UserPrefs.getMainColor(this));
        main_bg.setBackgroundColor(newcolor);
        title_bg.setBackgroundColor(newcolor);
        titleView = (TextView) findViewById(com.daasuu.ei.R.id.title);
        titleView.setText("我的积分");
        backButton = (ImageView) findViewById(R.id.back);
        backButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });

        listView = (ListView) findViewById(R.id.list);
        faultLayout = (RelativeLayout) findViewById(R.id.Rel_fault);
        // Tapping the fault layout repeats the bill request with the same customer id.
        faultLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                loadBillList(customerId);

            }
        });
        progressLayout = (RelativeLayout) findViewById(R.id.public_pro_relative);

    }

    public void loadBillList(String customerId) {
        HttpUtils httpUtils = new HttpUtils();
        // The id is appended to the query as-is; a null id produces "customerid=null".
        String path = AppConfig.adsysServletUrl + "interface=getbilllist&customerid=" + customerId;
        httpUtils.send(HttpRequest.HttpMethod.POST, path,
                new RequestCallBack<String>() {

                    @Override
                    public void onLoading(long total, long current,
                                          boolean isUploading) {
                        System.out.println(current + "/" + total);

                    }

                    @Override
                    public void onStart() {

                        // The spinner appears when the request starts and is hidden on both
                        // success and failure.
                        progressLayout.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onFailure(HttpException error, String msg) {
                        faultLayout.setVisibility(View.VISIBLE);
                        progressLayout.setVisibility(View.GONE);
                    }

                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        Logger2.debug("arg0.result:" + responseInfo.result);
                        // Both overlays are hidden before parsing, so a parse failure only logs
                        // and the list keeps whatever adapter it had.
                        faultLayout.setVisibility(View.GONE);
                        progressLayout.setVisibility(View.GONE);
                        try {
                            scoreList = JsonDataParser.parseScoreList(responseInfo.result);
                            Logger2.debug("size:" + scoreList.size());
                            for (int i = 0; i < scoreList.size(); i++) {
                                Logger2.debug("arg0:" + scoreList.get(i).getAddnum());
                            }
                            // A new adapter is built each time over the freshly parsed list rather
                            // than updating the old one.
                            adapter = new ScoreListAdapter(context, scoreList);
                            listView.setAdapter(adapter);

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });


    }

    /**
     * The first parameter carries the timestamped token and goes into the token field, while the
     * customer id fills vsInData1 next to the app version and app key. The reply's vsOutData12 is
     * saved as the stored score.
     */
    public void uploadScore(String userid, String customerId) {
        HttpUtils httpUtils = new HttpUtils();
        String path = AppConfig.generalAppUrl + "&vsDtype=102&vsInData1=" + customerId
                + "&vsInData18=" + AppInfoUtils.getVersionName(this) + "&vsInData19=" + AppConfig.appKey
                + "&token=" + userid;
        httpUtils.send(HttpRequest.HttpMethod.POST, path,
                new RequestCallBack<String>() {

                    @Override
                    public void onLoading(long total, long current,
                                          boolean isUploading) {
                        System.out.println(current + "/" + total);
                    }

                    @Override
                    public void onStart() {

                    }

                    // A failed upload is ignored, and the previously stored score stays as it was.
                    @Override
                    public void onFailure(HttpException error, String msg) {

                    }

                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        Logger2.debug("arg0.resultddd:" + responseInfo.result);
                        try {
                            SharedPreferences sp = my_score_resourceAcitivty.this.getSharedPreferences("user", Context.MODE_PRIVATE);
                            SharedPreferences.Editor editor = sp.edit();
                            UpdateInfo updateinfo = JsonDataParser.parseUpdateInfo(responseInfo.result);
                            // When parsing yields no UpdateInfo, nothing is written and the stored
                            // score stays unchanged.
                            if (updateinfo != null) {
                                editor.putString("score", updateinfo.getVsOutData12());
                                editor.commit();
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }


                });


    }

    /**
     * Fetches a token with a GET and uses dont to pick the next step. Only 1 leads anywhere, by
     * starting uploadScore; 2 and every other value stop after the token is read. Each field is
     * read only when present and not null, and returnCode and returnMsg do not affect what happens
     * next.
     */
    public void fetchToken(final int dont) {
        HttpUtils httpUtils = new HttpUtils();
        httpUtils.send(HttpRequest.HttpMethod.GET, AppConfig.adsysTokenUrl,
                new RequestCallBack<String>() {
                    @Override
                    public void onFailure(HttpException error, String msg) {
                        Logger2.debug("获取token失败");
                    }

                    @Override
                    public void onSuccess(final ResponseInfo<String> responseInfo) {
                        String result = responseInfo.result;
                        Logger2.debug("获取token成功");
                        try {
                            String returnCode = "";
                            String returnMsg = "";
                            String userId = "";
                            String token = "";

                            JSONObject all_obj = new JSONObject(result);
                            if (!all_obj.isNull("returnCode")) {
                                returnCode = all_obj.getString("returnCode");
                            }
                            if (!all_obj.isNull("returnMsg")) {
                                returnMsg = all_obj.getString("returnMsg");
                            }
                            JSONObject datajson = null;
                            if (!all_obj.isNull("data")) {
                                datajson = all_obj.getJSONObject("data");
                            }

                            if (datajson != null) {
                                if (!datajson.isNull("token")) {
                                    token = datajson.getString("token");
                                }
                                if (!datajson.isNull("userId")) {
                                    userId = datajson.getString("userId");
                                }


                                // An empty or missing token ends the chain without any upload.
                                if (!TextUtils.isEmpty(token)) {
                                    String result_tokent = Base64Util2.makeTimestampedToken(token, AppConfig.appKey);
                                    if (dont == 1) {
                                        uploadScore(result_tokent, customerId);
                                    } else if (dont == 2) {


                                    }
                                }
                            }


                        } catch (JSONException e) {
                            Logger2.debug("获取token失败");

                        }
                    }
                });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Marks the start of the score page for analytics; onPause sends the matching end event
        // with the same page key.
        PageEvent startIntegralPageEvent = AnalyticsEvents.createPageEvent(PageRoute.INTEGRAL.getTitle(), null, null, null);
        PageEvent detailIntegralPageEvent = AnalyticsEvents.
                createPageEventWithInfo(PageRoute.INTEGRAL.getTitle(), null, null, null, null, null);
        AnalyticsEvents.trackPageEvent(this, "start", PageRoute.INTEGRAL.getKey(),
                startIntegralPageEvent, detailIntegralPageEvent);

    }

    @Override
    protected void onPause() {
        super.onPause();
        PageEvent startIntegralPageEvent = AnalyticsEvents.createPageEvent(PageRoute.INTEGRAL.getTitle(), null, null, null);
        PageEvent detailIntegralPageEvent = AnalyticsEvents.
                createPageEventWithInfo(PageRoute.INTEGRAL.getTitle(), null, null, null, null, null);
        AnalyticsEvents.trackPageEvent(this, "end", PageRoute.INTEGRAL.getKey(),
                startIntegralPageEvent, detailIntegralPageEvent);

    }

}
