/*
 * Shows a red-bag amount passed in the "mOMEY" extra on a screen without a title bar; Back closes
 * it.
 */
package com.valmelia.valmelia_gaode_demo.activity;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Window;
import android.widget.TextView;

import com.valmelia.valmelia_gaode_demo.R;

public class OpenBagDetailActivity extends BaseActivity {
	
	private TextView moneyText;
	private String money ;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Must come before super.onCreate and setContentView, since window features are fixed once
		// content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_openbagdetail);
		money = getIntent().getStringExtra("mOMEY");
		initViews();
	}

	private void initViews() {
		moneyText = (TextView) findViewById(R.id.openhongbaomoney);
		moneyText.setText(money);
	}
	
	@Override 
	 public boolean onKeyDown(int keyCode, KeyEvent event) { 
	     if (keyCode == KeyEvent.KEYCODE_BACK) { 
	    	 finish();
	     } 
	     return true; 
	 }
}
