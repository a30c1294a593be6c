// Stand-in for update_app (com.vector): starts the APK download, written from the app's calls.
package com.vector.update_app;

import android.content.Context;

import com.vector.update_app.service.DownloadService;

public class UpdateAppManager {
    public static void download(Context context, UpdateAppBean updateAppBean, DownloadService.DownloadCallback downloadCallback) {
        if (updateAppBean == null) throw new NullPointerException("updateApp 不能为空");
        DownloadService.startDownload(context.getApplicationContext(), updateAppBean, downloadCallback);
    }
}
