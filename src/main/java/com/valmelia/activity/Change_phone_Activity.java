/*
 * Lets a signed-in user replace the phone number on the account, after an SMS code check and a
 * password check. The flow has two stages. The code button runs verifyPhone, then fetchToken(1),
 * then sendVerifyCode, which records sentPhone and seqNo and starts the countdown. The submit
 * layout checks the form, then runs fetchToken(2), then changePhone. On success the account fields
 * the server returns are written back to UserPrefs. Both stages share one token request, one
 * dialog builder and the stored account values read in onCreate.
 */
package com.valmelia.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ralbenia.analytics.data.message.CountEvent;
import com.ralbenia.analytics.data.message.PageEvent;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.valmelia.bean.UpdateInfo;
import com.valmelia.util.TimeButton;
import com.valmelia.xiushui.R;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.AnalyticsEvents;
import unnamed.AppConfig;
import unnamed.AppInfoUtils;
import unnamed.Base64Util2;
import unnamed.ColorUtils;
import unnamed.DrawableUtils;
import unnamed.JsonDataParser;
import unnamed.Logger2;
import unnamed.PageRoute;
import unnamed.PasswordEncoder;
import unnamed.PhoneValidator;
import unnamed.PublicProgressDialog;
import unnamed.SimpleDialog.SimpleDialogBuilder;
import unnamed.StatEvent;
import unnamed.UserPrefs;

public class Change_phone_Activity extends BaseActivity implements View.OnClickListener{
	Context activityContext = this;
	
	
	/**
	 * Holds the parsed result of the last changePhone response, and is overwritten on each success
	 * callback.
	 */
	UpdateInfo updateInfo;
	/**真实发送短信的手机号码*/
	String sentPhone = "";
	private PublicProgressDialog loadingDialog;
	
	RelativeLayout registerLayout;

	private EditText phoneNumEdit, verifyCodeEdit,passwordEdit, oldPhoneEdit;
	private TimeButton verifyButton;
	Context hostContext;
	TextView titleView;
	ImageView backImage;
	SimpleDialogBuilder dialogBuilder;
	
	
	/**保存的密码*/
	String savedPassword = null;
	String userId = null;
	String oldPhone = null;
	String userCode = null;
	String userName = null;
	
