/*
 * Runs a daily sign-in page. On open it posts a state query with vsDtype=12 and fills the calendar
 * grid, the status text and the score from the decoded reply. Tapping the grid cell at index
 * signedDays - 1 posts a sign request with vsDtype=13 when today is not yet signed; every other
 * tap only shows a message. The fields signed, signedDays and score are shared by the callbacks,
 * the click handler and updateSignInfo. initViews must run before loadSignState, because the query
 * callbacks use the progress layout, adapter and dialog builder it creates, and page start and end
 * events go out in onResume and onPause.
 */
package com.valmelia.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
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

import unnamed.AppConfig;
import unnamed.AppInfoUtils;
import unnamed.AnalyticsEvents;
import unnamed.Base64Util2;
import unnamed.ColorUtils;
import unnamed.DrawableUtils;
import unnamed.EventTracker;
import unnamed.JsonDataParser;
import unnamed.Logger2;
import unnamed.PageRoute;
import unnamed.SignCalendarAdapter;
import unnamed.SimpleDialog;
import unnamed.StatEvent;
import unnamed.UserPrefs;

public class Sign_Activity extends BaseActivity {

	GridView gridView;
	SignCalendarAdapter adapter;

	Context context;
	RelativeLayout progressLayout;

	private ImageView backButton;
	/**
	 * Set only from server replies; signedDays stays 0 until a state reply supplies a value.
	 */
	boolean signed = false;
	int signedDays = 0;
	int score = 0;

