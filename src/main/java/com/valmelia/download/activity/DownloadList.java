/*
 * Lists every download the shared MoreDownloadManager holds, one text row per download with its
 * file name and state. onResume rebuilds the rows, so they follow changes made elsewhere while the
 * screen was away. A tap asks for confirmation; removing then drops the download from the manager
 * and its database, deletes the saved file, and rebuilds the list. Row positions match manager
 * indexes because refresh adds the rows in the manager's own order.
 */
package com.valmelia.download.activity;

import android.app.AlertDialog;
import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.lidroid.xutils.exception.DbException;
import com.valmelia.activity.BaseActivity;
import com.valmelia.download.service.MoreDownloadInfo;
import com.valmelia.download.service.MoreDownloadManager;
import com.valmelia.download.service.MoreDownloadService;

import java.io.File;

import unnamed.Logger2;

/** 列表管理: every download with its state; a tap offers to remove it and its file. */
public class DownloadList extends BaseActivity {
	private MoreDownloadManager downloadManager;
	private ArrayAdapter<String> adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Getting the manager through the service also starts the service if it is not running, so
		// the manager's state is saved when the service ends.
		downloadManager = MoreDownloadService.getDownloadManager(getApplicationContext());
		LinearLayout root = new LinearLayout(this);
		root.setOrientation(LinearLayout.VERTICAL);
		TextView title = new TextView(this);
		title.setText("列表管理");
		title.setTextSize(18);
		title.setPadding(24, 24, 24, 24);
		root.addView(title);
		ListView list = new ListView(this);
		adapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1);
		list.setAdapter(adapter);
		list.setOnItemClickListener((parent, view, position, id) -> {
			// The adapter position is used directly as the manager index; this holds only while
			// the rows were last built from the same list, since refresh adds them in order
			// 0..count-1.
			final MoreDownloadInfo info = downloadManager.getDownloadInfo(position);
			new AlertDialog.Builder(this).setMessage("删除 " + info.getFileName() + "？")
					.setPositiveButton("删除", (dialog, which) -> remove(info))
					.setNegativeButton("取消", null).show();
		});
		root.addView(list);
		setContentView(root);
	}

	@Override
	protected void onResume() {
		super.onResume();
		refresh();
	}

	private void refresh() {
		// Rows are cleared and rebuilt from scratch, so a removed download disappears and new ones
		// appear in manager order.
		adapter.clear();
		for (int i = 0; i < downloadManager.getDownloadInfoListCount(); i++) {
			MoreDownloadInfo info = downloadManager.getDownloadInfo(i);
			adapter.add(info.getFileName() + "\n" + info.getState());
		}
	}

	private void remove(MoreDownloadInfo info) {
		// A cancel or database failure is only logged; the file deletion after it is then skipped,
		// but refresh still runs.
		try {
			downloadManager.removeDownload(info);
			File file = new File(info.getFileSavePath());
			if (file.exists()) {
				file.delete();
			}
		} catch (DbException e) {
			Logger2.logError(e.getMessage());
		}
		refresh();
	}
}
