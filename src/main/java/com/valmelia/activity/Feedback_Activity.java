/*
 * Collects a contact string and feedback text, checks both, then sends them to the server in two
 * chained requests. A tap on the OK layout runs the checks in onClick, shows the loading dialog
 * and calls fetchToken. fetchToken's success callback stamps the returned token and hands it to
 * submitFeedback, which posts the data and reports the server's result. One SimpleDialogBuilder,
 * tinted with the user's main color, is reused for every message, so each path sets its message
 * and, where needed, its positive button before create().show(). Page-view analytics events mark
 * the start and end of each visit in onResume and onPause.
 */
package com.valmelia.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralbenia.analytics.data.message.CountEvent;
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

import unnamed.AnalyticsEvents;
import unnamed.AppConfig;
import unnamed.AppInfoUtils;
import unnamed.Base64Util2;
import unnamed.ColorUtils;
import unnamed.EventTracker;
import unnamed.JsonDataParser;
import unnamed.Logger2;
import unnamed.PageRoute;
import unnamed.PublicProgressDialog;
import unnamed.SimpleDialog;
import unnamed.StatEvent;
import unnamed.UserPrefs;

/**
 * 意见反馈
 */
public class Feedback_Activity extends BaseActivity implements View.OnClickListener {
	RelativeLayout okLayout;
	TextView okText;
	EditText etContent;
	/**
	 * Refers to this activity itself; kept as a field so anonymous listeners and the dialog
	 * builder can reach a Context.
	 */
	protected Context context = this;
	SimpleDialog.SimpleDialogBuilder dialogBuilder;
	/**
	 * Shown just before fetchToken is called, and dismissed in the failure and success callbacks,
	 * either directly or through showTokenError.
	 */
	private PublicProgressDialog loadingDialog;
	EditText etNum;
	ImageView backButton;
	TextView titleView;

