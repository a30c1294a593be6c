/*
 * Shows the web page named by the "advUrl" intent extra in a full-screen, hardware-accelerated
 * window, with a transparent status bar from Lollipop on. onCreate reads the URL and finishes at
 * once when it is null or empty. Otherwise it hands the URL and the lin_webad container to
 * WebViewBuilder. The back and close buttons both just finish, and onPause finishes too, so the
 * page never outlives leaving the foreground.
 */
package com.valmelia.activity;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.valmelia.xiushui.R;

import unnamed.WebViewBuilder;

@SuppressLint({ "NewApi", "SetJavaScriptEnabled" })
public class ShowAdActivity extends BaseWebActivity {

	private ImageView closeButton;
	private ImageView backButton;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		getWindow().setFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED,
				WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);

		// From Lollipop, the translucent bar flags are cleared and layout extends under the status
		// bar so the page shows through it; setStatusBarColor only takes effect with
		// FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS set.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			Window window = getWindow();
			window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS
					| WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
			window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
					| View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
			window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
			window.setStatusBarColor(Color.TRANSPARENT);
		}

		setContentView(R.layout.activity_showad);
		getWindow().setFormat(PixelFormat.TRANSLUCENT);
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE
				| WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);

		String advUrl = getIntent().getStringExtra("advUrl");

		// Returns before any view lookup, so with no URL no listeners or web view are created.
		if (TextUtils.isEmpty(advUrl)) {
			finish();
			return;
		}

		backButton = (ImageView) this.findViewById(R.id.back);
		closeButton = (ImageView) this.findViewById(R.id.close);

		backButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

		closeButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

		LinearLayout layout = (LinearLayout) findViewById(R.id.lin_webad);
		WebViewBuilder.addWebView(layout, this, advUrl);
	}

	// Passes every key to the base class unchanged.
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onPause() {
		super.onPause();
		// The ad page closes as soon as it leaves the foreground
		finish();
	}
}
