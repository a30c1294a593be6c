/*
 * Shows the user's red-packet balance and lets them withdraw it to WeChat. onCreate tints the
 * header, disables the withdraw button and calls queryBalance. Its POST response fills moneyText
 * and the shared money field, and enables the button only when the amount is at least 10. Tapping
 * the button runs authorize, which forces a fresh WeChat authorization. Its success callback
 * stores userName and openId, posts message 1001 to change the progress label, and calls
 * submitWithdraw with these fields. submitWithdraw validates the input, guards with the submitting
 * flag, posts the withdrawal and re-queries the balance when the server reports success.
 */
package com.valmelia.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.PlatformDb;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.wechat.friends.Wechat;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.valmelia.valmelia_gaode_demo.activity.RedBagMingXiActivity;
import com.valmelia.xiushui.R;

import java.lang.ref.WeakReference;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.AppConfig;
import unnamed.ApiPaths2;
import unnamed.ColorUtils;
import unnamed.Logger2;
import unnamed.UserPrefs;

/**
 * 类名：微信提现核心处理类
 * 功能：微信授权、提现
 */
public class XunBaoTiXianActivity extends BaseActivity {

    /**
     * The progress overlay and its label are shared by every step: they are shown while a request
     * or authorization is pending, and most outcomes hide the overlay and set the label back to
     * "loading...".
     */
    private RelativeLayout progressLayout;
    private TextView moneyText;
    private Button withdrawButton;
    private TextView progressText;

    /**
     * Holds the activity itself so toasts inside anonymous callbacks, where this means the
     * callback object, can still reach a Context.
     */
    Context context=this;
    /**
     * Created with the activity; it is the only receiver of the 1001 message that authorize posts
     * before submitting.
     */
    ActivityHandler handler=new ActivityHandler(this);
    /**
     * Balance string from the last balance response, empty until one arrives; the authorization
     * callback passes this field to submitWithdraw, so a withdrawal always asks for the full
     * amount last shown.
     */
    private String money="";

    /**
     * Read from preferences in onCreate; both the detail button and queryBalance test it for
     * emptiness to decide whether the user is logged in.
     */
    private String userId="";
    /**
     * Filled only by the WeChat authorization callback and sent as the nickname body field.
     */
    private String userName="";
    /**
     * Filled only by the WeChat authorization callback; an empty value stops the withdrawal before
     * any request is made.
     */
    private String openId="";
    /**
     * Prefix for both the balance URL and the withdrawal URL; it must be loaded before
     * queryBalance runs at the end of onCreate.
     */
    private String baseUrl="";

    // 提交中标识，防重
    boolean submitting=false;

    /**
     * Binds the views, wires the three click listeners and starts the balance query last, because
     * the query's callbacks touch moneyText, withdrawButton and progressLayout, so they must be
     * bound first.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wechattixian);

        View mainBgView=findViewById(R.id.layout_main_bg);
        View titleBgView=findViewById(R.id.layout_maintitle_bg);
        // The same stored color is applied to both the body and the title backgrounds so the two
        // match.
        int mainColor=ColorUtils.parseColorWithFallback(UserPrefs.getMainColor(this));
        mainBgView.setBackgroundColor(mainColor);
        titleBgView.setBackgroundColor(mainColor);

        userId=UserPrefs.getId(this);


        baseUrl=UserPrefs.getRedBagDomain(this);


        ((TextView)findViewById(R.id.tixiancishu)).setText("金额超过10元即可提现");

        progressLayout=(RelativeLayout)findViewById(R.id.public_pro_relative);
        progressText=(TextView) findViewById(R.id.public_pro_txt);
        progressText.setText("loading...");
        progressText.setTextSize(10.0f);
        // The overlay stays up from start-up until the balance query ends in success or failure.
        progressLayout.setVisibility(View.VISIBLE);

        ((TextView)findViewById(com.daasuu.ei.R.id.title)).setText("红包余额");
        LinearLayout shareLayout=(LinearLayout)findViewById(R.id.line_share);
        shareLayout.setVisibility(View.VISIBLE);
        ((TextView)findViewById(R.id.redmingxi_text)).setText("红包明细");


        moneyText=(TextView)findViewById(R.id.money_num);
        withdrawButton=(Button)findViewById(R.id.tixian_money);

        // The button starts disabled with the inactive drawable, so no withdrawal can begin before
        // a balance of at least 10 has been received.
        withdrawButton.setEnabled(false);
        withdrawButton.setBackgroundResource(R.drawable.mapbuttonpress_null_bg);
        LinearLayout closeLayout=(LinearLayout)findViewById(R.id.line_close);
        // 提现
        withdrawButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The overlay is shown before authorization starts because the result arrives
                // later through the platform listener.
                progressLayout.setVisibility(View.VISIBLE);
                progressText.setText("微信验证中请稍后...");
                // 微信授权回调修改 提现
                authorize(Wechat.NAME);
            }
        });

        // 关闭
        closeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                XunBaoTiXianActivity.this.finish();
            }
        });

        // 红包明细
        shareLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without a user id the detail screen is not opened, since it needs the id passed
                // as the "uid" extra.
                if (TextUtils.isEmpty(userId)){
                    Toast.makeText(XunBaoTiXianActivity.this,"请重新登录",Toast.LENGTH_SHORT).show();
                }else {
                    startActivity(new Intent(XunBaoTiXianActivity.this, RedBagMingXiActivity.class).putExtra("uid", userId));
                }
            }
        });

        // The area parameter is filled with the app key from AppConfig, the same value
        // submitWithdraw sends as "yys".
        queryBalance(userId,AppConfig.appKey);
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Static, and holding the activity only through a WeakReference, so queued messages do not
     * keep a closed activity alive; when the reference is cleared the message is dropped.
     */
    static  class ActivityHandler extends Handler{

