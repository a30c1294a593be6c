/*
 * Lets a signed-in user link a WeChat, QQ or Weibo account to their app account. Each row starts
 * as bound or unbound from intent extras. Tapping an unbound row asks for confirmation, records a
 * bind type and starts ShareSDK authorisation. The platform callback stores the profile in shared
 * fields and signals BindHandler, which fetches a server token and then posts the bind request
 * with that token and the stored profile. A successful bind closes the screen, and page start and
 * end events are tracked on resume and pause.
 */
package com.valmelia.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.PlatformDb;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;

import com.ralbenia.analytics.data.message.CountEvent;
import com.ralbenia.analytics.data.message.PageEvent;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest.HttpMethod;
import com.valmelia.xiushui.R;

import java.lang.ref.WeakReference;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.AnalyticsEvents;
import unnamed.AppConfig;
import unnamed.AppInfoUtils;
import unnamed.Base64Util2;
import unnamed.ColorUtils;
import unnamed.CommonDialog;
import unnamed.DrawableUtils;
import unnamed.Logger2;
import unnamed.NetworkUtils;
import unnamed.PageRoute;
import unnamed.PublicProgressDialog;
import unnamed.StatEvent;
import unnamed.UserPrefs;

public class Bind_San_Activity extends  BaseActivity implements OnClickListener{
	private ImageView back;
	private TextView title,qq,wx,wb;
	Context context=this;
	private PublicProgressDialog dialog;
	/**
	 * Profile of the account being linked. It is cleared on each row tap, filled by the platform's
	 * onComplete callback, and read later by fetchToken when it builds the bind request.
	 */
	private String userIcon,userID,userName,openID,unionid;

