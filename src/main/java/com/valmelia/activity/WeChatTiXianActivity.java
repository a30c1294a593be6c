/*
 * Shows the signed-in customer's withdrawable red-packet balance and lets them withdraw it to
 * WeChat. On create, loadMaxMoney posts the customer id to the server and stores the returned
 * amount in balance. It enables the withdraw button only when that amount is at least 1. A click
 * runs authorize, which uses ShareSDK to fetch the WeChat user's openId and name. withdraw then
 * posts these with balance to the pay endpoint, and a success refreshes the balance through
 * loadMaxMoney. The submitting flag and the shared progress overlay tie these steps together, and
 * every exit path hides the overlay and resets its text to "loading...".
 */
package com.valmelia.activity;

import android.annotation.SuppressLint;
import android.content.Context;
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

import com.ralbenia.analytics.data.message.CountEvent;
import com.ralbenia.analytics.data.message.PageEvent;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.valmelia.xiushui.R;

import java.lang.ref.WeakReference;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.AnalyticsEvents;
import unnamed.AppConfig;
import unnamed.ColorUtils;
import unnamed.Logger2;
import unnamed.PageRoute;
import unnamed.StatEvent;
import unnamed.UserPrefs;

public class WeChatTiXianActivity extends BaseActivity {

	/**
	 * Kept as a field so the anonymous HTTP and ShareSDK callbacks can build Toasts without
	 * qualifying the outer instance.
	 */
	Context context = this;    
    /**
     * Only message 1001 is handled; it switches the overlay text to the "withdrawing" message once
     * an openId is in hand.
     */
    MessageHandler handler = new MessageHandler(this);
    /**
     * Holds the server's "data" string from getMaxMoney as received; withdraw sends this same
     * string as the money parameter.
     */
    private String balance = "";
    private String customerId = "";
    private String userName = "";
    /**
     * Written by the ShareSDK onComplete callback and read by the lambda it posts to the UI
     * thread.
     */
    private String openId = "";
	/**
	 * Base URL read from preferences; each request appends an endpoint path to it.
	 */
	private String serverUrl= "";
	private RelativeLayout progressLayout;
	private TextView progressText;
	private TextView moneyText;
	private Button withdrawButton;
    /**
     * Set only in withdraw just before the pay request is sent, and cleared in every callback of
     * that request; while it is true, both loadMaxMoney and withdraw bail out.
     */
    boolean submitting = false;
    
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_wechattixian);
        View layoutMainBg = this.findViewById(R.id.layout_main_bg);
        View layoutTitleBg = this.findViewById(R.id.layout_maintitle_bg);
        
        // The stored main colour goes through a parser with a fallback, so the two background
        // views always get a usable colour.
        int color = ColorUtils.parseColorWithFallback(UserPrefs.getMainColor(this));
        layoutMainBg.setBackgroundColor(color);
        layoutTitleBg.setBackgroundColor(color);
        
		this.customerId = UserPrefs.getId(this);
		this.serverUrl = UserPrefs.getRedBagDomain(this);
		
		this.progressLayout = (RelativeLayout) this.findViewById(R.id.public_pro_relative);
		
		this.progressText = (TextView) this.findViewById(R.id.public_pro_txt);
		this.progressText.setText("loading...");
		this.progressText.setTextSize(10);
        // The overlay is visible from the start; each outcome of loadMaxMoney hides it again.
        this.progressLayout.setVisibility(View.VISIBLE);
		
		TextView titletext = (TextView)this.findViewById(R.id.title);
		titletext.setText("红包余额");
    	
    	this.moneyText = (TextView) this.findViewById(R.id.money_num);
    	this.withdrawButton = (Button) this.findViewById(R.id.tixian_money);
    	// The button stays disabled, with the greyed drawable, until loadMaxMoney sees a balance
    	// of at least 1.
    	this.withdrawButton.setEnabled(false);
    	this.withdrawButton.setBackgroundResource(R.drawable.mapbuttonpress_null_bg);
        LinearLayout lineAddImg = (LinearLayout)this.findViewById(R.id.line_close);
       
        
        this.withdrawButton.setOnClickListener(new View.OnClickListener() {
			@Override
            public void onClick(View v) {
            	progressLayout.setVisibility(View.VISIBLE);
        		progressText.setText("微信验证中请稍后...");
        		
        		// Control continues asynchronously in the platform listener that authorize
        		// registers; the overlay stays up until that listener or withdraw hides it.
        		authorize(Wechat.NAME);
        		
        	}
        });

        lineAddImg.setOnClickListener(new View.OnClickListener() {
			@Override
            public void onClick(View v) {
				WeChatTiXianActivity.this.finish();
			}
		});
        
        //获取可提现金额
        this.loadMaxMoney();
        
        //添加统计事件
		CountEvent countEvent = AnalyticsEvents.createCountEvent(StatEvent.BALANCE.getDescription(), null, null, null);
		// Both a plain and an "info" count event are built for the balance statistic and sent
		// together under the statistic's numeric code as a string.
		CountEvent countEvent2Info = AnalyticsEvents.createCountEventWithInfo(StatEvent.BALANCE.getDescription(), null, null, null, null, null);
		AnalyticsEvents.trackCountEvent(this, ""+StatEvent.BALANCE.getCode(), countEvent, countEvent2Info);
    }
    
	@Override  
    protected void onResume() {  
        super.onResume();  

        //添加统计事件
      	PageEvent pageEvent = AnalyticsEvents.createPageEvent(PageRoute.BALANCE.getTitle(), null, null, null);
      	PageEvent pageEvent2Info = AnalyticsEvents.createPageEventWithInfo(PageRoute.BALANCE.getTitle(), null, null, null, null, null);
      	// Paired with the "end" event in onPause, so each visible period of this page is recorded
      	// as a start/end pair.
      	AnalyticsEvents.trackPageEvent(this, "start", PageRoute.BALANCE.getKey(), pageEvent, pageEvent2Info);
    }
    
    @Override  
    protected void onPause() {  
        super.onPause();  

        //添加统计事件
      	PageEvent pageEvent = AnalyticsEvents.createPageEvent(PageRoute.BALANCE.getTitle(), null, null, null);
      	PageEvent pageEvent2Info = AnalyticsEvents.createPageEventWithInfo(PageRoute.BALANCE.getTitle(), null, null, null, null, null);
      	AnalyticsEvents.trackPageEvent(this, "end", PageRoute.BALANCE.getKey(), pageEvent, pageEvent2Info);
    }  
    
    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
	
    /**
     * Registers a listener on the named ShareSDK platform, clears any cached authorization, then
     * requests user info. The result arrives only through the listener callbacks.
     */
    @SuppressLint("ShowToast")
	public void authorize(String platform) {
        
    	Platform plat = ShareSDK.getPlatform(platform);
        
        // Each callback hands its UI work to runOnUiThread before touching views or showing
        // Toasts.
        plat.setPlatformActionListener(new PlatformActionListener() {
			@SuppressLint("ShowToast")
			@Override
            public void onError(Platform platform, int action, Throwable t) {
                t.printStackTrace();
                runOnUiThread(() -> {
                    Toast.makeText(context, "授权失败", Toast.LENGTH_LONG).show();

                    progressLayout.setVisibility(View.GONE);
                    progressText.setText("loading...");
                });
            }
           
            @Override
            public void onComplete(Platform platform, int action,
                                   HashMap<String, Object> res) {
            	// Only a user-info result carries the openId; other actions just log and change
            	// nothing on screen.
            	if (action == Platform.ACTION_USER_INFOR) {
					PlatformDb platDB = platform.getDb();// 获取平台数据DB
					// 通过DB获取各种数据
					String token = platDB.getToken();
					String gender = platDB.getUserGender();
					userName = platDB.getUserName();
					openId = platDB.getUserId();
					// unionid is read from the DB only for the debug log, with null shown as an
					// empty string.
					String unionId = platDB.get("unionid")==null?"":platDB.get("unionid");

					Logger2.debug("微信openid:" + openId + ",微信unionid：" + unionId);
					runOnUiThread(() -> {
						// An empty openId stops the flow here; withdraw would reject it anyway.
						if(TextUtils.isEmpty(openId)){
							Toast.makeText(context, "获取openID为空", Toast.LENGTH_LONG).show();

							progressLayout.setVisibility(View.GONE);
							progressText.setText("loading...");
						}else{
							// The message is queued, so the overlay text changes only after this
							// lambda, including the synchronous checks in withdraw, has returned.
							handler.sendEmptyMessage(1001);
						
							//调用提现接口
							withdraw(customerId, userName, openId, balance);
						}
					});
				}else{
					Logger2.debug("微信没返回用户信息");
				}

			}
            
            @Override
            public void onCancel(Platform platform, int action) {

                runOnUiThread(() -> {
                    progressLayout.setVisibility(View.GONE);
                    progressText.setText("loading...");
                    Toast.makeText(context, "授权取消", Toast.LENGTH_LONG).show();
                });
            }
        });
        
        //删除sdk的授权缓存
        if (plat.isValid()) {
        	// Dropping a valid cached account makes showUser go through WeChat authorization again
        	// rather than reuse an earlier session.
        	plat.removeAccount(true);
        }

        //获取用户信息
        plat.showUser(null);		  
		
    }
	
	/**
	 * Posts customerId and the app key to getMaxMoney and shows the result. A response code of
	 * "1000" is treated as success. The button is enabled only when the returned amount parses to
	 * at least 1.
	 */
	public void loadMaxMoney(){
		//判断是否重复提交
		if(this.submitting){
			// A withdrawal request is still in flight, so no refresh is sent.
			progressLayout.setVisibility(View.GONE);
			Toast.makeText(context, "操作过于频繁，请稍后再试", Toast.LENGTH_LONG).show();
			return;
		}
				
		// The trailing "?" adds no query string, because the parameters travel in the POST body.
		String methodName = "/sypro/customerMoney/getMaxMoney?";

		// 参数拼接  
		String getUrl = this.serverUrl + methodName;

		Logger2.debug("获取可提现金额：" + getUrl);
        
        // Without a stored customer id nothing is requested and the button stays disabled.
        if(TextUtils.isEmpty(this.customerId)){
	        progressLayout.setVisibility(View.GONE);
        	Toast.makeText(context, "请先登录", Toast.LENGTH_LONG).show();
        }else{
	        RequestParams params = new RequestParams();
	        params.addBodyParameter("customerId", this.customerId);
			params.addBodyParameter("yys", AppConfig.appKey);
	        
	        HttpUtils httpGet = new HttpUtils();
	        // A 2-second cache expiry keeps a refresh soon after a withdrawal from reusing an
	        // older response; requests time out after 20 seconds.
	        httpGet.configCurrentHttpCacheExpiry(2000);
	        httpGet.configTimeout(20000);
	        
	        httpGet.send(HttpRequest.HttpMethod.POST, getUrl, params, new RequestCallBack<String>() {
	            @Override
	            public void onSuccess(ResponseInfo<String> responseInfo) {
		            
		            String resultString = responseInfo.result;
					Logger2.debug("获取可提现金额数据：" + resultString);
		            try {
		                JSONObject ob = new JSONObject(resultString);
		                
						// responseCode,responseMsg,data
		            	String responseCode = ob.isNull("responseCode") ? "" : ob.getString("responseCode");
		            	String responseMsg = ob.isNull("responseMsg") ? "" : ob.getString("responseMsg");
		            	// balance is overwritten even when responseCode is not "1000", so a later
		            	// withdraw sends whatever "data" held.
		            	balance = ob.isNull("data") ? "" : ob.getString("data");
		            	
				        if( ! responseCode.equals("1000")){
					        progressLayout.setVisibility(View.GONE);
        	                Logger2.debug("返回数据不成功，返回信息为：" + responseMsg);
							Toast.makeText(context, "提现失败：获取金额失败", Toast.LENGTH_LONG).show();
				        }else{
			                
							try{
								// Example: "0.80" shows the amount with the button disabled; "3.5"
								// enables it. A non-numeric value lands in the catch below.
								if(Float.parseFloat(balance) >= 1.0){
					                moneyText.setText(balance);
						            withdrawButton.setEnabled(true);
						            withdrawButton.setBackgroundResource(R.drawable.buttonpress_bg);
								}else{
					                moneyText.setText(balance);
						            withdrawButton.setEnabled(false);
						            withdrawButton.setBackgroundResource(R.drawable.mapbuttonpress_null_bg);
								}
				            }catch (Exception e){
								progressLayout.setVisibility(View.GONE);
								Toast.makeText(WeChatTiXianActivity.this, "获取红包余额异常", Toast.LENGTH_SHORT).show();
				            }

					        // Reached for both branches above and after the catch, so the overlay
					        // is hidden whatever the parse result.
					        progressLayout.setVisibility(View.GONE);
				        }
		            } catch (JSONException e) {
				        progressLayout.setVisibility(View.GONE);
	                    Logger2.debug("获取可提现金额数据解析异常");
						Toast.makeText(context, "提现失败：获取金额解析异常", Toast.LENGTH_LONG).show();
	                }
	            }
	
	            @Override
	            public void onFailure(HttpException error, String msg) {
				   progressLayout.setVisibility(View.GONE);
                   Logger2.debug("获取可提现金额数据失败");
				   Toast.makeText(context, "提现失败：获取金额接口异常", Toast.LENGTH_LONG).show();

	            }
	        });
        }
	}
	
    /**
     * Validates the customer id, openId and amount, then posts them to the pay endpoint. Each
     * rejection shows a Toast, hides the overlay and resets its text before returning.
     */
    @SuppressLint("ShowToast")
	public void withdraw(String cid, String nickname, String openId, String money) {
		// The checks run in the order customer id, openId, amount, so only the first failing
		// reason is shown.
		if (TextUtils.isEmpty(cid)) {
			Toast.makeText(this, "请先登录", Toast.LENGTH_SHORT).show();

			this.progressLayout.setVisibility(View.GONE);
			this.progressText.setText("loading...");
			
			return;
		}
		
		if (TextUtils.isEmpty(openId)) {
			Toast.makeText(this, "获取微信授权失败", Toast.LENGTH_SHORT).show();

			this.progressLayout.setVisibility(View.GONE);
			this.progressText.setText("loading...");
			
			return;
		}
		
		// An empty amount means loadMaxMoney never stored a value.
		if (TextUtils.isEmpty(money)) {

	        this.progressLayout.setVisibility(View.GONE);
	        this.progressText.setText("loading...");
			
			Toast.makeText(this, "余额为零", Toast.LENGTH_SHORT).show();
			return;
		}
		try{
			// The amount must lie in [1, 200). For example, "150" passes, "200" gets the
			// customer-service message, and "0.5" gets the minimum-amount message.
			if(!(Float.parseFloat(money) >= 1.0) || !(Float.parseFloat(money) < 200.0)){
				if(Float.parseFloat(money) >= 200.0){
					Toast.makeText(this, "当前提现金额过大，请联系客服进行提现", Toast.LENGTH_LONG).show();

					this.progressLayout.setVisibility(View.GONE);
			        this.progressText.setText("loading...");
					return;
				}else{
					Toast.makeText(this, "余额大于1元方可提现至微信", Toast.LENGTH_LONG).show();

					this.progressLayout.setVisibility(View.GONE);
			        this.progressText.setText("loading...");
					return;	
				}
			}
		}catch (Exception e){
	        this.progressLayout.setVisibility(View.GONE);
	        this.progressText.setText("loading...");
		}
		
		//判断是否重复提交
		if(this.submitting){
			this.progressLayout.setVisibility(View.GONE);
			return;
		}
		// Set only after every check has passed, so a rejected attempt does not block later
		// requests.
		this.submitting = true;
		
		// Same base URL and body-parameter pattern as getMaxMoney.
		String methodName = "/sypro/pay/toPay?";

		// 参数拼接  
		String getUrl = this.serverUrl + methodName;

		Logger2.debug("web提现：" + getUrl);
        
        RequestParams params = new RequestParams();
        params.addBodyParameter("customerId", cid);
		params.addBodyParameter("yys", AppConfig.appKey);
        params.addBodyParameter("nickname", nickname);
        params.addBodyParameter("openId", openId);
        params.addBodyParameter("money", money);
		// payType is always "0" for this screen.
		params.addBodyParameter("payType", "0");
        
        HttpUtils httpGet = new HttpUtils();
        // Uses a 10-second cache expiry, longer than the balance query's, and the same 20-second
        // timeout.
        httpGet.configCurrentHttpCacheExpiry(10000);
        httpGet.configTimeout(20000);
        
        httpGet.send(HttpRequest.HttpMethod.POST, getUrl, params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
            	// Cleared first so that the loadMaxMoney refresh on success is not turned away by
            	// its own submitting check.
            	WeChatTiXianActivity.this.submitting = false;
	            
	            String resultString = responseInfo.result;
				Logger2.debug("web提现数据：" + resultString);
	            try {
	                JSONObject ob = new JSONObject(resultString);
	                
					// responseCode,responseMsg,data
	            	String responseCode = ob.isNull("responseCode") ? "" : ob.getString("responseCode");
	            	// On a non-"1000" code, the server's responseMsg is shown to the user as the
	            	// reason for failure.
	            	String responseMsg = ob.isNull("responseMsg") ? "" : ob.getString("responseMsg");
	            	String responseData = ob.isNull("data") ? "" : ob.getString("data");
	            	
			        if( ! responseCode.equals("1000")){
				        progressLayout.setVisibility(View.GONE);
	        			Toast.makeText(WeChatTiXianActivity.this.context, "提现失败，原因："+responseMsg, Toast.LENGTH_LONG).show();
        	            Logger2.debug("web提现返回数据不成功，返回信息为：" + responseMsg);
			        }else{
				        progressLayout.setVisibility(View.GONE);
				        progressText.setText("loading...");

						Logger2.debug("web提现请求 完成");
						// After success the balance is fetched again, so the displayed amount and
						// the button state reflect what remains.
						Toast.makeText(WeChatTiXianActivity.this.context, "提现成功", Toast.LENGTH_LONG).show();

						//刷新可提现金额
						loadMaxMoney();
			        }
			        // Runs after either branch, so the overlay text is always back to "loading..."
			        // when parsing succeeds.
			        progressText.setText("loading...");
	            } catch (JSONException e) {
			        progressLayout.setVisibility(View.GONE);
			        progressText.setText("loading...");
			        WeChatTiXianActivity.this.submitting = false;
        			Toast.makeText(WeChatTiXianActivity.this.context, "提现失败，数据解析异常", Toast.LENGTH_LONG).show();

                    Logger2.debug("web提现数据解析异常");
                }
            }

            @Override
            public void onFailure(HttpException error, String msg) {
			   progressLayout.setVisibility(View.GONE);
	           progressText.setText("loading...");
	           WeChatTiXianActivity.this.submitting = false;
               Toast.makeText(WeChatTiXianActivity.this.context, "提现失败，提现接口异常，请联系客服", Toast.LENGTH_LONG).show();

               Logger2.debug("web提现数据失败");
            }

        });
    }
    
   
	/**
	 * Declared static and holding the activity only through a WeakReference, so queued messages do
	 * not keep a finished activity in memory.
	 */
	static class MessageHandler extends Handler{
        private WeakReference<WeChatTiXianActivity> activityRef;

        private MessageHandler(WeChatTiXianActivity activity) {
            activityRef = new WeakReference<WeChatTiXianActivity>(activity);
        }

		@Override
        public void handleMessage(Message msg) {
            // Messages that arrive after the activity has been collected are dropped.
            WeChatTiXianActivity activity = activityRef.get();
            if (activity != null) {
            	switch (msg.what) {
                // Sent from the authorize success path just before withdraw is called.
                case 1001:
                    activity.progressText.setText("提现中请稍候...");
                    break;
                }
            }
        }
    }    
}
