/*
 * Runs the red-bag opening screen. Intent extras supply the user id, bag number, amount and shop
 * image and name, and the open button starts a spin animation. Two seconds later a GET request
 * tells the server the bag is opened. The click goes through the handler so the delay can be
 * scheduled on the main thread. Only a server vnResult of "0" swaps the closed-bag layout for the
 * opened one showing the amount; a network failure stops the spin and resets the button.
 */
package com.valmelia.valmelia_gaode_demo.activity;

import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.valmelia.valmelia_gaode_demo.R;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.ServerAddress;
import unnamed.ApiPaths2;

@SuppressLint("NewApi")
public class GetRedBagActivity extends Activity{

	private Button openButton;
	private RelativeLayout redBagLayout;
	private RelativeLayout openedBagLayout;
	private ImageView closeButton;
	private TextView moneyText;
	private TextView personText;
	private TextView nameText;
	private ImageView avatarImage;
	
	private String userId = "";
	private String bagNo = "";
	private String money = "";
	
	private String baseUrl;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Window features must be requested before content is set, so this call comes before
		// setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_getredbag);
		baseUrl = ServerAddress.getServerUrl(this);
		// Extras are read with these exact keys, including "mOMEY"; a missing extra makes the
		// field null, replacing its "" default.
		userId = getIntent().getStringExtra("userID");
		bagNo = getIntent().getStringExtra("bagNO");
		money = getIntent().getStringExtra("mOMEY");
		shopImage = getIntent().getStringExtra("shopImg");
		shopName = getIntent().getStringExtra("shopName");
		initViews();
	}

	private void initViews() {
		closeButton = (ImageView) findViewById(R.id.close_red);
		openButton = (Button) findViewById(R.id.iv_chai);
		redBagLayout = (RelativeLayout) findViewById(R.id.rl_hongbao);
		openedBagLayout = (RelativeLayout) findViewById(R.id.rl_chaihongbao);
		moneyText = (TextView) findViewById(R.id.openhongbaomoney);
		personText = (TextView) findViewById(R.id.tv_openhongbaoperson);
		avatarImage = (ImageView) findViewById(R.id.iv_hongbaoperson);
		nameText = (TextView) findViewById(R.id.tv_hongbaoperson1);
		// With no shop image URL a bundled drawable is shown; otherwise BitmapUtils loads the URL
		// into the avatar asynchronously.
		if (TextUtils.isEmpty(shopImage)) {
			avatarImage.setImageResource(R.drawable.icon_qczl);
		}else {
			BitmapUtils bUtils = new BitmapUtils(GetRedBagActivity.this);
			bUtils.display(avatarImage, shopImage);
		}
		nameText.setText(shopName);
		personText.setText(shopName);

		openButton.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The click is routed through the handler instead of calling openRedBag directly,
				// so the animation starts now and the request follows after a delay.
				handler.sendEmptyMessage(1001);
			}
		});
		closeButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
	
	/**
	 * Created on the main thread, so its messages and the posted runnable run there; message 1001
	 * starts the spin and schedules openRedBag 2000 ms later.
	 */
	Handler handler = new Handler(){
		public void handleMessage(Message msg) {
			if (msg.what == 1001) {
				startRotateAnimation();
				// open the bag on the server after the coin has spun a while
				handler.postDelayed(new Runnable() {
					public void run() {
						openRedBag(userId,bagNo);
					}
				}, 2000);
			}else if(msg.what == 1002){
				
			}
		};
	};
	
	/**
	 * Filled from intent extras in onCreate before initViews reads them for the avatar and name
	 * labels.
	 */
	private String shopImage = "";
	private String shopName = "";

	/**
	 * Kept so the failure callback can cancel the spin that startRotateAnimation began.
	 */
	private ObjectAnimator rotateAnimator;

	private void startRotateAnimation() {
		ObjectAnimator animator = ObjectAnimator.ofFloat(openButton, "rotationY", 0F, 360F);
		// -1 is ValueAnimator.INFINITE and 1 is RESTART, so the button turns 0 to 360 degrees
		// around its vertical axis every 1300 ms until cancelled.
		animator.setRepeatCount(-1);
		animator.setRepeatMode(1);
		animator.setDuration(1300);
		animator.start();
		rotateAnimator = animator;
	}
	@Override 
	 public boolean onKeyDown(int keyCode, KeyEvent event) { 
	     if (keyCode == KeyEvent.KEYCODE_BACK) { 
	    	 finish();
	     } 
	     return true; 
	 }
	
	/**
	 * 通知后台领取红包
	 */
	public void openRedBag(String userId,String bagNo) {
	HttpUtils httpUtils = new HttpUtils();
	// areaId is a static field on BasicmapActivity, read at request time, so it holds whatever the
	// map screen last stored.
	String areaid = BasicmapActivity.areaId;
	// 通知服务端领取红包
	String url = baseUrl+ ApiPaths2.openRedBagPath + "&vsInData1=" + userId + "&vsInData2=" + bagNo
			+ "&areaid=" + areaid;
	Log.i("JSON", "通知后台已拆开红包"+url);
	httpUtils.send(HttpRequest.HttpMethod.GET, url,
			new RequestCallBack<String>() {
				@Override
				public void onFailure(HttpException arg0, String arg1) {
					if (rotateAnimator != null) {
						rotateAnimator.cancel();
					}
					// Cancelling leaves the button at whatever angle it had reached, so rotation
					// is reset to 0 to show it face-on.
					openButton.setRotationY(0F);
					Toast.makeText(GetRedBagActivity.this, "网络异常，请稍后重试", Toast.LENGTH_SHORT).show();
				}

				@Override
				public void onSuccess(ResponseInfo<String> arg0) {
					String result2 = arg0.result;
					System.out.println("通知返回数据："+result2);
					JSONObject json;
					try {
						json = new JSONObject(result2);
						// A missing or null vnResult becomes "" and goes to the error branch; only
						// the exact string "0" counts as success.
						String resultCode = json.isNull("vnResult") ? "" : json
								.getString("vnResult");
						
						//返回信息
						String resultmsg = json.isNull("vsResultmsg") ? "" : json.getString("vsResultmsg");
						if (resultCode.equals("0")) {
							redBagLayout.setVisibility(View.GONE);
							// The amount shown comes from the intent extra, not from the server
							// response.
							moneyText.setText(money);
							openedBagLayout.setVisibility(View.VISIBLE);
							
						} else {
							// Any non-"0" code shows the server's vsResultmsg, or an empty toast
							// when it was absent.
							Toast.makeText(GetRedBagActivity.this, "" + resultmsg, Toast.LENGTH_SHORT).show();
						}
					} catch (JSONException e1) {
						System.out.println("解析错误");
					}

				}
			});
	}
}