        private WeakReference<XunBaoTiXianActivity> activityRef;

        private ActivityHandler(XunBaoTiXianActivity activity){
            this.activityRef=new WeakReference<XunBaoTiXianActivity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            XunBaoTiXianActivity activity=activityRef.get();
            if (activity!=null){
                switch (msg.what){
                    // The only message code handled here, sent just before submitWithdraw to
                    // switch the label to the withdrawing text.
                    case 1001:
                        activity.progressText.setText("提现中,请稍后...");
                        break;
                }
            }
        }
    }

    /**
     *
     * @param platform 微信授权
     */
    @SuppressLint("ShowToast")
    public void authorize(String platform) {

        // 获取微信操作类
        Platform mWechat= ShareSDK.getPlatform(platform);
        // The listener is set before showUser so that each outcome reaches it; every branch wraps
        // its view changes in runOnUiThread because those changes touch the UI.
        mWechat.setPlatformActionListener(new PlatformActionListener() {
            @SuppressLint("ShowToast")
            @Override
            public void onError(Platform arg0, int arg1, Throwable arg2) {

                arg2.printStackTrace();
                // On an error the overlay is hidden and the label restored, so the button can be
                // tried again.
                runOnUiThread(() -> {
                    Toast.makeText(context,"授权失败", Toast.LENGTH_LONG).show();
                    progressLayout.setVisibility(View.GONE);
                    progressText.setText("loading...");
                });
            }

            @Override
            public void onComplete(Platform arg0, int arg1, HashMap<String, Object> arg2) {

                // Only the user-info action continues the flow; user info is what showUser
                // requests below.
                if(arg1== Platform.ACTION_USER_INFOR){

                    PlatformDb db=arg0.getDb();
                    db.getToken();
                    db.getUserGender();
                    // userName and openId are written to fields here, and the UI-thread block
                    // below reads them back when it calls submitWithdraw.
                    userName=db.getUserName();
                    openId=db.getUserId();
                    // A missing unionid becomes an empty string; the value is used only in the log
                    // line below.
                    String unionId=(db.get("unionid")==null)?"":db.get("unionid");

                    Logger2.log("微信openid:"+openId+",微信unionid："+unionId);

                    runOnUiThread(() -> {
                        // An empty openId ends the flow with a toast, because the withdrawal
                        // request needs it to identify the WeChat account.
                        if (TextUtils.isEmpty(openId)){
                            Toast.makeText(context, "获取openID为空", Toast.LENGTH_LONG).show();
                            progressLayout.setVisibility(View.GONE);
                            progressText.setText("loading...");
                        } else{
                            // The label change is queued through the handler, and the submit call
                            // follows with the current field values, including the money string
                            // from the last balance query.
                            handler.sendEmptyMessage(1001);
                            submitWithdraw(userId, userName, openId, money);
                        }
                    });
                }
            }

            @Override
            public void onCancel(Platform arg0, int arg1) {

                // A cancel hides the overlay but leaves the label text unchanged.
                runOnUiThread(() -> {
                    progressLayout.setVisibility(View.GONE);
                    Toast.makeText(context, "授权取消", Toast.LENGTH_LONG).show();
                });
            }
        });

        // 先去除其他登录
        if(mWechat.isValid()){
            // Clearing a valid stored authorization makes showUser authorize again, so each tap
            // can pick up a different WeChat account.
            mWechat.removeAccount(true);
        }

        // 执行第三方授权 ，重新授权
        mWechat.showUser(null);
    }