	/**
	 * Filled from the "data" field of the SMS response and later sent as "seqno" in changePhone;
	 * it stays empty until a code request succeeds.
	 */
	private String seqNo = "";
	
	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		// FLAG_SECURE stops screenshots and the screen from showing on non-secure displays, since
		// the form holds a password and codes.
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE,
                WindowManager.LayoutParams.FLAG_SECURE);
		setContentView(R.layout.activity_changephone);
		// These stored values are read once here and sent unchanged as vsInData0, vsInData1 and
		// vsInData15 in changePhone; the field names are assigned from the getters exactly as
		// written.
		userName = UserPrefs.getId(Change_phone_Activity.this);
		userId = UserPrefs.getUserName(Change_phone_Activity.this);
		savedPassword = UserPrefs.getPassword(Change_phone_Activity.this);
		oldPhone = UserPrefs.getPhone(Change_phone_Activity.this);
		userCode = UserPrefs.getHeadImage(Change_phone_Activity.this);
		initViews();
		loadingDialog = new PublicProgressDialog(this);
	}

	private void initViews() {
		View bgView = findViewById(R.id.layout_main_bg);
		View titleView = findViewById(R.id.layout_maintitle_bg);
		// 获取主色调并转换为ARGB格式
		String colorHex = UserPrefs.getMainColor(this);
		int mainColorArgb = ColorUtils.parseColorWithFallback(colorHex);
		// 生成80透明度的pressed颜色（前缀80表示50%透明度）
		String pressedColorHex = "80" + colorHex;
		int pressedColorArgb = ColorUtils.parseColorWithFallback(pressedColorHex);

		// 应用到背景
		bgView.setBackgroundColor(mainColorArgb);
		titleView.setBackgroundColor(mainColorArgb);
		
		// The builder is shared by every message on this screen. Its positive button is replaced
		// in changePhone's callbacks, and whichever listener was set last stays in place for later
		// dialogs.
		dialogBuilder = new SimpleDialogBuilder(Change_phone_Activity.this, mainColorArgb);
		dialogBuilder.setPositiveButton("确定",new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int which) {
									dialog.dismiss();
								}
							});
		
		hostContext =Change_phone_Activity.this;
		
		this.titleView = (TextView) findViewById(R.id.title);
		this.titleView.setText("修改手机号");
		passwordEdit = (EditText) findViewById(R.id.edit_password);
		backImage = (ImageView) findViewById(R.id.back);
		phoneNumEdit = (EditText) findViewById(R.id.edit_phone_num);
		verifyCodeEdit = (EditText) findViewById(R.id.edit_yanzhengma);
		oldPhoneEdit = (EditText) findViewById(R.id.old_phone);
		// Shows the stored number so the user can see which number is being replaced.
		oldPhoneEdit.setText(oldPhone);
		verifyButton = (TimeButton) findViewById(R.id.approve_verify);
		// 为验证码按钮设置动态图标
		Drawable drawable = DrawableUtils.createTintedDrawable(this,R.drawable.icon_yzm,mainColorArgb );
		verifyButton.setBackground(drawable);
       // 设置验证码按钮的主色调
		verifyButton.setTextColor(mainColorArgb);
		
		registerLayout = (RelativeLayout) findViewById(R.id.rejest);

		// 动态创建带圆角的选择器
		Drawable linearcornerDrawable = DrawableUtils.createSelectorDrawable(
				mainColorArgb,
				pressedColorArgb,
				20.0F);
		registerLayout.setBackground(linearcornerDrawable);

		registerLayout.setOnClickListener(this);
		verifyButton.setOnClickListener(this);
		backImage.setOnClickListener(this);
		// 100000 ms gives a 100-second countdown once start() is called after a successful send.
		verifyButton.setCountdownSuffix("秒后重新获取").setIdleText("获取验证码").setMillisInFuture(100000L);
	}

	private int[] slots = new int[4];

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.back:
			this.finish();
			break;
		case R.id.rejest:
			// The checks run in order and only the first failing one is shown. For example, a
			// 3-digit code with the other fields filled shows the format message and sends
			// nothing.
			if (phoneNumEdit.getText().toString().trim().equals("")) {
				dialogBuilder.setMessage("手机号不能为空");
				 dialogBuilder.create().show();
			} else if (verifyCodeEdit.getText().toString().trim().equals("")) {	
				dialogBuilder.setMessage("验证码不能为空");
				 dialogBuilder.create().show();
			} else if (verifyCodeEdit.getText().toString().trim().length() != 4) {				
				dialogBuilder.setMessage("验证码格式不对");
				dialogBuilder.create().show();
			} else if (passwordEdit.getText().toString().equals("")) {			
				dialogBuilder.setMessage("密码不能为空");
				dialogBuilder.create().show();
            }else if(TextUtils.isEmpty(sentPhone)){
            	dialogBuilder.setMessage("请先获取验证码");
				dialogBuilder.create().show();
            } else if(!sentPhone.equals(phoneNumEdit.getText().toString().trim())){
            	dialogBuilder.setMessage("请使用发送验证码的手机号进行注册");
				dialogBuilder.create().show();
            }else  if (!savedPassword.equalsIgnoreCase(PasswordEncoder.encode(passwordEdit.getText().toString()))) {
            	dialogBuilder.setMessage("密码错误");
				dialogBuilder.create().show();
			}else {
				// The loading dialog is dismissed in fetchToken's failure path for action 2, and
				// in both changePhone callbacks.
				loadingDialog.show();
				fetchToken(2);
			}
			break;
		case R.id.approve_verify:
			/** 获取验证码的 **/
			verifyPhone();
			break;
		default:
			break;
		}
	}
	


	/**
	 * Accepts only an 11-character trimmed number that differs from the stored one and passes
	 * PhoneValidator. Each rejection shows a message and sends no request.
	 */
	public void verifyPhone() {
		if (this.phoneNumEdit.getText().toString().trim().length() == 11) {
			if(this.phoneNumEdit.getText().toString().trim().equals(oldPhone)){
				dialogBuilder.setMessage("手机号不能和原号码相同");
				dialogBuilder.create().show();
                return;
			}
			if ( PhoneValidator.isValid(this.phoneNumEdit
						.getText().toString().trim())) {
				// Disabling the button blocks repeat requests while the token and SMS calls are in
				// flight. It is re-enabled if either call fails.
				verifyButton.setEnabled(false);
				fetchToken(1);
			} else {
				dialogBuilder.setMessage("请输入正确的手机号");
				dialogBuilder.create().show();
			}
		} else if (this.phoneNumEdit.getText().toString().trim().length() == 0) {
			dialogBuilder.setMessage("手机号不能为空");
			phoneNumEdit.requestFocus();
			dialogBuilder.create().show();
		} else {
			dialogBuilder.setMessage("请输入正确的手机号");
			dialogBuilder.create().show();
			phoneNumEdit.requestFocus();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stops the countdown so its timer does not keep running after the screen is gone.
		verifyButton.stop();
	}

	/**
	 * Posts the wrapped token, the app key and the current number to the SMS endpoint.
	 */
	public void sendVerifyCode(String token) {
		RequestParams params = new RequestParams();
		params.addBodyParameter("token", token);
		params.addBodyParameter("belongsapptype",
				AppConfig.appKey);
		params.addBodyParameter("phone", phoneNumEdit.getText()
				.toString().trim());
		new HttpUtils().send(HttpRequest.HttpMethod.POST, AppConfig.randomCodeUrl,
				params, new RequestCallBack<String>() {
					@Override
					public void onFailure(HttpException arg0, String arg1) {
						System.out.println("arg1:"+arg1);
						Toast.makeText(hostContext, "获取验证码失败:"+arg1,Toast.LENGTH_SHORT)
								.show();
						verifyButton.setEnabled(true);
					}

					@Override
					public void onLoading(long arg0, long arg1, boolean arg2) {

					}

					@Override
					public void onStart() {

					}

					@Override
					public void onSuccess(ResponseInfo<String> arg0) {
						// The number is recorded before the body is parsed, so any HTTP success
						// counts as sent. This holds even when the JSON fails to parse or
						// returnMsg reports a problem.
						sentPhone = phoneNumEdit.getText().toString().trim();
						try {
							JSONObject json = new JSONObject(
									arg0.result);
							// A missing or null "data" leaves seqNo empty rather than keeping an
							// older value.
							seqNo = json.isNull("data") ? "" : json.getString("data");
							String returnCode = json.isNull("returnCode") ? "" : json
									.getString("returnCode");
							String returnMsg = json.isNull("returnMsg") ? "" : json
									.getString("returnMsg");
							// A server message, if present, takes the place of the default success
							// toast.
							if (!TextUtils.isEmpty(returnMsg)) {
								Toast.makeText(hostContext, returnMsg,
										Toast.LENGTH_SHORT).show();
							} else {
								Toast.makeText(hostContext, "短信发送成功，请耐心等候",
										Toast.LENGTH_SHORT).show();
							}
						} catch (JSONException e) {
							Logger2.log("发送验证码解析异常");
						}
						// The countdown starts after parsing whatever its outcome, including a
						// JSON exception. The button therefore stays locked for the full period.
						verifyButton.start();
					}
				});
	}
	
	
	
	
	   /**
	    * Sends the change request. Every value, including the app version name and app key, is
	    * Base64-encoded through Base64Util2 before posting, and only the token is sent as is.
	    */
	   public void changePhone(String token , 
			   String vsInData0, String vsInData1,
			   String vsInData2,
	   String vsInData3,
	   String vsInData15,
	   String seqNo1,
	   String requestCode
     ) { 
		   RequestParams params = new RequestParams();
		   params.addBodyParameter("token",token);
		   params.addBodyParameter("vsInData0", Base64Util2.base64Encode( vsInData0)); 
	       params.addBodyParameter("vsInData1", Base64Util2.base64Encode( vsInData1));
	      //手机号
	       params.addBodyParameter("vsInData2", Base64Util2.base64Encode( vsInData2));
	       params.addBodyParameter("vsInData3", Base64Util2.base64Encode(vsInData3));
	       params.addBodyParameter("vsInData15", Base64Util2.base64Encode( vsInData15));
	       params.addBodyParameter("vsInData18", Base64Util2.base64Encode( AppInfoUtils.getVersionName(hostContext)));
	       params.addBodyParameter("vsInData19", Base64Util2.base64Encode( AppConfig.appKey));
	       params.addBodyParameter("seqno", Base64Util2.base64Encode(seqNo1));
	       params.addBodyParameter("code", Base64Util2.base64Encode(requestCode));
	       // The extra query parameter is appended to the base URL, which must already contain a
	       // query string for the "&" to join correctly.
	       String url = AppConfig.generalAppUrl2 + "&vsDtype=3";
	       HttpUtils httpUtils = new HttpUtils();
	       httpUtils.send(HttpRequest.HttpMethod.POST,url, params,new RequestCallBack<String>() {
	      @Override
	       public void onFailure(HttpException arg0, String arg1) {
		  loadingDialog.dismiss();
		  dialogBuilder.setMessage("操作失败");
		  // The positive listener is reset to a plain dismiss so a finishing listener set by an
		  // earlier success does not run.
		  dialogBuilder.setPositiveButton("确定",new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.dismiss();
							}
						});
		  dialogBuilder.create().show();
	      }
	      @Override
	       public void onSuccess(ResponseInfo<String> arg0) {
		     loadingDialog.dismiss();
		     String infoString = arg0.result;
		     try {
	      updateInfo = JsonDataParser.parseUpdateInfo(infoString);
	      System.out.println("update.getVnResult():"+updateInfo.getVnResult());
	      // The server message is set before the branch, so both the success dialog and the
	      // failure dialog show it.
	      dialogBuilder.setMessage(updateInfo.getVsResultmsg());
	      // A vnResult of "0" is the only case treated as success; null or any other value goes to
	      // the plain dialog.
	      if(updateInfo.getVnResult()!= null && updateInfo.getVnResult().equals("0")){
		     CountEvent countEvent = AnalyticsEvents.createCountEvent(StatEvent.USERCHANGEINFO.getDescription(), "5", null, null);
		     CountEvent countEvent2 = AnalyticsEvents.createCountEventWithInfo(StatEvent.USERCHANGEINFO.getDescription(), "5", null, null, null, null);
		     AnalyticsEvents.trackCountEvent(Change_phone_Activity.this, StatEvent.USERCHANGEINFO.getCode()+"", countEvent, countEvent2);
		     // Each returned field is Base64-decoded and saved, replacing the values that onCreate
		     // read. The next screen that reads UserPrefs sees the new phone.
		     UserPrefs.saveId(Change_phone_Activity.this, Base64Util2.base64Decode(updateInfo.getVsOutData0()));
		     UserPrefs.setUserName(Change_phone_Activity.this, Base64Util2.base64Decode(updateInfo.getVsOutData1()));
		     UserPrefs.setPhone(Change_phone_Activity.this, Base64Util2.base64Decode(updateInfo.getVsOutData2()));
		     UserPrefs.setPassword(Change_phone_Activity.this, Base64Util2.base64Decode(updateInfo.getVsOutData3()));
		     UserPrefs.setHeadImage(Change_phone_Activity.this, Base64Util2.base64Decode(updateInfo.getVsOutData15()));
		     // The screen closes only when the user confirms the success dialog.
		     dialogBuilder.setPositiveButton("确定",new DialogInterface.OnClickListener() {
		    	 public void onClick(DialogInterface dialog,int which) {
			        dialog.dismiss();
				    finish();
			 }
			  });
		     dialogBuilder.create().show();
	      }else{
		     dialogBuilder.setPositiveButton("确定",new DialogInterface.OnClickListener() {
			   public void onClick(DialogInterface dialog,
					int which) {
				dialog.dismiss();
			  }
		   });
		dialogBuilder.create().show();
	    }
		  } catch (JSONException e) {
			 Logger2.log("更换手机号接口解析异常");
		  }
	 }
   });
 }
   
   /**
    * Requests a token, then dispatches on action. A value of 1 sends the SMS code, 2 submits the
    * change, and any other value does nothing further.
    */
   public void fetchToken(final int action) {
		new HttpUtils().send(HttpRequest.HttpMethod.GET, AppConfig.adsysTokenUrl,
				new RequestCallBack<String>() {
					@Override
					public void onFailure(HttpException arg0, String arg1) {
						Logger2.log("获取token失败");
						// Undoes the state the caller set up. Action 1 re-enables the code button,
						// and every other action dismisses the loading dialog.
						if (action == 1) {
							verifyButton.setEnabled(true);
						} else {
							loadingDialog.dismiss();
						}
						Toast.makeText(hostContext, "操作失败", Toast.LENGTH_SHORT).show();
					}

					@Override
					public void onSuccess(ResponseInfo<String> arg0) {
						String infoString = arg0.result;
						Logger2.log("获取token成功");
						try {
						JSONObject json = new JSONObject( infoString);
						//返回代码
						String stringReturnCode = json.isNull("returnCode") ? "" : json.getString("returnCode");
						String stringReturnMsg = json.isNull("returnMsg") ? "" : json.getString("returnMsg");
						JSONObject data = json.isNull("data") ? null : json.getJSONObject("data");
						// A missing "data" object or an empty token falls through to the failure
						// path below.
						if (data != null) {
							String token = data.isNull("token") ? "" : data.getString("token");
							String str = data.isNull("userId") ? "" : data.getString("userId");
							if (!TextUtils.isEmpty(token)) {
								//App标识
								String appKey = AppConfig.appKey;
								// The raw token is combined with the app key through
								// makeTimestampedToken, and only that result is sent to the later
								// calls.
								token = Base64Util2.makeTimestampedToken(
										token, appKey);
								// Form fields are read again at this point, so edits made while
								// the token was loading are what get sent.
								if (action == 1) {
									sendVerifyCode(token);
								} else if (action == 2) {
									//vsInData2  手机号
									//vsInData3  密码
									changePhone(token, userName, userId,
											phoneNumEdit.getText().toString().trim(), PasswordEncoder.encode(passwordEdit.getText().toString()),
											userCode,seqNo,verifyCodeEdit.getText().toString().trim());
								}
								// Returning here skips the failure call that follows for missing
								// data.
								return;
							}
						}
						// The failure handler is reused with null arguments so the button or
						// dialog is restored and the "操作失败" toast is shown.
						onFailure(null, null);
						} catch (JSONException e) {
							Logger2.log("获取token失败");
							onFailure(null, null);
						}
						
						
					}
				});
	}

	   /**
	    * Sends a "start" page event on each resume, paired with the "end" event in onPause under
	    * the same page key and title.
	    */
	   @Override
		protected void onResume() {
		   super.onResume();
		   PageEvent pageIdEvent = AnalyticsEvents
					.createPageEvent(
							PageRoute.CHANGEPHONE.getTitle(), null, null, null);

		   PageEvent pageEvent = AnalyticsEvents.createPageEventWithInfo(PageRoute.CHANGEPHONE.getTitle(), null, null, null, null, null);
			AnalyticsEvents.trackPageEvent(
					this, "start",
					PageRoute.CHANGEPHONE.getKey(),
					pageIdEvent, pageEvent);
	   }
	   
	   /*
		 * (non-Javadoc)
		 * 
		 * @see android.app.Activity#onPause()
		 */
		@Override
		protected void onPause() {
			super.onPause();
			// Builds the same two page events as onResume, but tags them "end".
			PageEvent pageIdEvent = AnalyticsEvents.createPageEvent(
					PageRoute.CHANGEPHONE.getTitle(), null, null,
					null);
			PageEvent pageEvent = AnalyticsEvents.createPageEventWithInfo(
					PageRoute.CHANGEPHONE.getTitle(), null, null,
					null, null, null);
			AnalyticsEvents.trackPageEvent(
					this, "end",
					PageRoute.CHANGEPHONE.getKey(),
					pageIdEvent, pageEvent);
		}
	   
}