	TextView okText;
	TextView scoreText;
	TextView daysText;
	SharedPreferences prefs;
	/**
	 * One builder is reused for every message: each use sets a new message and creates a fresh
	 * dialog from it.
	 */
	SimpleDialog.SimpleDialogBuilder dialogBuilder;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_sign);

		if (AppConfig.checkAppKey()) {
			EventTracker.trackEvent("我", "签到");
		}

		context = this;
		prefs = getSharedPreferences("user", Context.MODE_PRIVATE);

		initViews();
		loadSignState();
	}

	/**
	 * The OK button only dismisses; initViews calls this before any click or request can show a
	 * message.
	 */
	public void createAlertDialog(int mainColor) {
		dialogBuilder = new SimpleDialog.SimpleDialogBuilder(context, mainColor);

		dialogBuilder.setPositiveButton("确定", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {

				dialog.dismiss();
			}
		});
	}

	/**
	 * Shows the progress layout, then posts the user id, app key, version name and app key again,
	 * each Base64-encoded; both callbacks hide the progress layout.
	 */
	public void loadSignState() {
		progressLayout.setVisibility(View.VISIBLE);
		HttpUtils http = new HttpUtils();
		RequestParams params = new RequestParams();
		params.addBodyParameter("vsInData0", Base64Util2.base64Encode(UserPrefs.getId(Sign_Activity.this)));
		params.addBodyParameter("vsInData1", Base64Util2.base64Encode(AppConfig.appKey));
		params.addBodyParameter("vsInData18", Base64Util2.base64Encode(AppInfoUtils.getVersionName(this)));
		params.addBodyParameter("vsInData19", Base64Util2.base64Encode(AppConfig.appKey));
		String url = AppConfig.generalUrl2 + "&vsDtype=12";
		http.send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>() {

			@Override
			public void onFailure(HttpException arg0, String arg1) {
				progressLayout.setVisibility(View.GONE);
				// Nothing is shown over an activity that is already finishing.
				if (!isFinishing()) {
					dialogBuilder.setMessage("请查看网络是否正常!");
					dialogBuilder.create().show();
				}
			}

			@Override
			public void onSuccess(ResponseInfo<String> arg0) {
				progressLayout.setVisibility(View.GONE);
				Logger2.log("签到12返回结果：" + arg0.result);
				try {
					UpdateInfo updateInfo = JsonDataParser.parseUpdateInfo(arg0.result);
					if (updateInfo != null) {
						// A decoded vsOutData1 of "1" means today is signed, vsOutData2 gives the
						// sign day count and vsOutData0 the score; an empty decoded value keeps
						// the previous number. For example "1", "3", "20" give signed = true,
						// signedDays = 3, score = 20.
						if (Base64Util2.base64Decode(updateInfo.getVsOutData1()).equals("1")) {
							signed = true;
							adapter.markSigned();
						} else {
							signed = false;
						}
						if (!TextUtils.isEmpty(Base64Util2.base64Decode(updateInfo.getVsOutData2()))) {
							signedDays = Integer.parseInt(Base64Util2.base64Decode(updateInfo.getVsOutData2()));
						}
						if (!TextUtils.isEmpty(Base64Util2.base64Decode(updateInfo.getVsOutData0()))) {
							score = Integer.parseInt(Base64Util2.base64Decode(updateInfo.getVsOutData0()));
						}

						// The texts are refreshed before the adapter receives the new day count.
						updateSignInfo();
						adapter.setSignDay(signedDays);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

		});
	}

	/**
	 * Posts the same four encoded fields as loadSignState but with vsDtype=13. The click handler
	 * disables the grid before calling this and both callbacks enable it again, so a second tap
	 * cannot start another request while one is pending.
	 */
	public void signIn() {

		HttpUtils http = new HttpUtils();
		RequestParams params = new RequestParams();
		params.addBodyParameter("vsInData0", Base64Util2.base64Encode(UserPrefs.getId(Sign_Activity.this)));
		params.addBodyParameter("vsInData1", Base64Util2.base64Encode(AppConfig.appKey));
		params.addBodyParameter("vsInData18", Base64Util2.base64Encode(AppInfoUtils.getVersionName(this)));
		params.addBodyParameter("vsInData19", Base64Util2.base64Encode(AppConfig.appKey));
		String url = AppConfig.generalUrl2 + "&vsDtype=13";
		http.send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>() {

			@Override
			public void onFailure(HttpException arg0, String arg1) {
				signed = false;
				gridView.setEnabled(true);
				if (!isFinishing()) {
					dialogBuilder.setMessage("签到失败!");
					dialogBuilder.create().show();
				}
			}

			@Override
			public void onSuccess(ResponseInfo<String> arg0) {
				try {
					gridView.setEnabled(true);
					Logger2.log("arg0:" + arg0.result);
					UpdateInfo updateInfo = JsonDataParser.parseUpdateInfo(arg0.result);
					if (updateInfo != null) {
						// A vnResult of "0" is success: the sign event is counted, the adapter and
						// texts switch to signed, the decoded vsOutData0 is stored as the "score"
						// preference and the server message is shown. Any other value leaves
						// signed false and shows the message.
						if (updateInfo.getVnResult().equals("0")) {
							// 统计事件
							CountEvent stateE = AnalyticsEvents.createCountEvent(StatEvent.SIGN.getDescription(), null, null, null);
							CountEvent stateEI = AnalyticsEvents.createCountEventWithInfo(StatEvent.SIGN.getDescription(), null, null,
									null, null, null);
							AnalyticsEvents.trackCountEvent(Sign_Activity.this, StatEvent.SIGN.getCode() + "", stateE, stateEI);

							signed = true;
							adapter.markSigned();
							updateSignInfo();
							SharedPreferences.Editor sharedata = prefs.edit();
							sharedata.putString("score", "" + Base64Util2.base64Decode(updateInfo.getVsOutData0()));
							// commit writes the preference synchronously, before the dialog
							// appears.
							sharedata.commit();
							if (!isFinishing()) {
								dialogBuilder.setMessage("" + updateInfo.getVsResultmsg());
								dialogBuilder.create().show();
							}
						} else {
							signed = false;
							if (!isFinishing()) {
								dialogBuilder.setMessage("" + updateInfo.getVsResultmsg());
								dialogBuilder.create().show();
							}
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}

	private void initViews() {
		progressLayout = (RelativeLayout) findViewById(R.id.public_pro_relative);
		View topLayoutView = findViewById(R.id.layout_main_bg);
		View maintitlebg = findViewById(R.id.layout_maintitle_bg);
		TextView sign_1 = (TextView) findViewById(R.id.tv_sign_1);
		TextView sign_2 = (TextView) findViewById(R.id.tv_sign_2);
		TextView sign_3 = (TextView) findViewById(R.id.tv_sign_3);
		TextView sign_6 = (TextView) findViewById(R.id.tv_sign_6);

		okText = (TextView) findViewById(R.id.txt_sign_ok);
		RelativeLayout sign_5 = (RelativeLayout) findViewById(R.id.rl_sign_items_bg);
		scoreText = (TextView) findViewById(R.id.txt_score);
		daysText = (TextView) findViewById(R.id.txt_sign_days);

		int mainColor = ColorUtils.parseColorWithFallback(UserPrefs.getMainColor(this));
		createAlertDialog(mainColor);
		topLayoutView.setBackgroundColor(mainColor);
		maintitlebg.setBackgroundColor(mainColor);
		sign_1.setTextColor(mainColor);
		sign_2.setTextColor(mainColor);

		sign_2.setBackgroundDrawable(DrawableUtils.createTintedDrawable(this, R.drawable.cicle1, mainColor));
		sign_3.setBackgroundDrawable(DrawableUtils.createTintedDrawable(this, R.drawable.cicle4, mainColor));
		scoreText.setBackgroundDrawable(DrawableUtils.createTintedDrawable(this, R.drawable.cicle3, mainColor));
		sign_6.setBackgroundDrawable(DrawableUtils.createTintedDrawable(this, R.drawable.cicle6, mainColor));
		okText.setTextColor(mainColor);
		sign_5.setBackgroundDrawable(DrawableUtils.createTintedDrawable(this, R.drawable.cicle5, mainColor));
		daysText.setBackgroundColor(mainColor);

		titleText = (TextView) findViewById(com.daasuu.ei.R.id.title);
		titleText.setText("每日签到");

		backButton = (ImageView) findViewById(R.id.back);
		backButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

		gridView = (GridView) findViewById(R.id.grid);
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Only the cell of the current sign day can be signed
				if (signedDays == 0) {
					// signedDays is 0 until a state reply sets it, and a tap then does nothing.
					return;
				} else {
					// Grid positions start at 0 while signedDays counts from 1. With signedDays =
					// 3 only position 2 signs, position 4 gets the one-sign-a-day message and
					// position 1 the don't-look-back message.
					int currDay = signedDays - 1;
					if (currDay == position) {
						if (!signed) {
							gridView.setEnabled(false);
							signIn();
						} else {
							dialogBuilder.setMessage("今日已经签到!");
							dialogBuilder.create().show();
						}
					} else if (currDay < position) {
						dialogBuilder.setMessage("别急,一天一签到!");
						dialogBuilder.create().show();
					} else {
						dialogBuilder.setMessage("向前看,别回头!");
						dialogBuilder.create().show();
					}
				}

			}
		});

		// The adapter starts from the initial signedDays 0 and signed false; loadSignState later
		// updates it through markSigned and setSignDay.
		setupAdapter(mainColor);
		updateSignInfo();
	}

	private void setupAdapter(int mainColor) {
		adapter = new SignCalendarAdapter(context, signedDays, signed, mainColor);
		gridView.setAdapter(adapter);
	}

	private TextView titleText;

	/**
	 * Before signing the current day is not yet counted, so the text shows signedDays - 1; after
	 * signing it shows signedDays. With signedDays = 3 it reads 2 days before signing and 3 after.
	 */
	private void updateSignInfo() {
		if (!signed) {
			okText.setText("今日还没签到");
			daysText.setText("已经签到" + (signedDays - 1) + "天");
		} else {
			okText.setText("今日签到成功");
			daysText.setText("已经签到" + signedDays + "天");
		}

		scoreText.setText("+" + score + " 积分");
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		
		// Sends a start page event under the SIGNIN key; onPause sends the matching end event with
		// the same key and title.
		PageEvent startP = AnalyticsEvents.createPageEvent(PageRoute.SIGNIN.getTitle(), null, null, null);
		PageEvent startPI = AnalyticsEvents.createPageEventWithInfo(PageRoute.SIGNIN.getTitle(), null, null, null, null, null);
		AnalyticsEvents.trackPageEvent(this, "start", PageRoute.SIGNIN.getKey(), startP, startPI);
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		
		PageEvent endP = AnalyticsEvents.createPageEvent(PageRoute.SIGNIN.getTitle(), null, null, null);
		PageEvent endPI = AnalyticsEvents.createPageEventWithInfo(PageRoute.SIGNIN.getTitle(), null, null, null, null, null);
		AnalyticsEvents.trackPageEvent(this, "end", PageRoute.SIGNIN.getKey(), endP, endPI);
	}
}