	TextView hintView;
	RelativeLayout okLayoutBackground;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_feedback);
		initViews();
		loadingDialog = new PublicProgressDialog(Feedback_Activity.this);
	}

	/**
	 * 初始化视图
	 */
	public void initViews() {
		View mainBg = findViewById(R.id.layout_main_bg);
		View mainTitleBg = findViewById(R.id.layout_maintitle_bg);
		// The stored main color string is parsed once, and the same int tints the backgrounds,
		// hint text, OK text, OK border and dialog builder.
		String mainColor = UserPrefs.getMainColor(Feedback_Activity.this);
		int mainColorInt = ColorUtils.parseColorWithFallback(mainColor);
		mainBg.setBackgroundColor(mainColorInt);
		mainTitleBg.setBackgroundColor(mainColorInt);
		// This default positive button only closes the dialog; the validation messages in onClick
		// rely on it, while the request callbacks set their own.
		dialogBuilder = new SimpleDialog.SimpleDialogBuilder(context, mainColorInt);
		dialogBuilder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });

		etNum = (EditText) findViewById(R.id.edit_num);
		etContent = (EditText) findViewById(R.id.edit_content);
		backButton = (ImageView) findViewById(R.id.back);
		okLayout = (RelativeLayout) findViewById(R.id.ok);

		backButton.setOnClickListener(this);
		okLayout.setOnClickListener(this);
		
		titleView = (TextView) findViewById(com.daasuu.ei.R.id.title);
		titleView.setText("内容举报/意见反馈");
		
		hintView = (TextView) findViewById(R.id.tv_hint);
		hintView.setTextColor(mainColorInt);
		
		okText = (TextView) findViewById(com.valmelia.schools.R.id.tv_ok);
		okText.setTextColor(mainColorInt);
		
		// Same view as okLayout, looked up again to restyle its background.
		okLayoutBackground = (RelativeLayout) findViewById(R.id.ok);
		// The cast requires the background of R.id.ok to be a GradientDrawable; any other drawable
		// type throws ClassCastException during onCreate. setStroke then gives that drawable a
		// 1-pixel border in the main color.
		GradientDrawable background = (GradientDrawable) okLayoutBackground.getBackground();
		background.setStroke(1, mainColorInt);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		case R.id.ok:
			// The contact only has to be non-empty; its format is not checked.
			if (etNum.getText().toString().length() == 0) {
				System.out.println("1111111");
				dialogBuilder.setMessage("联系方式不能为空");
				dialogBuilder.create().show();
			} else if (etContent.getText().toString().length() <= 10) {
				dialogBuilder.setMessage("反馈内容不能少于10个字");
				System.out.println("2222222222");
				dialogBuilder.create().show();
			} else {
				// The event is tracked only when the app key check passes; submission goes ahead
				// either way.
				if (AppConfig.checkAppKey())
				{
					EventTracker.trackEvent("我/设置", "用户反馈");
				}
				loadingDialog.show();
				// Mark 1 tells fetchToken's callback to continue into submitFeedback; the EditText
				// values are read there, when the token arrives, not at tap time.
				fetchToken(1);
			}
			break;
		}
	}

	/**
	 * 提交反馈信息
	 */
	public void submitFeedback(String token, String info, String num) {
		// Values go out as plain body parameters: info is the feedback text and num the contact,
		// with the app version and app key added. The token must already be stamped by fetchToken.
		RequestParams params = new RequestParams();
		params.addBodyParameter("token", token);
		params.addBodyParameter("vsInData1", info);
		params.addBodyParameter("vsInData2", num);
		params.addBodyParameter("vsInData18", AppInfoUtils.getVersionName(Feedback_Activity.this));
		params.addBodyParameter("vsInData19", AppConfig.appKey);
		HttpUtils http = new HttpUtils();
		// "&vsDtype=5" is joined with an ampersand, so generalAppUrl is expected to carry a query
		// string already.
		http.send(HttpRequest.HttpMethod.POST, AppConfig.generalAppUrl + "&vsDtype=5", params, new RequestCallBack<String>() {

			@Override
			public void onFailure(HttpException error, String msg) {
				// Loading is dismissed before the error shows, so the two dialogs don't stack.
				loadingDialog.dismiss();
				dialogBuilder.setMessage("请求失败");
				dialogBuilder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
		            @Override
		            public void onClick(DialogInterface dialog, int which) {
		                dialog.dismiss();
		            }
		        });
				dialogBuilder.create().show();
			}

			@Override
			public void onSuccess(ResponseInfo<String> arg0) {
                // The usage count event is sent as soon as any response arrives, before the body
                // is parsed and whatever vnResult holds.
                CountEvent countEvent = AnalyticsEvents.createCountEvent(StatEvent.USERFEEDBACK.getDescription(), null, null,
                        null);
                CountEvent countEvent_withPid = AnalyticsEvents.createCountEventWithInfo(StatEvent.USERFEEDBACK.getDescription(),
                        null, null, null, null, null);
                AnalyticsEvents.trackCountEvent(Feedback_Activity.this, "" + StatEvent.USERFEEDBACK.getCode(), countEvent, countEvent_withPid);
				loadingDialog.dismiss();
				String userFeedBackDatas = arg0.result;
				try {
					UpdateInfo feedbackInfo = JsonDataParser.parseUpdateInfo(userFeedBackDatas);
					// The server's message is shown in both branches; only what the button does
					// differs.
					dialogBuilder.setMessage(feedbackInfo.getVsResultmsg());
					// Result "0" means accepted, so confirming also closes the screen; any other
					// value leaves the form open for another try.
					if(feedbackInfo.getVnResult().equals("0")){
						dialogBuilder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
				            @Override
				            public void onClick(DialogInterface dialog, int which) {
				                dialog.dismiss();
				                finish();
				            }
				        }).create().show();
					}else{
						dialogBuilder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
				            @Override
				            public void onClick(DialogInterface dialog, int which) {
				                dialog.dismiss();
				            }
				        }).create().show();
					}
					
				} catch (JSONException e) {
					// Malformed JSON only writes a log line; loading is already dismissed and no
					// message appears.
					Logger2.log("用户反馈数据解析异常");
				}
			}
		});
	}

	/**
	 * 获取token
	 */
	public void fetchToken(final int mark) {
		// GETs a fresh token. returnCode, returnMsg and userId are parsed but decide nothing; only
		// a non-empty data.token lets the chain go on.
		HttpUtils httpToken = new HttpUtils();
		httpToken.send(HttpRequest.HttpMethod.GET, AppConfig.adsysTokenUrl,

		new RequestCallBack<String>() {

			@Override
			public void onFailure(HttpException arg0, String arg1) {
				Logger2.log("获取token失败");
				// showTokenError removes the loading dialog and shows the generic failure message.
				showTokenError();
			}

			@Override
			public void onSuccess(ResponseInfo<String> arg0) {
				String tokenDatas = arg0.result;
				String returnCode = "";// 用来判断是否错误信息
				String returnMsg = "";// 列出错误信息
				String token = "";// 授权验证token
				String tokenUserId = "";// token用户id
				Logger2.log("获取token成功");
				try {
					JSONObject tokenObj = new JSONObject(tokenDatas);
					returnCode = tokenObj.isNull("returnCode") ? "" : tokenObj.getString("returnCode");
					returnMsg = tokenObj.isNull("returnMsg") ? "" : tokenObj.getString("returnMsg");
					JSONObject data = tokenObj.isNull("data") ? null : tokenObj.getJSONObject("data");
					if (data != null) {
						token = data.isNull("token") ? "" : data.getString("token");
						tokenUserId = data.isNull("userId") ? "" : data.getString("userId");
					}
					// A missing or empty token ends the chain with an error message, and no submission is made.
					if (!TextUtils.isEmpty(token)) {
						// The raw token is wrapped with makeTimestampedToken and the app key
						// before it is used.
						token = Base64Util2.makeTimestampedToken(token, AppConfig.appKey);
						// Only mark 1 leads on to a submission; any other mark does nothing
						// further.
						if (mark == 1) {
							submitFeedback(token, etContent.getText().toString(), etNum.getText().toString());
						}
					} else {
						showTokenError();
					}
				} catch (JSONException e) {
					// An unparseable token response is handled the same way as a failed request.
					Logger2.log("获取token失败");
					showTokenError();
				}

			}
		});

	}

	/**
	 * Shared error path for the token step: removes the loading dialog, sets a positive button
	 * that only dismisses, and shows "请求失败".
	 */
	private void showTokenError() {
		loadingDialog.dismiss();
		dialogBuilder.setMessage("请求失败");
		dialogBuilder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		dialogBuilder.create().show();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
        // "start" is sent on each resume and paired with "end" in onPause, both keyed by the
        // FEEDBACK route, so each foreground visit is timed.
        PageEvent pageEvent = AnalyticsEvents.createPageEvent(PageRoute.FEEDBACK.getTitle(), null, null, null);
        PageEvent pageEvent_withPid = AnalyticsEvents.createPageEventWithInfo(PageRoute.FEEDBACK.getTitle(), null, null, null, null, null);
        AnalyticsEvents.trackPageEvent(Feedback_Activity.this, "start", PageRoute.FEEDBACK.getKey(), pageEvent, pageEvent_withPid);
	}

	@Override
	protected void onPause() {
		super.onPause();
		PageEvent pageEvent = AnalyticsEvents.createPageEvent(PageRoute.FEEDBACK.getTitle(), null, null, null);
		PageEvent pageEvent_withPid = AnalyticsEvents.createPageEventWithInfo(PageRoute.FEEDBACK.getTitle(), null, null, null, null, null);
		AnalyticsEvents.trackPageEvent(Feedback_Activity.this, "end", PageRoute.FEEDBACK.getKey(), pageEvent, pageEvent_withPid);
	}

}
