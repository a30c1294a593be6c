/*
 * Shows the user's red-bag balance and links to withdrawal, red-bag details and two help pages.
 * onCreate wires the buttons with withdrawal disabled, shows a loading overlay and calls
 * loadBalance. The balance response fills the amount and only then enables withdrawal. Withdrawal
 * is started for a result, and when MoneyTiXianActivity returns result "0" the balance is fetched
 * again.
 */
package com.valmelia.valmelia_gaode_demo.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.valmelia.valmelia_gaode_demo.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.ServerAddress;
import unnamed.ApiPaths2;

public class MoneyDetailActivity extends BaseActivity{
	
	
	private TextView moneyText;
	private Button withdrawButton;
	private RelativeLayout loadingDialog;
	private String baseUrl;
	private String userId = "";
	/**
	 * Raw balance string from the server; it stays "" until a load succeeds, and the withdraw
	 * handler parses it as a float.
	 */
	private String balance = "";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_moneydetail);
		baseUrl = ServerAddress.getServerUrl(this);
		userId = getIntent().getStringExtra("uid");
		loadingDialog = (RelativeLayout) findViewById(R.id.public_dialog);
		TextView title = (TextView) findViewById(R.id.title);
		title.setText("我的余额");
		((TextView) findViewById(R.id.redmingxi_text)).setText("红包明细");
		TextView help = (TextView) findViewById(R.id.hongbaohelp);
		TextView moreQuestion = (TextView) findViewById(R.id.morequestion);
		moneyText = (TextView) findViewById(R.id.money_num);
		withdrawButton = (Button) findViewById(R.id.tixian_money);
		// Disabled with a grey background until loadBalance succeeds, so withdrawal can't start
		// before a balance has been read.
		withdrawButton.setEnabled(false);
		withdrawButton.setBackgroundResource(R.drawable.mapbuttonpress_null_bg);
		LinearLayout Line_close = (LinearLayout) findViewById(R.id.line_close);
		LinearLayout Line_share = (LinearLayout) findViewById(R.id.line_share);
		Line_share.setVisibility(View.VISIBLE);
		withdrawButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				
				if (!userId.equals("")) {
					try {
						// Example: "12.50" parses to 12.5 and opens withdrawal; "9.99" shows the
						// under-10 toast; an empty or non-numeric balance throws and is only
						// logged.
						float money = Float.parseFloat(balance);
						if (money>=10) {
							//进入提现页面
							if (!balance.equals("")) {
								Intent inWdraw = new Intent(MoneyDetailActivity.this,MoneyTiXianActivity.class);
								inWdraw.putExtra("uid", userId);
								inWdraw.putExtra("moneyNum", balance);
								// Request code 1001; onActivityResult does not check it and relies
								// on the "result" extra instead.
								startActivityForResult(inWdraw, 1001);
							}
						}else {
							Toast.makeText(MoneyDetailActivity.this, "您的余额不足10元无法提现", Toast.LENGTH_SHORT).show();
						}
					} catch (Exception e) {
						Log.i("OTH", "获取金额异常请稍后再试");
					}
				}
			}
		});
		
		Line_close.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
		
		Line_share.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				
				// 进入红包明细
				if (!TextUtils.isEmpty(userId)) {
					startActivity(new Intent(MoneyDetailActivity.this,
							RedBagMingXiActivity.class).putExtra("uid", userId));
				} else {
					Toast.makeText(MoneyDetailActivity.this, "请重新登录",
							Toast.LENGTH_SHORT).show();
				}
			
				
			}
		});
		
		
		help.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// type "1" opens the red-bag guide list and type "2" the common-questions list in
				// MoreQuestionActivity.
				startActivity(new Intent(MoneyDetailActivity.this,MoreQuestionActivity.class).putExtra("type", "1"));
			}
		});
		
		moreQuestion.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(MoneyDetailActivity.this,MoreQuestionActivity.class).putExtra("type", "2"));
			}
		});
		
		loadingDialog.setVisibility(View.VISIBLE);
		loadBalance(userId);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The withdrawal screen sets "0" only after a successful withdrawal, so the balance is
		// reloaded just in that case.
		String isTure = data.getStringExtra("result");
		if (isTure.equals("0")) {
			loadBalance(userId);
		}
	}
	/**
	 * 获取用户余额
	 * @param uid
	 */
	public void loadBalance(String uid){
		String areaid = BasicmapActivity.areaId;
		HttpUtils util = new HttpUtils();
		// The uid is appended directly after balancePath, and the current time in milliseconds
		// makes every request URL distinct.
		String url = baseUrl + ApiPaths2.balancePath + uid + "&areaid=" + areaid+"&time="+System.currentTimeMillis();
		Log.i("JSON", "获取用户红包余额地址："+url);
		util.send(HttpRequest.HttpMethod.GET, url, new RequestCallBack<String>() {
			@Override
			public void onFailure(HttpException arg0, String arg1) {
				// On failure only the overlay is hidden; balance stays as it was and withdrawal
				// stays disabled on first load.
				loadingDialog.setVisibility(View.GONE);
			}
			@Override
			public void onSuccess(ResponseInfo<String> arg0) {
				loadingDialog.setVisibility(View.GONE);
				String result = arg0.result;
				Log.i("JSON", "我的余额："+result);
				try {
					// The response is expected as a JSON array, and only its first object is read.
					JSONObject json = new JSONArray(result).getJSONObject(0);
					String customerid = json.isNull("customerid") ? ""
							: json.getString("customerid");
					String customername = json.isNull("customername") ? ""
							: json.getString("customername");
					// Read from the field spelled "redpacket_momey"; a null value gives "".
					balance = json.isNull("redpacket_momey") ? ""
							: json.getString("redpacket_momey");
					moneyText.setText(balance);
					// Enabled after any parsed response, even with an empty balance; the click
					// handler then rejects a value that won't parse.
					withdrawButton.setEnabled(true);
					withdrawButton.setBackgroundResource(R.drawable.buttonpress_bg);
				} catch (JSONException e) {
					Log.i("JSON", "获取我的余额解析错误");
				}
			}
		});
	}
	
	
}
