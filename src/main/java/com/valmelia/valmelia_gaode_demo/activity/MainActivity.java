/*
 * Entry screen whose single button opens BasicmapActivity; it keeps no other state.
 */
package com.valmelia.valmelia_gaode_demo.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;

import com.valmelia.valmelia_gaode_demo.R;

public class MainActivity extends Activity {
	private Button mapButton;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		initViews();
		// initViews must run first so mapButton is bound before the listener is attached.
		mapButton.setOnClickListener(new OpenMapListener());
	}

	private void initViews() {
		mapButton = (Button) findViewById(R.id.btn_gaodemap);
	}

	public class OpenMapListener implements OnClickListener {

		@Override
		public void onClick(View arg0) {
			startActivity(new Intent(MainActivity.this,BasicmapActivity.class));
		}
	}
}
