/*
 * Fetches the user's vehicles by POST, shows them in a pull-to-refresh list and opens an operation
 * dialog for a chosen vehicle. onCreate reads appid and userPhone from the intent and binds one
 * shared bycleList to the adapter. loadBycleList runs on every onResume and on each swipe,
 * refilling that list in place from the response's "carInfo" array. The adapter and the dialog get
 * the same BycleMessageHandler, which turns message codes into a reload or into handleOperation
 * with a button title. onResume and onPause send matching "start" and "end" page events to
 * analytics.
 */
package com.valmelia.bycle;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralbenia.analytics.data.message.PageEvent;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.valmelia.xiushui.R;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

import unnamed.ActivityManager2;
import unnamed.AnalyticsEvents;
import unnamed.AppConfig;
import unnamed.BycleAdapter;
import unnamed.BycleInfo;
import unnamed.PageRoute;
import unnamed.RfidStatusDialog;
import unnamed.UserPrefs;

public class BycleMainActivity extends Activity implements SwipeRefreshLayout.OnRefreshListener, View.OnClickListener {

    ListView listView;
    /**
     * The adapter holds this exact instance, so loadBycleList clears and refills it rather than
     * replacing it; assigning a new list after initViews would leave the adapter showing stale
     * data.
     */
    ArrayList<BycleInfo> bycleList;
    BycleAdapter adapter;
    /**
     * readIntentExtras overwrites these empty defaults with the intent extras, which
     * getStringExtra returns as null when an extra is absent.
     */
    String appId = "";
    String userPhone = "";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_bycle_main);
        ActivityManager2.addActivity(this);
        // The order matters: readIntentExtras creates bycleList and sets appId, and initViews
        // passes both to the adapter's constructor.
        readIntentExtras();
        initViews();
    }


    @Override
    protected void onResume() {
        super.onResume();
        ActivityManager2.getInstance().setCurrentActivity(this);
        // Loading here rather than in onCreate refetches the list each time the activity returns
        // to the foreground, such as after closing a dialog or another screen.
        loadBycleList();//加载车辆列表

        PageEvent pageEvent = AnalyticsEvents.createPageEvent(PageRoute.ELECTROMOBILE.getTitle(), null, null, null);
        PageEvent pageEventWithInfo = AnalyticsEvents.createPageEventWithInfo(PageRoute.ELECTROMOBILE.getTitle(),null, null,null, null,null);
        // Paired with the "end" event in onPause under the same page key, so the two calls bracket
        // the time the page is visible.
        AnalyticsEvents.trackPageEvent(this, "start", PageRoute.ELECTROMOBILE.getKey(), pageEvent, pageEventWithInfo);

    }

    @Override
    protected void onPause() {
        super.onPause();
        PageEvent pageEvent = AnalyticsEvents.createPageEvent(PageRoute.ELECTROMOBILE.getTitle(), null, null, null);
        PageEvent pageEventWithInfo = AnalyticsEvents.createPageEventWithInfo(PageRoute.ELECTROMOBILE.getTitle(),null, null,null, null,null);
        AnalyticsEvents.trackPageEvent(this, "end", PageRoute.ELECTROMOBILE.getKey(), pageEvent, pageEventWithInfo);

    }

    /**
     * 读取上个页面传来的参数
     */
    private void readIntentExtras() {
        bycleList = new ArrayList<BycleInfo>();
        appId = getIntent().getStringExtra("appid");
        userPhone = getIntent().getStringExtra("userPhone");
    }

    private void initViews() {

        findViewById(R.id.back).setOnClickListener(this);
        ((TextView) findViewById(com.daasuu.ei.R.id.title)).setText("安全防盗");
        // Must be assigned before any call to loadBycleList, which shows and hides this layout.
        progressLayout = (RelativeLayout) findViewById(R.id.public_pro_relative);
        progressLayout.setVisibility(View.GONE);
        listView = (ListView) findViewById(R.id.mListView);
        // The handler field is set by its initializer when the activity is constructed, so it is
        // already non-null here and the adapter can post operation messages through it.
        adapter = new BycleAdapter(bycleList, this, appId, handler);
        listView.setAdapter(adapter);
        refreshLayout = (SwipeRefreshLayout) this.findViewById(R.id.swipe_refresh_layout);
        refreshLayout.setOnRefreshListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                this.finish();
                break;
        }
    }

    /**
     * 触发提交操作
     * @param obj  BycleInfo
     * @param title  该操作的按钮文字
     */
    public void handleOperation(Object obj, String title) {
        // Precondition: obj comes from msg.obj for codes 2000 to 2002 and must be a BycleInfo, or
        // this cast throws.
        BycleInfo bycleInfo = (BycleInfo) obj;
        // The dialog receives the same handler, so any message it posts is routed through
        // BycleMessageHandler.
        new RfidStatusDialog(this, title, appId, handler, bycleInfo).showDialog();
    }


    /**
     * 接收handler 发送的消息
     */
    static class BycleMessageHandler extends Handler {

        /**
         * A weak reference lets a finished activity be collected even while messages are queued;
         * once it is gone, handleMessage ignores them.
         */
        private WeakReference<BycleMainActivity> activityRef;

        private BycleMessageHandler(BycleMainActivity bycleMainActivity) {
            activityRef = new WeakReference<BycleMainActivity>(bycleMainActivity);
        }

        @Override
        public void handleMessage(Message msg) {

            BycleMainActivity activity = activityRef.get();
            if (activity != null) {
                // 3005 reloads the list; 2000, 2001 and 2002 open the dialog with the matching
                // action title. Any other code does nothing.
                switch (msg.what) {
                    case 3005:
                        activity.loadBycleList();
                        break;
                    case 2000:
                        activity.handleOperation(msg.obj, "准备设防");
                        break;
                    case 2001:
                        activity.handleOperation(msg.obj, "取消设防");
                        break;

                    case 2002:
                        activity.handleOperation(msg.obj, "取消报警");
                        break;
                }

            }
        }
    }

    /**
     * Initialized at construction, before onCreate, because initViews hands it to the adapter.
     */
    BycleMessageHandler handler = new BycleMessageHandler(this);

    SwipeRefreshLayout refreshLayout;
    private RelativeLayout progressLayout;

    /**
     * 加载最新车辆信息
     */
    public void loadBycleList() {
        // Both the progress layout and the swipe spinner are turned on here, and every callback
        // path (failure, success, exception) turns them off again.
        progressLayout.setVisibility(View.VISIBLE);
        String urlString = UserPrefs.getElectrombileIp(this) + AppConfig.vehicleInfoPath;
        HttpUtils http = new HttpUtils();

        RequestParams requestParams = new RequestParams();
        // The body parameter key is "apid", not "appid" as in the intent extra.
        requestParams.addBodyParameter("apid", appId);
        requestParams.addBodyParameter("userPhone", userPhone);

        refreshLayout.setRefreshing(true);
        http.send(HttpRequest.HttpMethod.POST, urlString, requestParams, new RequestCallBack<String>() {
            @Override
            public void onFailure(HttpException error, String msg) {
                refreshLayout.setRefreshing(false);
                progressLayout.setVisibility(View.GONE);
            }

            @Override
            public void onSuccess(ResponseInfo<String> response) {
                progressLayout.setVisibility(View.GONE);
                try {
                    JSONObject object = new JSONObject(response.result);

                    // resCode stays "" when the key is missing; optString also yields "" rather
                    // than null, so the null check never fails in practice.
                    String resCode = "";
                    if (object.has("resCode")) {
                        resCode = object.optString("resCode");
                    }
                    // Any code other than "200" leaves bycleList and the view unchanged, e.g.
                    // {"resCode":"500"} only stops the spinner and keeps the old entries.
                    if (resCode != null && resCode.equals("200")) {
                        // Cleared before parsing, so if parsing fails partway the list holds only
                        // the entries read so far; the catch block then notifies the adapter so
                        // the view matches.
                        bycleList.clear();
                        // If "carInfo" is absent this throws, and the catch block below hides the
                        // indicators and notifies the adapter.
                        JSONArray jsonArray = object.getJSONArray("carInfo");
                        for (int i = 0; i < jsonArray.length(); i++){
                            // A non-object element throws ClassCastException, which the catch
                            // below handles like any other parse error.
                            JSONObject bycleObject = (JSONObject) jsonArray.get(i);
                            BycleInfo bycleInfo = new BycleInfo();

                            // Each field follows the same pattern: a missing key gives "", and
                            // getString turns a number or boolean value into its text form.
                            String carName = "";
                            if(bycleObject.has("carName")) {
                                carName = bycleObject.getString("carName");
                            }
                            bycleInfo.setCarName(carName);

                            String ownerNam = "";
                            if(bycleObject.has("ownerNam")) {
                                ownerNam = bycleObject.getString("ownerNam");
                            }
                            bycleInfo.setOwnerName(ownerNam);

                            String carNumber = "";
                            if(bycleObject.has("carNumber")) {
                                carNumber = bycleObject.getString("carNumber");
                            }
                            bycleInfo.setCarNumber(carNumber);

                            String carPhoto = "";
                            if(bycleObject.has("carPhoto")) {
                                carPhoto = bycleObject.getString("carPhoto");
                            }
                            bycleInfo.setCarPhoto(carPhoto);

                            String typeId = "";
                            if(bycleObject.has("typeId")) {
                                typeId = bycleObject.getString("typeId");
                            }
                            bycleInfo.setTypeId(typeId);

                            String carColor = "";
                            if(bycleObject.has("carColor")) {
                                carColor = bycleObject.getString("carColor");
                            }
                            bycleInfo.setCarColor(carColor);

                            String brand = "";
                            if(bycleObject.has("brand")) {
                                brand = bycleObject.getString("brand");
                            }
                            bycleInfo.setBrand(brand);

                            String rfidNo = "";
                            if(bycleObject.has("rfidNo")) {
                                rfidNo = bycleObject.getString("rfidNo");
                            }
                            bycleInfo.setRfidNo(rfidNo);

                            String lastLocation = "";
                            if(bycleObject.has("lastLocation")) {
                                lastLocation = bycleObject.getString("lastLocation");
                            }
                            bycleInfo.setLastLocation(lastLocation);

                            String lastTime = "";
                            if(bycleObject.has("lastTime")) {
                                lastTime = bycleObject.getString("lastTime");
                            }
                            bycleInfo.setLastTime(lastTime);

                            String state = "";
                            if(bycleObject.has("state")) {
                                state = bycleObject.getString("state");
                            }
                            bycleInfo.setState(state);

                            String describe = "";
                            if(bycleObject.has("describe")) {
                                describe = bycleObject.getString("describe");
                            }
                            bycleInfo.setDescribe(describe);

                            String electricity = "";
                            if(bycleObject.has("electricity")) {
                                electricity = bycleObject.getString("electricity");
                            }
                            bycleInfo.setElectricity(electricity);

                            bycleList.add(bycleInfo);
                        }
                        // Notified only after the whole array is parsed, so the view updates once
                        // per load.
                        adapter.notifyDataSetChanged();
                    }
                    refreshLayout.setRefreshing(false);
                } catch (Exception e) {
                    adapter.notifyDataSetChanged();
                    progressLayout.setVisibility(View.GONE);
                    refreshLayout.setRefreshing(false);
                }
            }
        });

    }

    @Override
    public void onRefresh() {
        // Uses the same loader as onResume, so a pull starts a fresh POST even if one is still in
        // flight.
        loadBycleList();
    }
}
