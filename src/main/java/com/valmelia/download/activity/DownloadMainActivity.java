/*
 * Shows the downloads held by a shared download manager, lets the user start, pause, resume, retry
 * and remove them, and opens finished files. onCreate reads the optional "loadUrl" and "fileName"
 * extras. An apk-like URL is recorded on the manager, and when both extras are non-empty a new
 * download is queued under the external-storage download folder. The adapter reads every row
 * straight from the manager by position, so each change to the manager is followed by
 * notifyDataSetChanged to redraw. Page start and end events go to analytics in onResume and
 * onPause.
 */
package com.valmelia.download.activity;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.ralbenia.analytics.data.message.PageEvent;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.DbException;
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.util.LogUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.valmelia.activity.BaseActivity;
import com.valmelia.download.service.BaseMoreDownloadHolder;
import com.valmelia.download.service.MoreDownloadInfo;
import com.valmelia.download.service.MoreDownloadManager;
import com.valmelia.download.service.MoreDownloadRequestCallBack;
import com.valmelia.download.service.MoreDownloadService;
import com.valmelia.xiushui.R;

import java.io.File;
import java.io.IOException;
import java.lang.ref.WeakReference;

import unnamed.AnalyticsEvents;
import unnamed.ColorUtils;
import unnamed.DateUtils2;
import unnamed.IntentUtils;
import unnamed.Logger2;
import unnamed.PageRoute;
import unnamed.SimpleDialog;
import unnamed.UserPrefs;

