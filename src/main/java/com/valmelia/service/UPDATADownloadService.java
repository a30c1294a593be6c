/*
 * Bound service that downloads an update APK and hands it to the system installer. A client binds,
 * gets DownloadBinder and calls startDownload, which shows a progress notification with id 0 and
 * starts a worker thread running downloadTask. That task streams the file to apkPath and posts to
 * the main-thread handler: what 1 carries a percentage for the notification, what 0 means end of
 * stream and triggers installApk, and what 2 means a network or file error. Installation only goes
 * ahead when the downloaded archive's signatures equal the installed app's. MyApp's flag is true
 * while progress arrives and false after completion, failure or destruction.
 */
package com.valmelia.service;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.net.Uri;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;
import android.widget.Toast;

import com.qq.mta.R;
import com.valmelia.application.MyApp;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Arrays;
import java.util.HashSet;

import unnamed.DownloadProgressListener;
import unnamed.Logger2;
import unnamed.UserPrefs;

public class UPDATADownloadService extends Service {
    private DownloadBinder binder;
    private MyApp app;
    private String apkUrl = null;
    /**
     * Directory on shared external storage; downloadTask creates it when absent, and each download
     * overwrites the same apkName file in it.
     */
    private final String saveDir = android.os.Environment.getExternalStorageDirectory() + "/updateApkDemo/";
    private final String apkName = "valmelia_shcn-release.apk";
    private final String apkPath = saveDir + apkName;
    private boolean downloadComplete = false;
    /**
     * Reset to false by beginDownload and set true by the worker only at end of stream; it also
     * ends the do-while loop and is the value isDownloading returns.
     */
    private boolean downloadFinished;
    private Context context = UPDATADownloadService.this;
    private NotificationManager notificationManager;
    private NotificationCompat.Builder notificationBuilder;
    private DownloadProgressListener progressListener;//进度

    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    app.setFlag(false);
                    notificationManager.cancel(0);
                    installApk();
                    break;
                case 1:
                    // 更新进度
                    int progress = msg.arg1;
                    app.setFlag(true);
                    // Below 100 the bar is redrawn; at 100 or more the download is marked complete
                    // and stopSelf is requested, while installation still waits for message 0.
                    if (progress < 100) {
                        notificationBuilder.setProgress(100, progress, false);
                        notificationManager.notify(0, notificationBuilder.build());
                    } else {
                        System.out.println("下载完毕!!!!!!!!!!!");
                        downloadComplete = true;
                        stopSelf();
                    }
                    break;
                case 2:
                    app.setFlag(false);
                    notificationManager.cancel(0);
                    break;
            }
        }
    };
    private int lastProgress = 0;
    private int progress;
    private Thread downloadThread;
    private Runnable downloadTask = new Runnable() {
        @Override
        public void run() {
            URL url;
            try {
                // A URL stored in preferences takes priority; when it is empty the fallback is the
                // saved server address plus the fixed APK file name.
                apkUrl = UserPrefs.getAppDownloadUrl(context);
                if (TextUtils.isEmpty(apkUrl)) {
                    Logger2.log("APK下载地址为空");
                    apkUrl = UserPrefs.getIp(context) + "/valmelia_shcn-release.apk";
                }
                url = new URL(apkUrl);
                HttpURLConnection conn;
                conn = (HttpURLConnection) url.openConnection();
                conn.connect();
                // 获取文件大小
                int length = conn.getContentLength();
                // 创建输入流
                InputStream is = conn.getInputStream();
                File file = new File(saveDir);
                // 判断文件目录是否存在
                if (!file.exists()) {
                    file.mkdirs();
                }
                File apkFile = new File(apkPath);
                FileOutputStream fos = new FileOutputStream(apkFile);
                int count = 0;
                byte buf[] = new byte[1024];
                do {
                    int numread = is.read(buf);
                    count += numread;
                    // Percentage of Content-Length read so far, e.g. 1,024,000 of 2,000,000 bytes
                    // gives 0.512 * 100 = 51.
                    progress = (int) (((float) count / length) * 100);
                    Message msg = handler.obtainMessage();
                    msg.what = 1;
                    msg.arg1 = progress;
                    // Throttles to one message and one listener call per percentage point gained,
                    // so a 10 MB file causes about 100 notification updates instead of about
                    // 10,000 (one per 1024-byte read).
                    if (progress >= lastProgress + 1) {
                        handler.sendMessage(msg);
                        lastProgress = progress;
                        if (progressListener != null) {
                            progressListener.onProgress(progress);
                        }
                    }
                    // read returns -1 at end of stream; this is checked after the progress step,
                    // and the loop then posts message 0 and leaves without writing.
                    if (numread <= 0) {
                        // 下载完成通知安装
                        handler.sendEmptyMessage(0);
                        downloadFinished = true;
                        break;
                    }
                    fos.write(buf, 0, numread);
                } while (!downloadFinished);
                fos.close();
                is.close();
            } catch (MalformedURLException e) {
                e.printStackTrace();
                handler.sendEmptyMessage(2);
            } catch (IOException e) {
                e.printStackTrace();
                handler.sendEmptyMessage(2);
            }
        }
    };

    // 安装APK内容
    private void installApk() {
        String fileSavePath = apkPath;
        File apkfile = new File(fileSavePath);
        // Both checks return quietly, so a missing file or a signature mismatch ends the flow with
        // no installer shown.
        if (!apkfile.exists()) {
            return;
        }
        if (!hasMatchingSignature(apkfile)) {
            Logger2.log("APK签名校验失败");
            return;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setDataAndType(Uri.parse("file://" + apkfile.toString()), "application/vnd.android.package-archive");
        context.startActivity(intent);
    }

    /**
     * Compares certificates as sets, so their order in the arrays does not matter: an archive
     * signed with exactly the installed app's certificates returns true, while a different or
     * extra certificate returns false. Missing signatures on either side, or the app's own package
     * not being found, also return false.
     */
    private boolean hasMatchingSignature(File apkFile) {
        PackageManager pm = context.getPackageManager();
        PackageInfo archiveInfo = pm.getPackageArchiveInfo(apkFile.getPath(), PackageManager.GET_SIGNATURES);
        if (archiveInfo == null || archiveInfo.signatures == null || archiveInfo.signatures.length == 0) {
            return false;
        }
        try {
            PackageInfo installedInfo = pm.getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES);
            Signature[] installed = installedInfo.signatures;
            if (installed == null || installed.length == 0) {
                return false;
            }
            return new HashSet<Signature>(Arrays.asList(installed))
                    .equals(new HashSet<Signature>(Arrays.asList(archiveInfo.signatures)));
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        System.out.println("是否执行了 onBind");
        return binder;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        System.out.println("downloadservice ondestroy");
        app.setFlag(false);
    }

    @Override
    public boolean onUnbind(Intent intent) {
        System.out.println("downloadservice onUnbind");
        return super.onUnbind(intent);
    }

    @Override
    public void onRebind(Intent intent) {
        super.onRebind(intent);
        System.out.println("downloadservice onRebind");
    }

    @Override
    public void onCreate() {
        // Binder and app must exist before any bind or message, because onBind returns binder and
        // every handler case and onDestroy use app.
        super.onCreate();
        binder = new DownloadBinder();
        app = (MyApp) getApplication();
    }

    private void beginDownload() {
        downloadFinished = false;
        launchDownloadThread();
    }

    /*
     * 显示下载进度通知
     */
    private void showDownloadNotification() {
        // Must run before the worker starts, because the handler's progress and cancel cases use
        // the notificationBuilder and notificationManager set here, under the same id 0.
        notificationBuilder = new NotificationCompat.Builder(context);
        notificationBuilder.setContentTitle(getResources().getString(R.string.app_name) + ".apk " + "正在下载...");
        notificationBuilder.setSmallIcon(com.valmelia.xiushui.R.drawable.mylogo);
        notificationBuilder.setTicker("进度条通知");
        notificationBuilder.setProgress(100, 0, false);
        Notification notification = notificationBuilder.build();
        notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.notify(0, notification);
        Toast.makeText(context, "开始下载中", Toast.LENGTH_SHORT).show();
    }

    private void launchDownloadThread() {
        downloadThread = new Thread(downloadTask);
        downloadThread.start();
    }

    public class DownloadBinder extends Binder {

        /**
         * 开始下载
         */
        public void startDownload() {
            // Starts only when no download thread exists or the last one has ended. The
            // notification is shown on the caller's thread, then a short-lived thread calls
            // beginDownload, which starts the real worker.
            if (downloadThread == null || !downloadThread.isAlive()) {
                progress = 0;
                // 显示进度通知
                showDownloadNotification();
                new Thread() {
                    @Override
                    public void run() {
                        // 开始下载
                        beginDownload();
                    }
                }.start();
            }
        }

        /**
         * 返回下载是否已结束
         */
        public boolean isDownloading() {
            // True only after a download reached end of stream; false before it starts, while it
            // runs, and after a failed attempt.
            return downloadFinished;
        }
    }
}