    /**
     * 描述:  获取可提现金额
     *
     * @param customerId 会员id
     */
    public void queryBalance(String customerId,String areaId) {

        // 任务中的 不接受提交数据
        if (submitting){
            // submitWithdraw clears submitting before it calls this method after a successful
            // withdrawal, so that refresh is not refused here.
            progressLayout.setVisibility(View.GONE);
            Toast.makeText(context,"操作过于频繁，请稍后再试",Toast.LENGTH_LONG).show();
            return;
        }

        // customerId is appended directly after balancePath; the current time in milliseconds
        // makes every URL distinct.
        String url = baseUrl + ApiPaths2.balancePath + customerId
                + "&areaid="+areaId +"&time=" +System.currentTimeMillis();

        Logger2.log("寻宝获取可提现金额："+url);
        // The URL is built first but sent only when the userId field is non-empty; the customerId
        // argument itself is not checked.
        if (TextUtils.isEmpty(userId)){
            progressLayout.setVisibility(View.GONE);
            Toast.makeText(context,"请先登录",Toast.LENGTH_LONG).show();
        } else {

            HttpUtils http = new HttpUtils();
            // Sets a 2000 ms cache expiry and a 20000 ms timeout for this query.
            http.configCurrentHttpCacheExpiry(2000);
            http.configTimeout(20000);
            // A POST with no body: all inputs travel in the URL.
            http.send(HttpRequest.HttpMethod.POST, url, new RequestCallBack<String>() {
                @Override
                public void onFailure(HttpException arg0, String arg1) {

                    progressLayout.setVisibility(View.GONE);
                    Logger2.log("获取可提现金额数据失败");
                    Toast.makeText(context, "提现失败：获取金额接口异常", Toast.LENGTH_LONG).show();

                }

                @Override
                public void onSuccess(ResponseInfo<String> arg0) {
                    String str = arg0.result;
                    Logger2.log("寻宝获取可提现金额数据："+str);
                    // 解析数据
                    try {
                        // The response must be a JSON array whose first object holds the fields;
                        // an empty array or a non-array body throws JSONException, handled below.
                        JSONArray ja = new JSONArray(str);
                        JSONObject jo = ja.getJSONObject(0);
                        String id = (!jo.isNull("customerid")) ? jo.getString("customerid") : "";
                        String name = (!jo.isNull("customername")) ? jo.getString("customername") : "";
                        // A missing or null amount leaves money as "", which then fails to parse
                        // in the next step.
                        money = (!jo.isNull("redpacket_momey")) ? jo.getString("redpacket_momey") : "";

                        try{
                            // The threshold is inclusive: "12.5" or "10" enables the button,
                            // "9.99" shows the amount but keeps it disabled, and "" or non-numeric
                            // text throws and shows "--".
                            if (Float.parseFloat(money) >= 10 ){
                                moneyText.setText(money);
                                withdrawButton.setEnabled(true);
                                withdrawButton.setBackgroundResource(R.drawable.buttonpress_bg);

                            }else {
                                moneyText.setText(money);
                                withdrawButton.setEnabled(false);
                                withdrawButton.setBackgroundResource(R.drawable.mapbuttonpress_null_bg);
                            }
                        }catch (Exception e){
                            moneyText.setText("--");
                            progressLayout.setVisibility(View.GONE);
                            Toast.makeText(XunBaoTiXianActivity.this,"获取红包余额异常",Toast.LENGTH_SHORT).show();
                        }
                        // Reached after both threshold branches and after the parse error, so the
                        // overlay is always hidden once the JSON parses.
                        progressLayout.setVisibility(View.GONE);

                    } catch (JSONException e) {
                        // 解析异常
                        progressLayout.setVisibility(View.GONE);
                        Logger2.log("获取可提现金额数据解析异常");
                        Toast.makeText(XunBaoTiXianActivity.this.context,"提现失败：获取金额解析异常", Toast.LENGTH_LONG).show();
                    }

                }

            });
        }
    }


