/*
 * Collects an Alipay account and submits a withdrawal of the amount passed in by the balance
 * screen. The account field is prefilled from the "Alipay" entry in the "user" preferences. The
 * submit button validates it, asks for confirmation in a MessageDialog, then POSTs uid, amount,
 * account, areaId and a timestamp. On vnResult "0" the account is saved and the screen finishes
 * with result "0"; every exit returns result code 300 with a "result" extra the caller uses to
 * decide whether to reload.
 */
package com.valmelia.valmelia_gaode_demo.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.valmelia.valmelia_gaode_demo.R;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.MessageDialog;
import unnamed.ServerAddress;
import unnamed.ApiPaths2;

public class MoneyTiXianActivity extends BaseActivity {

	
	
	
	private EditText alipayEdit;
	private String userId = "";
	private String moneyNum = "";
	private String baseUrl;
	private TextView amountText;
	private RelativeLayout loadingDialog;
	
	/**
	 * Returned in the "result" extra on close or Back; it starts as "1" and becomes "0" only after
	 * a successful withdrawal.
	 */
	private String result = "1";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_moneytixian);
		SharedPreferences sp = getSharedPreferences("user", Context.MODE_PRIVATE);
		baseUrl =  ServerAddress.getServerUrl(this);
		userId = getIntent().getStringExtra("uid");
		moneyNum = getIntent().getStringExtra("moneyNum");
		loadingDialog = (RelativeLayout) findViewById(R.id.public_dialog);
		alipayEdit = (EditText) findViewById(R.id.alipay_edit);
		amountText = (TextView) findViewById(R.id.tixiannum);
		// Shows the moneyNum string exactly as passed in, without reformatting.
		amountText.setText("¥ "+moneyNum);
		((TextView) findViewById(R.id.title)).setText("提现");
		((LinearLayout) findViewById(R.id.line_close)).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Intent data = new Intent();
				data.putExtra("result", result);
				// Result code 300 is used on every exit; the caller reads only the extra.
				setResult(300, data);
				finish();
			}
		});
		
		((Button) findViewById(R.id.tixian_bnt)).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Trimmed, so spaces at either end are dropped before the checks below, while
				// spaces inside are rejected.
				final String alipayNum = alipayEdit.getText().toString().trim();
				
				// uid and amount come from the intent; if either is empty the user is told to
				// refresh the balance instead.
				if (!userId.equals("") && !moneyNum.equals("")) {
					if (TextUtils.isEmpty(alipayNum)) {
						Toast.makeText(MoneyTiXianActivity.this, "请填写您要提现支付宝账号", Toast.LENGTH_SHORT).show();
					}else if (alipayNum.contains(" ")) {
						Toast.makeText(MoneyTiXianActivity.this, "请检查您的支付宝账号，不能包含空格键", Toast.LENGTH_SHORT).show();
					}else {
						MessageDialog.Builder builder = new MessageDialog.Builder(MoneyTiXianActivity.this);
				        builder.setContent("是否提现到当前支付宝账户：\n \n"+alipayNum);
				        builder.setTitle("提示");
				        builder.setPositiveButton("确定",
				                new android.content.DialogInterface.OnClickListener() {
				                    @Override
				                    public void onClick(DialogInterface dialog,
				                            int which) {
				                        dialog.dismiss();
				                        // The dialog is dismissed before submitting; alipayNum is
				                        // final so this callback can capture it.
				                        submitWithdraw(userId,moneyNum,alipayNum);
				                    }
				                });
				        builder.setNegativeButton("取消",
				                new android.content.DialogInterface.OnClickListener() {

				                    @Override
				                    public void onClick(DialogInterface dialog,
				                            int which) {
				                        dialog.dismiss();
				                    }
				                });
				        try {
				        	// Any exception from showing the dialog is swallowed, leaving no
				        	// dialog and no request.
				        	builder.create().show();
						} catch (Exception e) {
						}
					}
				}else {
					Toast.makeText(MoneyTiXianActivity.this, "用户信息异常,请刷新金额", Toast.LENGTH_SHORT).show();
				}
				
			}
		});
		
		

		
		// The account saved after the last successful withdrawal, or "" on first use.
		String saveAlipayNum = sp.getString("Alipay", "");
		
		alipayEdit.setText(saveAlipayNum.trim());
		if (saveAlipayNum.trim().length()>0) {
			// Puts the cursor after the prefilled text so editing starts at its end.
			alipayEdit.setSelection(saveAlipayNum.trim().length());
		}
	}
	
	
	
	
	/**
	 * 提现
	 * @param uid
	 */
	public void submitWithdraw(String uid,String money,final String alipayNum){
		// The overlay stays up for the request, and both callbacks hide it.
		loadingDialog.setVisibility(View.VISIBLE);
		HttpUtils util = new HttpUtils();
		String areaid = BasicmapActivity.areaId;
		RequestParams params = new RequestParams();
		// Sent as POST body fields rather than a query string; time is the current milliseconds as
		// text.
		params.addBodyParameter("vsInData1", uid);
		params.addBodyParameter("vsInData2", money);
		params.addBodyParameter("vsInData3", alipayNum);
		params.addBodyParameter("areaid", areaid);
		params.addBodyParameter("time", System.currentTimeMillis()+"");
		String url =  baseUrl + ApiPaths2.withdrawPath;
		util.send(HttpRequest.HttpMethod.POST, url,params,new RequestCallBack<String>() {
			@Override
			public void onFailure(HttpException arg0, String arg1) {
				loadingDialog.setVisibility(View.GONE);
			}
			@SuppressLint("NewApi")
			@Override
			public void onSuccess(ResponseInfo<String> arg0) {
				loadingDialog.setVisibility(View.GONE);
				String result = arg0.result;
				Log.i("JSON", "提现结果："+result);
				try {
					JSONObject json = new JSONObject(result);
					String resultCode = json.isNull("vnResult") ? "" : json
							.getString("vnResult");
					String resultMessg =json.isNull("vsResultmsg") ? "" : json.getString("vsResultmsg");
					// Only the exact string "0" counts as success; a null vnResult becomes "" and
					// the server message is shown.
					if (resultCode.equals("0")) {	
						
						SharedPreferences sp = getSharedPreferences("user", Context.MODE_PRIVATE);
						// Saves the field's text as it is when the response arrives, which is what
						// gets prefilled next time.
						String aliPayNum = alipayEdit.getText().toString().trim();
						SharedPreferences.Editor edit = sp.edit();
						edit.putString("Alipay", aliPayNum);
						edit.apply();
						
						// Qualified because the local variable result shadows this field.
						MoneyTiXianActivity.this.result = "0";
						Toast.makeText(MoneyTiXianActivity.this, ""+resultMessg, Toast.LENGTH_SHORT).show();
						Intent data = new Intent();
						data.putExtra("result", "0");
						setResult(300, data);
						finish();
					} else {
						Toast.makeText(MoneyTiXianActivity.this, ""+resultMessg, Toast.LENGTH_SHORT).show();
					}
				} catch (JSONException e) {
					// A body that isn't a JSON object is only logged, and the screen stays open.
					Log.i("JSON", "获取我的余额解析错误");
				}
			}
		});
	}
	
	@Override 
	 public boolean onKeyDown(int keyCode, KeyEvent event) { 
	     if (keyCode == KeyEvent.KEYCODE_BACK) { 
	    	 Intent data = new Intent();
				data.putExtra("result", result);
				setResult(300, data);
				finish();
	     } 
	     return false; 
	 }
}