	/**
	 * Platform code sent as the bind type: 4 for WeChat, 3 for QQ, 5 for Weibo. It is set just
	 * before authorize and stays 0 until a confirmation is accepted.
	 */
	private int bindType=0;
	/**
	 * Built during activity construction, so its no-argument Handler constructor binds it to that
	 * thread's looper, and platform results are delivered there.
	 */
	BindHandler handler=new BindHandler(this);
	/**
	 * Whether each platform was already bound, read once from the launching intent.
	 */
	private boolean qqbind,wxbind,wbbind;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		// FLAG_SECURE keeps this window's content out of screenshots and non-secure displays.
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE,
				WindowManager.LayoutParams.FLAG_SECURE);
		setContentView(R.layout.activity_bind_san);

		Intent intent=getIntent();
		// Missing extras default to false, so each such row shows as unbound.
		qqbind=intent.getBooleanExtra("isQQ", false);
		wxbind=intent.getBooleanExtra("isWechat", false);
		wbbind=intent.getBooleanExtra("isSine", false);


		initview();
	}

	private void initview() {
		View main_bg = findViewById(R.id.layout_main_bg);
		View maintitle = findViewById(R.id.layout_maintitle_bg);
		// The user's theme colour tints both backgrounds and every unbound row.
		int color= ColorUtils.parseColorWithFallback(UserPrefs.getMainColor(this));
		main_bg.setBackgroundColor(color);
		maintitle.setBackgroundColor(color);

		back = (ImageView) findViewById(R.id.back);
		back.setOnClickListener(this);
		title = (TextView) findViewById(R.id.title);
		title.setText("绑定账号");


		wx = (TextView) findViewById(R.id.isbind_san);
		qq = (TextView) findViewById(R.id.isbind_san2);
		wb = (TextView) findViewById(R.id.isbind_san3);
		wx.setOnClickListener(this);
		qq.setOnClickListener(this);
		wb.setOnClickListener(this);

		// The label text set here doubles as state: onClick compares it to 已绑定 to decide whether
		// to offer binding, so the two strings must stay identical. Bound rows use a fixed colour
		// value instead of the theme colour.
		if(qqbind){
			qq.setBackground(DrawableUtils.createTintedDrawable(this, R.drawable.icon_yzm, -6710887));
			qq.setText("已绑定");
			qq.setTextColor(-6710887);
		}else{
			qq.setBackground(DrawableUtils.createTintedDrawable(this, R.drawable.icon_yzm, color));
			qq.setText("立即绑定");
			qq.setTextColor(color);
		}
		if(wxbind){
			wx.setBackground(DrawableUtils.createTintedDrawable(this, R.drawable.icon_yzm, -6710887));
			wx.setText("已绑定");
			wx.setTextColor(-6710887);
		}else{
			wx.setBackground(DrawableUtils.createTintedDrawable(this, R.drawable.icon_yzm, color));
			wx.setText("立即绑定");
			wx.setTextColor(color);
		}
		if(wbbind){
			wb.setBackground(DrawableUtils.createTintedDrawable(this, R.drawable.icon_yzm, -6710887));
			wb.setText("已绑定");
			wb.setTextColor(-6710887);
		}else{
			wb.setBackground(DrawableUtils.createTintedDrawable(this, R.drawable.icon_yzm, color));
			wb.setText("立即绑定");
			wb.setTextColor(color);
		}
		// Non-cancelable progress dialog that BindHandler dismisses on authorisation error or
		// cancel.
		dialog = new PublicProgressDialog(this);
		dialog.setCancelable(false);
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		case R.id.isbind_san:
			// Clears values from an earlier attempt so they are not reused for this platform.
			userIcon="";
			userID="";
			userName="";
			openID="";
			unionid="";
			// Already-bound rows do nothing on tap; the label text, not wxbind, decides this.
			if (!wx.getText().equals("已绑定")) {
				final CommonDialog dialog = new CommonDialog(context,"");
				dialog.setContentText("\""+getResources().getString(R.string.app_name)+"\""+"想要验证"+"\""+"微信"+"\"");
				dialog.getCancelButton().setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						dialog.closeDialog();
					}
				});
				dialog.getConfirmButton().setText("验证");
				dialog.getConfirmButton().setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						// When offline, the confirmation closes, a toast reports no network, and
						// bindType is left unchanged.
						if(NetworkUtils.isNetworkAvailable(Bind_San_Activity.this)){
							dialog.closeDialog();
							// bindType must be set before authorize because the later bind request
							// reads it from this field.
							bindType=4;
							authorize(Wechat.NAME);
						}else{
							dialog.closeDialog();
							Toast.makeText(Bind_San_Activity.this, R.string.no_net, Toast.LENGTH_SHORT).show();
						}
					}
				});
				dialog.showDialog();


			}
			break;
		case R.id.isbind_san2:
			userIcon="";
			userID="";
			userName="";
			openID="";
			unionid="";
			if (!qq.getText().equals("已绑定")) {
				final CommonDialog dialog = new CommonDialog(context,"");
				dialog.setContentText("\""+getResources().getString(R.string.app_name)+"\""+"想要验证"+"\""+"QQ"+"\"");
				dialog.getCancelButton().setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						dialog.closeDialog();
					}
				});
				dialog.getConfirmButton().setText("验证");
				dialog.getConfirmButton().setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						// Unlike the WeChat branch, the confirmation stays open when offline, so
						// the user can press it again after reconnecting.
						if(NetworkUtils.isNetworkAvailable(Bind_San_Activity.this)){
							bindType=3;
							dialog.closeDialog();
							authorize(QQ.NAME);
						}else{
							Toast.makeText(Bind_San_Activity.this, R.string.no_net, Toast.LENGTH_SHORT).show();
						}
					}
				});
				dialog.showDialog();;

			}
			break;
		case R.id.isbind_san3:
			userIcon="";
			userID="";
			userName="";
			openID="";
			unionid="";
			if (!wb.getText().equals("已绑定")) {
				final CommonDialog dialog = new CommonDialog(context,"");
				dialog.setContentText("\""+getResources().getString(R.string.app_name)+"\""+"想要验证"+"\""+"微博"+"\"");
				dialog.getCancelButton().setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						dialog.closeDialog();
					}
				});
				dialog.getConfirmButton().setText("验证");
				dialog.getConfirmButton().setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						if(NetworkUtils.isNetworkAvailable(Bind_San_Activity.this)){
							bindType=5;
							dialog.closeDialog();
							authorize(SinaWeibo.NAME);
							;
						}else{
							Toast.makeText(Bind_San_Activity.this, R.string.no_net, Toast.LENGTH_SHORT).show();
						}
					}
				});
				dialog.showDialog();;
			}
			break;
		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

	}

	/*********************绑定账号*******************/
	public void bindAccount(String token,String userName, String userIcon2, String type, String userID, String wxid,String unionid) {
		// The request goes to the general app endpoint with a fixed operation code appended.
		String url= AppConfig.generalAppUrl + "&vsDtype=3006";
		getSharedPreferences("user", MODE_PRIVATE);
		String phoneNumber = UserPrefs.getId(this);
		// Without a stored user id, nothing is sent and the screen stays open.
		if (TextUtils.isEmpty(phoneNumber)) {
			// 提示用户
			Toast.makeText(context, "请先登录", Toast.LENGTH_SHORT).show();
		} else {

			RequestParams params = new RequestParams();
			params.addBodyParameter("token", token);
			// The stored user id goes in vsInData0 and the app key in both vsInData4 and
			// vsInData19. The platform user id goes in vsInData6, and, as wxid, in vsInData10.
			params.addBodyParameter("vsInData0", phoneNumber);
			params.addBodyParameter("vsInData1", userName);
			params.addBodyParameter("vsInData4", AppConfig.appKey);
			params.addBodyParameter("vsInData15", userIcon2);
			params.addBodyParameter("vsInData5", type);
			params.addBodyParameter("vsInData6", userID);
			params.addBodyParameter("vsInData8", "");
			params.addBodyParameter("vsInData9", "0");
			params.addBodyParameter("vsInData10", wxid);
			params.addBodyParameter("vsInData11", unionid);
			params.addBodyParameter("vsInData18", AppInfoUtils.getVersionName(context));
			params.addBodyParameter("vsInData19", AppConfig.appKey);
			new HttpUtils().send(HttpMethod.POST, url, params,new RequestCallBack<String>() {
				@Override
				public void onFailure(HttpException arg0, String arg1) {
					Logger2.debug("提示：绑定异常");
				}
				@Override
				public void onSuccess(ResponseInfo<String> arg0) {
					String result = arg0.result;
					Logger2.debug("绑定第三方接口成功数据:"+result);
					//微信type=4  qq =3  微博=5
					if(type.equals("3")){
						CountEvent ce = AnalyticsEvents.createCountEvent(StatEvent.USERBIND.getDescription(),"2",null,null);
						CountEvent ce2 = AnalyticsEvents.createCountEventWithInfo(StatEvent.USERBIND.getDescription(),"2",null,null,null,null);
						AnalyticsEvents.trackCountEvent(Bind_San_Activity.this,StatEvent.USERBIND.getCode()+"",ce,ce2);
					}else if(type.equals("4")){
						CountEvent ce = AnalyticsEvents.createCountEvent(StatEvent.USERBIND.getDescription(),"1",null,null);
						CountEvent ce2 = AnalyticsEvents.createCountEventWithInfo(StatEvent.USERBIND.getDescription(),"1",null,null,null,null);
						AnalyticsEvents.trackCountEvent(Bind_San_Activity.this,StatEvent.USERBIND.getCode()+"",ce,ce2);
					}else if(type.equals("5")){
						CountEvent ce = AnalyticsEvents.createCountEvent(StatEvent.USERBIND.getDescription(),"3",null,null);
						CountEvent ce2 = AnalyticsEvents.createCountEventWithInfo(StatEvent.USERBIND.getDescription(),"3",null,null,null,null);
						AnalyticsEvents.trackCountEvent(Bind_San_Activity.this,StatEvent.USERBIND.getCode()+"",ce,ce2);
					}
					try {
						JSONObject json=new JSONObject(result);
						String returnCode="";
						// A missing returnCode leaves it empty, which falls through to the failure
						// toast.
						if(!json.isNull("returnCode")){  returnCode=json.getString("returnCode");		}
						if(returnCode.equals("0")){
							// A missing data object throws JSONException, which is only logged, so
							// the screen then stays open with no message.
							JSONObject json2=json.getJSONObject("data");
							String vsResultmsg="";
							if(!json2.isNull("vsResultmsg")){	vsResultmsg=json2.getString("vsResultmsg");	}
							if(TextUtils.isEmpty(vsResultmsg)){}else{
								Toast.makeText(context, vsResultmsg, Toast.LENGTH_SHORT).show();
							}
							// finish runs on returnCode 0 whether or not a message was shown.
							finish();
						}else{
							Toast.makeText(context, "提示：绑定失败", Toast.LENGTH_SHORT).show();
						}
					} catch (JSONException e){
						Logger2.debug("绑定第三方接口成功数据解析异常");
					}
				}
			});
		}
	}

	//授权
	public void  authorize(String name){
		// Platform names come from the ShareSDK classes; for example, Wechat.NAME is passed when
		// bindType is 4.
		final Platform plat = ShareSDK.getPlatform(this, name);
		plat.setPlatformActionListener(new PlatformActionListener() {

			@Override
			public void onError(Platform platform, int action, Throwable t) {
				// Error, completion and cancel are forwarded as messages 1002, 1001 and 1003, so
				// BindHandler handles them on its own looper thread.
				t.printStackTrace();
				Bind_San_Activity.this.handler.sendEmptyMessage(1002);
			}

			@Override
			public void onComplete(Platform platform, int action,
					HashMap<String, Object> res) {
				// Only the user-info action carries the profile; any other action is only logged,
				// and no bind follows.
				if (action == Platform.ACTION_USER_INFOR) {
					PlatformDb platDB=platform.getDb();//获取数据库
					String token=platDB.getToken(); //获取token
					String gender=platDB.getUserGender();  //获取用户性别
					userIcon = platDB.getUserIcon(); //头像
					userID= platDB.getUserId(); //id
					userName=platDB.getUserName(); //用户昵称
					openID = platDB.getUserId();
					// unionid falls back to an empty string when the platform database holds none,
					// and is sent that way.
					unionid = (platDB.get("unionid") == null ? "": platDB.get("unionid"));
					Logger2.debug("第三方登录：id："+userID+"\n 名字："+userName+"\n openID:"+openID+"\n unionid："+unionid);
					Bind_San_Activity.this.handler.sendEmptyMessage(1001);
				} else {
					Logger2.debug("微信没返回用户信息");
				}
			}

			@Override
			public void onCancel(Platform platform, int action) {
				Bind_San_Activity.this.handler.sendEmptyMessage(1003);
			}
		});
		// An existing valid account is removed first, so showUser goes through authorisation again
		// rather than reusing the stored session.
		if (plat.isValid()) {
			plat.removeAccount(true);
		}
		// showUser(null) requests the current user's own profile, which arrives in onComplete with
		// ACTION_USER_INFOR.
		plat.showUser(null);
	}

	//获取token
	public void fetchToken(final int intype) {
		// intype selects what happens with the token: 1 posts the bind request, and 2 does
		// nothing.
		String url = AppConfig.adsysTokenUrl;
		new HttpUtils().send(HttpMethod.GET, url, new RequestCallBack<String>() {
			@Override
			public void onFailure(HttpException arg0, String arg1) {
				Logger2.debug("获取token失败");
			}
			@Override
			public void onSuccess(ResponseInfo<String> arg0) {
				String result=arg0.result;
				Logger2.debug("获取token成功");
				try {
					JSONObject json=new JSONObject(result);
					String returnCode="";
					if(!json.isNull("returnCode")){returnCode=json.getString("returnCode");}
					String returnMsg="";
					if(!json.isNull("returnMsg")){returnMsg=json.getString("returnMsg");}
					JSONObject json2=null;
					// Absent data, or an empty token, ends the flow silently; only a JSON error is
					// logged.
					if(!json.isNull("data")){json2=json.getJSONObject("data");}
					if(json2!=null){
						String token="";
						if(!json2.isNull("token")){token=json2.getString("token");}
						String userId="";
						if(!json2.isNull("userId")){ userId=json2.getString("userId"); }
						if(TextUtils.isEmpty(token)){}else{
							// The raw token is combined with the app key by makeTimestampedToken
							// before it is sent as the bind token.
							String enode=Base64Util2.makeTimestampedToken(token, AppConfig.appKey);
							if(intype==1){				//请求绑定接口	
								// Uses the profile fields saved in onComplete and the bind type
								// chosen at the click, so both must be set before message 1001
								// arrives.
								bindAccount(enode,userName, userIcon, bindType+"", userID, openID,unionid);	
							}else if(intype==2){
								
							}
						}
					}

				} catch (JSONException e) {
					Logger2.debug("mainAcitivity中获取token失败");
				}
			}
		});
	}




	@Override
	protected void onResume() {
		super.onResume();
		// Marks the start of this page under the ASSOCIATED route key; onPause sends the matching
		// end event with the same key.
		PageEvent pe = AnalyticsEvents.createPageEvent(PageRoute.ASSOCIATED.getTitle(),null,null,null);
		PageEvent pe2 = AnalyticsEvents.createPageEventWithInfo(PageRoute.ASSOCIATED.getTitle(),null,null,null,null,null);
		AnalyticsEvents.trackPageEvent(this,"start",PageRoute.ASSOCIATED.getKey(),pe,pe2);
	}
	@Override
	protected void onPause() {
		super.onPause();
		PageEvent pe = AnalyticsEvents.createPageEvent(PageRoute.ASSOCIATED.getTitle(),null,null,null);
		PageEvent pe2 = AnalyticsEvents.createPageEventWithInfo(PageRoute.ASSOCIATED.getTitle(),null,null,null,null,null);
		AnalyticsEvents.trackPageEvent(this,"end",PageRoute.ASSOCIATED.getKey(),pe,pe2);
	}

	// Holds the activity weakly so pending messages do not leak it
	static class BindHandler extends Handler {
		private WeakReference<Bind_San_Activity> activityRef;

		private BindHandler(Bind_San_Activity activity) {
			activityRef = new WeakReference<>(activity);
		}

		@Override
		public void handleMessage(Message msg) {
			// If the activity has been collected, the message is dropped, so a late platform
			// callback after the screen is gone has no effect.
			Bind_San_Activity activity = activityRef.get();
			if (activity != null) {
				switch (msg.what) {
				case 1001:
					// 1001 starts the token fetch in bind mode. Both HTTP calls run
					// asynchronously, so the screen may finish later from the bind request's
					// success callback.
					activity.fetchToken(1);
					break;
				case 1002:
					activity.dialog.dismiss();
					Toast.makeText(activity, "提示：授权错误", Toast.LENGTH_SHORT).show();
					break;
				case 1003:
					activity.dialog.dismiss();
					break;
				default:
					break;
				}
			}
		}
	}
}