public class DownloadMainActivity extends BaseActivity {
	/**
	 * Used only by the download button handler enterBtn, and built from the configured base URL.
	 */
	private String url = unnamed.AppConfig.baseUrl + "/parkinglot.apk";// 默认下载地址
	@ViewInject(R.id.lv_content)
	private ListView lv_content;
	@ViewInject(R.id.btn_download)
	private Button btn_download;
	@ViewInject(R.id.btn_downloadList)
	private Button btn_downloadList;
	/**
	 * Created in onCreate after view injection; onRestart and the row handlers rely on it being
	 * set.
	 */
	private DownloadItemAdapter adapter;
	private MoreDownloadManager downloadManager;
	/**
	 * Starts as red and is replaced in onCreate by the user's parsed main color, which also themes
	 * the error dialog in openFile.
	 */
	private int color = Color.RED;
	@Override
	protected void onRestart() {
		// Redraws on return because download states may have changed while another screen, such as
		// the list page, was in front.
		adapter.notifyDataSetChanged();
		super.onRestart();
	};
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_download_main);
		// Both extras may be absent, in which case the screen only shows the existing downloads.
		String loadUrl = getIntent().getStringExtra("loadUrl");
		String fileName = getIntent().getStringExtra("fileName");
		View mainBg = findViewById(R.id.layout_main_bg);
		View titleBg = findViewById(R.id.layout_maintitle_bg);
		String mainColor = UserPrefs.getMainColor(this);
		color = ColorUtils.parseColorWithFallback(mainColor);
		ColorUtils.parseColorWithFallback(
				"80" + mainColor);
		mainBg.setBackgroundColor(color);
		titleBg.setBackgroundColor(color);
		ImageView backBtn = (ImageView) findViewById(R.id.back);
		TextView threeTitle = (TextView) findViewById(R.id.threetitle);
		threeTitle.setBackgroundResource(R.drawable.default_text_bg);
		threeTitle.setVisibility(View.VISIBLE);
		threeTitle.setText("列表管理");

		backBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
		threeTitle.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(DownloadMainActivity.this,
						DownloadList.class);
				startActivity(intent);
			}
		});

		TextView tview = (TextView) findViewById(com.daasuu.ei.R.id.title);
		tview.setText("下载");
		downloadManager = MoreDownloadService
				.getDownloadManager(getApplicationContext());// 获取下载管理

		if (downloadManager != null && !TextUtils.isEmpty(loadUrl)) {
			// Only these three spellings match, so a URL containing ".aPk" is not recorded as the
			// last download URL.
			if (loadUrl.contains(".apk") || loadUrl.contains(".Apk")
					|| loadUrl.contains(".APK")) {
				downloadManager.setLastDownLoadUrl(loadUrl);// 设置最后下载路径
			}

		}

		// Fields marked with ViewInject stay null until this call, so lv_content must not be
		// touched before it; it also binds btn_download to enterBtn through its OnClick
		// annotation.
		ViewUtils.inject(this);// 初始化控件
		adapter = new DownloadItemAdapter();
		lv_content.setAdapter(adapter);

		lv_content.setOnItemClickListener(new AdapterView.OnItemClickListener() { // 列表点击打开已下载完成的文件

					@SuppressLint("SdCardPath")
					@Override
					public void onItemClick(AdapterView<?> arg0, View arg1,
							int arg2, long arg3) {
						// The row position maps directly to the manager index because the adapter
						// uses the same positions.
						MoreDownloadInfo downloadInfo = downloadManager
								.getDownloadInfo(arg2);
						Logger2.info("当前状态:" + downloadInfo.getState().name());
						Logger2.info(
								"当前文件路径:" + downloadInfo.getFileSavePath());
						// Only a finished download is opened; any other state just shows its state
						// name in a toast.
						if (downloadInfo.getState() == HttpHandler.State.SUCCESS) {
							Logger2.info("准备打开文件");
							openFile(downloadInfo.getFileSavePath());// 打开文件
						} else {
							Toast.makeText(DownloadMainActivity.this,
									"" + downloadInfo.getState().name(),
									Toast.LENGTH_SHORT).show();
						}

					}
				});

		btn_downloadList.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(DownloadMainActivity.this,
						DownloadList.class);
				startActivity(intent);
			}
		});
		// A download is queued from the extras only when both the URL and the file name are
		// non-empty.
		if (!TextUtils.isEmpty(loadUrl) && !TextUtils.isEmpty(fileName)) {
			toDownloadInfo(loadUrl, fileName);
		}

	}

	/**
	 * 打开本地文件
	 * 
	 * @param filePath
	 *            文件路径
	 */
	public boolean openFile(String filePath) {
		// Returns false without any UI when no intent can be built; an exception from
		// startActivity instead shows a dismiss-only dialog.
		Intent intent = IntentUtils.createOpenFileIntent(filePath);
		if (null == intent) {
			Logger2.debug("11111111111111111111");
			return false;
		}
		Logger2.debug("222222222221");
		try {
			Logger2.debug("13333333333");
			startActivity(intent);
		} catch (Exception e) {
			Logger2.debug("14444444444444");
			Logger2.debug("打开异常");
			// 添加弹框提示
			SimpleDialog.SimpleDialogBuilder builder = new SimpleDialog.SimpleDialogBuilder(
					this, color);
			builder.setPositiveButton("确定",
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					});
			builder.setMessage("无法打开此文件，请先安装打开此文件的浏览软件!（如：WPS）");

			builder.create().show();
			return false;
		}
		Logger2.debug("5555555555");
		Logger2.debug("1666666666666");
		return false;
	}

	@OnClick(R.id.btn_download)
	@SuppressLint("SdCardPath")
	public void enterBtn(View view) {
		// The millisecond timestamp prefix gives each press of the button its own file name under
		// the download folder.
		String savePath = android.os.Environment.getExternalStorageDirectory() + "/A_QCZL_Download/"
				+ System.currentTimeMillis() + "sjzs.apk";
		try {
			downloadManager.addNewDownload(url, "手机助手", savePath, true, // 如果目标文件存在，接着未完成的部分继续下载。服务器不支持RANGE时将从新下载。
					true, // 如果从请求返回信息中获取到文件名，下载完成后自动重命名。
					new MoreDownloadRequestCallBack());
			adapter.notifyDataSetChanged();
		} catch (DbException e) {
			Logger2.info("错误");
		}

	}

	@SuppressLint("SdCardPath")
	public void toDownloadInfo(String url, String fileName) {
		// The name gets a month, day and time prefix, so "report.pdf" becomes something like
		// "<MM>_<dd>_<HH:mm:ss>_report.pdf".
		String atCurrentTimeFileName = DateUtils2
				.formatTime(System.currentTimeMillis(), "MM_dd_HH:mm:ss_")
				+ fileName;
		String savePath = android.os.Environment.getExternalStorageDirectory() + "/A_QCZL_Download/" + atCurrentTimeFileName;
		// Rejects file names that resolve outside the folder. For example, fileName "/../../x"
		// gives "<folder>/<prefix>_/../../x", which resolves to "x" beside the folder, so nothing
		// is queued.
		if (!isInsideFolder(android.os.Environment.getExternalStorageDirectory() + "/A_QCZL_Download/", savePath)) {
			Logger2.info("错误");
			return;
		}
		try {
			// Renaming is off here so the saved file keeps the caller's prefixed name.
			downloadManager.addNewDownload(url, fileName, savePath, true,// 如果目标文件存在，接着未完成的部分继续下载。服务器不支持RANGE时将从新下载。
					false, // 如果从请求返回信息中获取到文件名，下载完成后自动重命名。
					new MoreDownloadRequestCallBack());
			adapter.notifyDataSetChanged();
		} catch (DbException e) {
			Logger2.info("错误");
		}

	}

	/**
	 * Canonical paths resolve ".." and symbolic links before comparing. The appended separator
	 * stops a sibling such as "A_QCZL_Download2" from matching, and passing the folder itself
	 * returns false. An IOException also returns false.
	 */
	private static boolean isInsideFolder(String folder, String path) {
		try {
			String base = new File(folder).getCanonicalPath();
			String target = new File(path).getCanonicalPath();
			return target.startsWith(base + File.separator);
		} catch (IOException e) {
			return false;
		}
	}

	/**
	 * Row view holder. Its views are injected from the row layout in getView, and its downloadInfo
	 * comes from the base class and is swapped through update when a row is recycled.
	 */
	public class holdler extends BaseMoreDownloadHolder {
		@ViewInject(R.id.download_label)
		TextView label;
		@ViewInject(R.id.download_state)
		TextView state;
		@ViewInject(R.id.download_pb)
		ProgressBar progressBar;
		@ViewInject(R.id.download_stop_btn)
		Button stopBtn;
		@ViewInject(R.id.download_remove_btn)
		ImageView removeBtn;

		public holdler(MoreDownloadInfo downloadInfo) {
			super(downloadInfo);
		}

		@Override
		public void refresh() {
			label.setText(downloadInfo.getFileName());
			// The raw state name is written first; the switch below overwrites it for known
			// states, so only unlisted states keep the raw name.
			state.setText(downloadInfo.getState().toString());
			// The percentage is progress times 100 divided by length, so 512 of 2048 gives 25. An
			// unknown or zero length shows 0 and avoids a division by zero.
			if (downloadInfo.getFileLength() > 0) {
				progressBar.setProgress((int) (downloadInfo.getProgress()
						* 100 / downloadInfo.getFileLength()));
			} else {
				progressBar.setProgress(0);
			}
			// Visibility is reset on each refresh because the SUCCESS case hides the button and
			// row views are reused for other downloads.
			stopBtn.setVisibility(View.VISIBLE);
			stopBtn.setText("暂停");
			HttpHandler.State state1 = downloadInfo.getState();
			switch (state1) {
			case WAITING:
				this.state.setText("等待中");
				stopBtn.setText("暂停");
				break;
			case STARTED:
				this.state.setText("准备下载");
				stopBtn.setText("暂停");
				break;
			case LOADING:
				this.state.setText("下载中");
				stopBtn.setText("暂停");
				break;
			case CANCELLED:
				this.state.setText("暂停中");
				stopBtn.setText("继续");
				break;
			case SUCCESS:
				this.state
						.setText("下载完成，已保存至/sdcard/A_QCZL_Download/中");
				stopBtn.setVisibility(View.INVISIBLE);
				break;
			case FAILURE:
				this.state.setText("失败，请重试");
				stopBtn.setText("重试");
				break;
			default:
				break;
			}
		}

		@OnClick(R.id.download_remove_btn)
		public void remove(View view) {
			// 移除下载 同时也要删除对应文件
			try {
				// The entry is removed from the manager before the file is deleted, so a
				// DbException skips both the file deletion and the redraw.
				downloadManager.removeDownload(downloadInfo);
				// 删除本地文件
				File file = new File(downloadInfo.getFileSavePath());
				if (file.exists()) {
					file.delete();
				}
				adapter.notifyDataSetChanged();
			} catch (DbException e) {
				LogUtils.e(e.getMessage(), e);
			}
		}

		@OnClick(R.id.download_stop_btn)
		public void stop(View view) {
			// One button toggles by state: active downloads are stopped, and cancelled or failed
			// ones resume with a fresh callback. A finished download does nothing, because its
			// button is hidden.
			HttpHandler.State state = downloadInfo.getState();
			switch (state) {
			case WAITING:
			case STARTED:
			case LOADING:
				try {
					downloadManager.stopDownload(downloadInfo);
				} catch (DbException e) {
					LogUtils.e(e.getMessage(), e);
				}
				break;
			case CANCELLED:
			case FAILURE:
				try {
					downloadManager.resumeDownload(downloadInfo,
							new MoreDownloadRequestCallBack());
				} catch (DbException e) {
					LogUtils.e(e.getMessage(), e);
				}
				// Only the resume branch redraws here.
				adapter.notifyDataSetChanged();
				break;
			default:
				break;
			}

		}

	}

	class DownloadItemAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			// Count and items are read live from the manager, with no copy of the list kept in the
			// adapter.
			return downloadManager.getDownloadInfoListCount();
		}

		@Override
		public Object getItem(int position) {
			return downloadManager.getDownloadInfo(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			MoreDownloadInfo downloadInfo = downloadManager
					.getDownloadInfo(position);
			holdler holder = null;
			// A new row inflates the layout, injects the holder and stores it as the tag; a
			// recycled row reuses its holder, and update rebinds it to this position's download.
			if (convertView == null) {
				convertView = View.inflate(DownloadMainActivity.this,
						R.layout.download_item, null);
				holder = new holdler(downloadInfo);
				ViewUtils.inject(holder, convertView);
				convertView.setTag(holder);
				holder.refresh();

			} else {
				holder = (holdler) convertView.getTag();
				holder.update(downloadInfo);
			}
			// Only downloads with a running handler get this wiring. The cast expects the manager
			// to wrap request callbacks in ManagerCallBack. A missing base callback is filled in,
			// and the holder is stored through a WeakReference so the callback does not keep the
			// row alive.
			HttpHandler handler = downloadInfo.getHandler();
			if (handler != null) {
				MoreDownloadManager.ManagerCallBack callBack = (MoreDownloadManager.ManagerCallBack) handler
						.getRequestCallBack();
				if (callBack.getBaseCallBack() == null)
					callBack.setBaseCallBack(new MoreDownloadRequestCallBack());
				callBack.setUserTag(new WeakReference<holdler>(holder));
			}
			return convertView;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Sends a "start" page event with the download page's title and key; onPause sends the
		// matching "end" event.
		PageEvent ed = AnalyticsEvents.createPageEvent(PageRoute.DOWNLOAD.getTitle(), null, null, null);
		PageEvent cn = AnalyticsEvents.createPageEventWithInfo(PageRoute.DOWNLOAD.getTitle(), null, null, null, null, null);
		AnalyticsEvents.trackPageEvent(this, "start", PageRoute.DOWNLOAD.getKey(), ed, cn);
	}

	@Override
	protected void onPause() {
		super.onPause();
		PageEvent ed = AnalyticsEvents.createPageEvent(PageRoute.DOWNLOAD.getTitle(), null, null, null);
		PageEvent cn = AnalyticsEvents.createPageEventWithInfo(PageRoute.DOWNLOAD.getTitle(), null, null, null, null, null);
		AnalyticsEvents.trackPageEvent(this, "end", PageRoute.DOWNLOAD.getKey(), ed, cn);
	}
}
