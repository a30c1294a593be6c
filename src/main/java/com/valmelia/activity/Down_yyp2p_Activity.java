/*
 * Lets the user download a package file through DownloadService and shows its progress. The
 * download button toggles between sending ACTION_START and ACTION_STOP to the service with the
 * same FileIfo, and downloadState records which one is next. Progress arrives as "ACTION_UPDATE"
 * broadcasts through a receiver registered in onCreate and unregistered in onDestroy. Setting the
 * static finishOnResume closes the screen the next time it resumes.
 */
package com.valmelia.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valmelia.bean.FileIfo;
import com.valmelia.service.DownloadService;
import com.valmelia.xiushui.R;

import unnamed.ColorUtils;
import unnamed.Logger2;
import unnamed.UserPrefs;

/**
 * 下载
 */
public class Down_yyp2p_Activity extends Activity {
	private Button downloadButton, stopButton;
	private TextView nameView;
	private ProgressBar progressBar;
	FileIfo fileInfo;
	private TextView percentView;
	public static boolean finishOnResume = false;
	TextView msgView;
	RelativeLayout relateLayout;
	// 下载状态，0未下载 1下载中
	int downloadState = 0;

	@Override
	@SuppressLint("NewApi")
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.down);
		initViews();
		// Touches outside the window do not close it; the stop button closes it explicitly.
		setFinishOnTouchOutside(false);
		IntentFilter filter = new IntentFilter();
		filter.addAction("ACTION_UPDATE");
		registerReceiver(progressReceiver, filter);
		// The same FileIfo goes into both the start and stop intents, with its URL built from
		// AppConfig.baseUrl.
		fileInfo = new FileIfo(0,"homeviewer.apk", unnamed.AppConfig.baseUrl + "/homeviewer.apk", 0, 0);

		nameView.setText("智能看家下载");
		downloadButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// State 0 starts the download and switches the button to 暂停. State 1 stops it and
				// switches back to 下载.
				if (downloadState == 0) {// 未下载
					Intent intent = new Intent(Down_yyp2p_Activity.this, DownloadService.class);
					intent.setAction("ACTION_START");
					intent.putExtra("fileifo", fileInfo);
					startService(intent);
					msgView.setVisibility(View.GONE);
					relateLayout.setVisibility(View.VISIBLE);
					downloadButton.setText("暂停");
					downloadState = 1;
				} else {
					Intent intent = new Intent(Down_yyp2p_Activity.this, DownloadService.class);
					intent.setAction("ACTION_STOP");
					intent.putExtra("fileifo", fileInfo);
					startService(intent);
					downloadButton.setText("下载");
					downloadState = 0;
				}
			}
		});
		stopButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				finish();
			}
		});
	}

	BroadcastReceiver progressReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if ("ACTION_UPDATE".equals(intent.getAction())) {
				// "finished" is shown directly as a percentage, and a missing extra shows 0. Any
				// update also forces the state to downloading, so the next tap sends a stop.
				progressBar.setProgress(intent.getIntExtra("finished", 0));
				percentView.setText(intent.getIntExtra("finished", 0) + "%");
				Logger2.debug("下载");
				msgView.setVisibility(View.GONE);
				relateLayout.setVisibility(View.VISIBLE);
				downloadState = 1;
				downloadButton.setText("暂停");
			}
		}
	};

	private void initViews() {
		View mBaseTitle_ll = findViewById(R.id.layout_maintitle_bg);
		String colorText = UserPrefs.getMainColor(this);
		int color = ColorUtils.parseColor(colorText);
		ColorUtils.parseColor("80" + colorText);
		mBaseTitle_ll.setBackgroundColor(color);
		downloadButton = (Button) findViewById(R.id.download_bt);
		stopButton = (Button) findViewById(R.id.stop_bt);
		nameView = (TextView) findViewById(R.id.name_tv);
		progressBar = (ProgressBar) findViewById(R.id.myprogressBar);
		percentView = (TextView) findViewById(R.id.pro_text);
		msgView = (TextView) findViewById(R.id.msg);
		relateLayout = (RelativeLayout) findViewById(R.id.relate);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		Logger2.debug("ondesto:");
		// Pairs with the registerReceiver call in onCreate.
		unregisterReceiver(progressReceiver);
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The flag is cleared after finishing so that a later instance is not closed as well.
		if (finishOnResume) {
			finish();
			finishOnResume = false;
		}
	}
}
