/*
 * Receives a url from a push notification intent, stores it in the user preferences under tsUrl,
 * then opens GuidePagerActivity and closes itself.
 */
package com.valmelia.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;

import unnamed.Logger2;

@SuppressLint("NewApi")
public class Notify_WebActivity extends BaseActivity {
	private SharedPreferences sp;
	private String url = "";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		try {
		sp = getSharedPreferences("user", MODE_PRIVATE);
		url = getIntent().getStringExtra("url");
		Logger2.log("接收到推送传递来的url：" + url);
			SharedPreferences.Editor e2 = sp.edit();
			e2.putString("tsUrl", url);
			e2.commit();
			startActivity(new Intent(this, GuidePagerActivity.class));
			this.finish();
		} catch (Exception e) {
			// Any failure while storing still sends the user on to the guide screen, so this
			// activity never stays open.
			startActivity(new Intent(this, GuidePagerActivity.class));
			this.finish();
		}
	}
}
