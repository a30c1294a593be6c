// Stand-in for update_app (com.vector): downloads the APK through the bean's HttpManager and opens the installer, written from the app's calls.
package com.vector.update_app.service;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import com.vector.update_app.HttpManager;
import com.vector.update_app.UpdateAppBean;

import java.io.File;

/**
 * A plain class with a static entry point, unlike update_app, where DownloadService is an Android
 * Service that the manager binds to and that shows download progress in a notification; here no
 * service runs and no notification appears.
 */
public class DownloadService {
    public interface DownloadCallback {
        void onStart();

        void onProgress(float progress, long totalSize);

        void setMax(long totalSize);

        boolean onFinish(File file);

        void onError(String msg);

        boolean onInstallAppAndAppOnForeground(File file);
    }

    public static void startDownload(final Context context, UpdateAppBean updateApp, final DownloadCallback callback) {
        String apkUrl = updateApp.getApkFileUrl();
        if (TextUtils.isEmpty(apkUrl) || updateApp.getHttpManager() == null) {
            if (callback != null) callback.onError("新版本下载路径错误");
            return;
        }
        String appName = apkUrl.substring(apkUrl.lastIndexOf('/') + 1);
        if (!appName.endsWith(".apk")) appName = "temp.apk";
        File appDir = new File(updateApp.getTargetPath());
        if (!appDir.exists()) appDir.mkdirs();
        updateApp.getHttpManager().download(apkUrl, appDir.getAbsolutePath(), appName, new HttpManager.FileCallback() {
            int oldRate = -1;

            @Override
            public void onBefore() { if (callback != null) callback.onStart(); }

            @Override
            public void onProgress(float progress, long total) {
                int rate = Math.round(progress * 100);
                if (rate == oldRate) return;
                oldRate = rate;
                if (callback != null) { callback.setMax(total); callback.onProgress(progress, total); }
            }

            @Override
            public void onError(String error) { if (callback != null) callback.onError(error); }

            @Override
            public void onResponse(File file) {
                if (callback != null && (!callback.onFinish(file) || callback.onInstallAppAndAppOnForeground(file))) return;
                try {
                    Intent intent = new Intent(Intent.ACTION_VIEW).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
                    context.startActivity(intent);
                } catch (Exception e) {
                    Log.e("DownloadService", "install " + file, e);
                }
            }
        });
    }
}
