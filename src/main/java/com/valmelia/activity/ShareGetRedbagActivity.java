/*
 * Shows a number passed as "RedbagNum" over the previous screen with a custom entry animation, or,
 * when "flag" is "1", the "responseMsg" text in place of the number and its labels. Its three
 * exits, the close icon, the share button and the back key, each clear the layout background,
 * return result code 1003 with an "isToShare" extra, finish and play the same exit animation. The
 * close icon and back key send "1" and the share button sends "0".
 */
package com.valmelia.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valmelia.xiushui.R;

public class ShareGetRedbagActivity extends Activity {

	private String redbagNum = "0";
	private LinearLayout redbagLayout;
	private String responseMsg = "";
	private String flag = "0";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Called before super.onCreate so this activity opens with the scale and alpha animations
		// instead of the default transition.
		overridePendingTransition(R.anim.my_scale_img_action, R.anim.my_alpha_img_action);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_sharegetredbag);
		redbagNum = getIntent().getStringExtra("RedbagNum");
		responseMsg = getIntent().getStringExtra("responseMsg");
		// flag is read with no default, so it is null when a caller leaves out "flag".
		flag = getIntent().getStringExtra("flag");
		// getStringExtra gives null for a missing extra, so a null or empty value both show "0".
		if (TextUtils.isEmpty(redbagNum)) {
			redbagNum = "0";
		}

		redbagLayout = (LinearLayout) findViewById(R.id.layout_redbag);
		ImageView closeICON = (ImageView) findViewById(R.id.share_redbag_close);
		TextView RedBagNum = (TextView) findViewById(R.id.share_redbag_num);
		RedBagNum.setText(redbagNum);
		TextView toShare = (TextView) findViewById(R.id.share_redbag_toshare);
		TextView textView111 = (TextView) findViewById(R.id.textView_111);
		TextView textView222 = (TextView) findViewById(R.id.textView_222);
		TextView textViewyuan = (TextView) findViewById(R.id.textView_yuan);
		TextView textView_message = (TextView) findViewById(R.id.textView_message);

		// Only the exact string "1" switches to message mode; null or any other flag keeps the
		// number layout.
		if ("1".equals(flag)) {
			textView111.setVisibility(View.INVISIBLE);
			textView222.setVisibility(View.INVISIBLE);
			RedBagNum.setVisibility(View.GONE);
			textViewyuan.setVisibility(View.GONE);
			textView_message.setVisibility(View.VISIBLE);
			textView_message.setText(responseMsg);
		}
		closeICON.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// The background is cleared before finish so the closing animation plays over a
				// transparent layout.
				redbagLayout.setBackgroundColor(Color.TRANSPARENT);
				Intent intentRedbagToShare = new Intent();
				intentRedbagToShare.putExtra("isToShare", "1");
				setResult(1003, intentRedbagToShare);
				finish();
				overridePendingTransition(R.anim.hyperspace_in_img, R.anim.scale_small_img);
			}
		});

		toShare.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				redbagLayout.setBackgroundColor(Color.TRANSPARENT);
				Intent intentRedbagToShare = new Intent();
				// Share sends "0", where close and back send "1"; the caller reads isToShare under
				// result code 1003.
				intentRedbagToShare.putExtra("isToShare", "0");
				setResult(1003, intentRedbagToShare);
				finish();
				overridePendingTransition(R.anim.hyperspace_in_img, R.anim.scale_small_img);
			}
		});
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Stays false for keys other than back, which are reported as unhandled without calling
		// super.
		boolean isDown = false;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			isDown = true;
			redbagLayout.setBackgroundColor(Color.TRANSPARENT);
			Intent intentRedbagToShare = new Intent();
			intentRedbagToShare.putExtra("isToShare", "1");
			setResult(1003, intentRedbagToShare);
			finish();
			overridePendingTransition(R.anim.hyperspace_in_img, R.anim.scale_small_img);
		}
		return isDown;
	}
}
