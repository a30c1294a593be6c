/*
 * Lets the user enter a referral code and submit it. Tapping OK with a non-empty code shows a
 * loading dialog and calls fetchToken(1). That method gets a token by GET, stamps it with the app
 * key through Base64Util2.makeTimestampedToken and passes it to submitReferral, which posts the
 * code with vsDtype=6. On a "0" result the code is saved under "other_tuijianma" and the dialog's
 * OK also closes the activity; other results only show the server message. One shared dialog
 * builder carries every message, and each submit or failure path sets its own OK button before
 * showing.
 */
package com.valmelia.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralbenia.analytics.data.message.PageEvent;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.valmelia.bean.UpdateInfo;
import com.valmelia.xiushui.R;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.AppConfig;
import unnamed.AppInfoUtils;
import unnamed.AnalyticsEvents;
import unnamed.Base64Util2;
import unnamed.ColorUtils;
import unnamed.JsonDataParser;
import unnamed.Logger2;
import unnamed.PageRoute;
import unnamed.PublicProgressDialog;
import unnamed.SimpleDialog;
import unnamed.UserPrefs;

public class Tuijian_Activity extends BaseActivity implements View.OnClickListener {

	TextView titleText;
	protected Context context = this;
	ImageView backButton;
	EditText codeInput;
	RelativeLayout okButton;
	SimpleDialog.SimpleDialogBuilder dialogBuilder;
	
	private PublicProgressDialog loadingDialog;
	