    /**
     * 描述:  提交申请提现
     *
     * @param customerId 用户id
     */
    @SuppressLint("ShowToast")
    public void submitWithdraw(String customerId,String nickname,String openId,String money) {

        // The checks run in order (user id, openId, empty amount, numeric range); each rejection
        // hides the overlay and restores the label before returning.
        if (TextUtils.isEmpty(customerId)) {
            Toast.makeText(XunBaoTiXianActivity.this,"请先登录",Toast.LENGTH_SHORT).show();
            progressLayout.setVisibility(View.GONE);
            progressText.setText("loading...");
            return ;
        }
        if (TextUtils.isEmpty(openId)) {
            Toast.makeText(XunBaoTiXianActivity.this,"获取微信授权失败",Toast.LENGTH_SHORT).show();
            progressLayout.setVisibility(View.GONE);
            progressText.setText("loading...");
            return ;
        }
        if (TextUtils.isEmpty(money)) {
            progressLayout.setVisibility(View.GONE);
            progressText.setText("loading...");
            Toast.makeText(XunBaoTiXianActivity.this,"余额为零",Toast.LENGTH_SHORT).show();
            return ;
        } else{
            try{
                // Written as a negated comparison, so NaN is rejected as well: "9.5" is refused,
                // while "10" continues.
                if (!(Float.parseFloat(money) >= 10)){
                    Toast.makeText(XunBaoTiXianActivity.this,"余额大于10元方可提现至微信",Toast.LENGTH_LONG).show();
                    progressLayout.setVisibility(View.GONE);
                    progressText.setText("loading...");
                    return ;
                }
                // The upper bound is exclusive: "199.99" passes, while "200" or more is refused
                // with a request to contact support.
                if (!(Float.parseFloat(money)<200)){
                    if (Float.parseFloat(money)>=200){
                        Toast.makeText(XunBaoTiXianActivity.this,"当前提现金额过大，请联系客服进行提现",Toast.LENGTH_LONG).show();
                        progressLayout.setVisibility(View.GONE);
                        progressText.setText("loading...");
                        return ;
                    }

                }
            }catch (Exception e){
                progressLayout.setVisibility(View.GONE);
                progressText.setText("loading...");
            }


            // Blocks a second withdrawal while one is pending; the flag is set just before sending
            // and cleared in both callbacks.
            if (submitting){
                progressLayout.setVisibility(View.GONE);
                return;
            }
            submitting=true;

            // Body fields go as form parameters: payType is fixed at "1", yys carries the app key
            // and money is the unparsed balance string.
            String path="/sypro/pay/toPay?";
            String url=baseUrl+path;
            Logger2.log("web提现："+url);
            RequestParams params=new RequestParams();
            params.addBodyParameter("customerId",customerId);
            params.addBodyParameter("yys",AppConfig.appKey);
            params.addBodyParameter("nickname", nickname);
            params.addBodyParameter("openId", openId);
            params.addBodyParameter("money",money);
            params.addBodyParameter("payType","1");

            HttpUtils http=new HttpUtils();
            // This request uses a 10000 ms cache expiry and a 20000 ms timeout.
            http.configCurrentHttpCacheExpiry(10000);
            http.configTimeout(20000);

            http.send(HttpRequest.HttpMethod.POST, url, params,new RequestCallBack<String>() {
                @Override
                public void onFailure(HttpException arg0, String arg1) {

                    progressLayout.setVisibility(View.GONE);
                    progressText.setText("loading...");
                    submitting=false;
                    Toast.makeText(XunBaoTiXianActivity.this.context, "提现失败，提现接口异常，请联系客服", Toast.LENGTH_LONG).show();
                    Logger2.log("web提现数据失败");

                }

                @Override
                public void onSuccess(ResponseInfo<String> arg0) {

                    // The flag is cleared before parsing so the queryBalance call on success is
                    // not refused by its submitting guard.
                    submitting=false;
                    String str=arg0.result;
                    Logger2.log("web提现数据："+str);

                    try{

                        JSONObject jo=new JSONObject(str);
                        // Missing keys default to "". Only responseCode "1000" counts as success;
                        // any other code, such as "2000", shows responseMsg as the failure reason.
                        String responseCode=(!jo.isNull("responseCode"))?jo.getString("responseCode"):"";
                        String responseMsg=(!jo.isNull("responseMsg"))?jo.getString("responseMsg"):"";
                        String data=(!jo.isNull("data"))?jo.getString("data"):"";
                        if(responseCode.equals("1000")){

                            progressLayout.setVisibility(View.GONE);
                            progressText.setText("loading...");
                            Logger2.log("web提现请求 完成");
                            Toast.makeText(XunBaoTiXianActivity.this.context, "提现成功", Toast.LENGTH_LONG).show();
                            // Reloads the balance so the shown amount and the button state reflect
                            // the money just withdrawn.
                            queryBalance(customerId,AppConfig.appKey);
                        }else{
                            progressLayout.setVisibility(View.GONE);
                            Toast.makeText(XunBaoTiXianActivity.this.context, "提现失败，原因："+responseMsg, Toast.LENGTH_LONG).show();
                            Logger2.log("web提现返回数据不成功，返回信息为："+responseMsg);
                        }

                        // The label is reset on both the success and the failure branch.
                        progressText.setText("loading...");
                    }catch (JSONException jsone){

                        progressLayout.setVisibility(View.GONE);
                        progressText.setText("loading...");
                        // On a parse failure the flag is cleared and the overlay hidden, so the
                        // user can try again.
                        submitting=false;
                        Toast.makeText(XunBaoTiXianActivity.this.context, "提现失败，数据解析异常", Toast.LENGTH_LONG).show();
                        Logger2.log("web提现数据解析异常");
                    }
                }

            });
        }
    }
}