	/**
	 * Read from the stored user data in onCreate; submitReferral receives this field, not the
	 * userId from the token reply.
	 */
	String userId = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_tuijian);
		SharedPreferences prefs = getSharedPreferences("user", Context.MODE_PRIVATE);
		userId = UserPrefs.getId(Tuijian_Activity.this);
		String yanzheng = prefs.getString("tuijianma", "");
		initViews();
		loadingDialog = new PublicProgressDialog(this);
	}

	public void initViews() {
		View topLayoutView = findViewById(R.id.layout_main_bg);
		View maintitlebg = findViewById(R.id.layout_maintitle_bg);
		int mainColor = ColorUtils.parseColorWithFallback(UserPrefs.getMainColor(this));
		topLayoutView.setBackgroundColor(mainColor);
		maintitlebg.setBackgroundColor(mainColor);
		dialogBuilder = new SimpleDialog.SimpleDialogBuilder(context, mainColor);
		dialogBuilder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});

		codeInput = (EditText) findViewById(R.id.edit_num);
		backButton = (ImageView) this.findViewById(R.id.back);
		okButton = (RelativeLayout) this.findViewById(R.id.ok);
		backButton.setOnClickListener(this);
		okButton.setOnClickListener(this);

		titleText = (TextView) findViewById(com.daasuu.ei.R.id.title);
		titleText.setText("推荐码");
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		case R.id.ok:

			// An empty code only shows a message and makes no request.
			if (codeInput.getText().toString().length() == 0) {
				dialogBuilder.setMessage("邀请码不能为空");
				dialogBuilder.create().show();
				break;
			}
			System.out.println("id:" + userId + "yanzm:" + codeInput.getText().toString());
			
 			// The loading dialog is dismissed in the submit callbacks or when the token request fails.
 			loadingDialog.show();
 			fetchToken(1);
			
			break;
		}
	}

	/**
	 * Unlike the sign-in requests, these fields are sent as plain text, not Base64-encoded: the
	 * stamped token, the user id as vsInData0 and the entered code as vsInData1.
	 */
	public void submitReferral(String token, String userId, String vsInData1) {

		RequestParams params = new RequestParams();
		params.addBodyParameter("token", token);
		params.addBodyParameter("vsInData0", userId);
		params.addBodyParameter("vsInData1", vsInData1);
		params.addBodyParameter("vsInData18", AppInfoUtils.getVersionName(this));
		params.addBodyParameter("vsInData19", AppConfig.appKey);
		HttpUtils httpTask = new HttpUtils();

		String url = AppConfig.generalAppUrl + "&vsDtype=6";

		httpTask.send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>() {

			@Override
			public void onFailure(HttpException error, String msg) {

				loadingDialog.dismiss();
				dialogBuilder.setMessage("请求失败");
				// OK is set to dismiss only here, since the success path replaces it with one that
				// also finishes the activity.
				dialogBuilder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
				dialogBuilder.create().show();
			}

			@Override
			public void onSuccess(ResponseInfo<String> info) {
				
				loadingDialog.dismiss();
				
				String result = info.result;
				try {
					UpdateInfo updateInfo = JsonDataParser.parseUpdateInfo(result);
					// The server message is set on the builder before the result code is checked,
					// so both outcomes show it.
					dialogBuilder.setMessage(updateInfo.getVsResultmsg());
					if (updateInfo != null) {
						// Only a "0" result stores the entered code and makes OK finish the
						// activity.
						if (updateInfo.getVnResult().equals("0")) {
							SharedPreferences prefs = getSharedPreferences("user", Context.MODE_PRIVATE);
							SharedPreferences.Editor sharedata = prefs.edit();
							sharedata.putString("other_tuijianma", codeInput.getText().toString());
							sharedata.commit();

							try {
								dialogBuilder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog, int which) {
										dialog.dismiss();
										finish();
									}
								}).create().show();
							} catch (Exception e) {
								e.printStackTrace();
							}

						} else {
							try {
								dialogBuilder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog, int which) {
										dialog.dismiss();
									}
								}).create().show();
							} catch (Exception e) {
								e.printStackTrace();
							}

						}
					}
				} catch (JSONException e) {
					Logger2.log("添加推荐码返回数据解析异常");
				}

			}
		});
	}
	
	/**
	 * 
	 * 获取调接口的令牌
	 * 
	 */
	public void fetchToken(int taskId) {

		// The GET goes to AppConfig.adsysTokenUrl with no parameters; taskId picks what runs with
		// the token, and only 1, the referral submit, leads to a request.
		HttpUtils http = new HttpUtils();

		http.send(HttpRequest.HttpMethod.GET, AppConfig.adsysTokenUrl, new RequestCallBack<String>() {

			@Override
			public void onFailure(HttpException arg0, String arg1) {
				Logger2.log("获取token失败");
				loadingDialog.dismiss();
				dialogBuilder.setMessage("请求失败");
				dialogBuilder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
				dialogBuilder.create().show();
			}

			@Override
			public void onSuccess(ResponseInfo<String> arg0) {
				String result = arg0.result;
				Logger2.log("获取token成功");
				try {
					JSONObject json = new JSONObject(result);
					String returnCode = "";
					String returnMsg = "";
					JSONObject tokenObj = null;
					// Missing or null keys keep the defaults: empty strings, or a null data
					// object, in which case nothing is sent.
					if (!json.isNull("returnCode")) {
						returnCode = json.getString("returnCode");
					}

					if (!json.isNull("returnMsg")) {
						returnMsg = json.getString("returnMsg");
					}

					if (!json.isNull("data")) {
						tokenObj = json.getJSONObject("data");
					}

					if (tokenObj != null) {
						String token = "";
						// This local userId shadows the field, so the call below names
						// Tuijian_Activity.this.userId to send the stored id.
						String userId = "";
						if (!tokenObj.isNull("token")) {
							token = tokenObj.getString("token");
						}

						if (!tokenObj.isNull("userId")) {
							userId = tokenObj.getString("userId");
						}

						// An empty token sends nothing; a non-empty one is rewritten by
						// makeTimestampedToken with the app key before use.
						if (!TextUtils.isEmpty(token)) {
							token = Base64Util2.makeTimestampedToken(token, AppConfig.appKey);

							if (taskId == 1) {
								// The code is read from the input box when the token arrives, so
								// the text at that moment is what gets sent.
								submitReferral(token, Tuijian_Activity.this.userId, codeInput.getText().toString());
							} else if (taskId == 2) {
							}
						}

					}
				} catch (JSONException e) {
					Logger2.log("获取token失败");
				}
			}
		});
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		
		// Sends a start page event under the REFERRER key; onPause sends the matching end event
		// with the same key and title.
		PageEvent startP = AnalyticsEvents.createPageEvent(PageRoute.REFERRER.getTitle(), null, null, null);
		PageEvent startPI = AnalyticsEvents.createPageEventWithInfo(PageRoute.REFERRER.getTitle(), null, null, null, null, null);
		AnalyticsEvents.trackPageEvent(this, "start", PageRoute.REFERRER.getKey(), startP, startPI);
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		
		PageEvent endP = AnalyticsEvents.createPageEvent(PageRoute.REFERRER.getTitle(), null, null, null);
		PageEvent endPI = AnalyticsEvents.createPageEventWithInfo(PageRoute.REFERRER.getTitle(), null, null, null, null, null);
		AnalyticsEvents.trackPageEvent(this, "end", PageRoute.REFERRER.getKey(), endP, endPI);
	}

}
