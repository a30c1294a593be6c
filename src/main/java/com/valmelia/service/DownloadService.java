/*
 * Runs downloads as a started service. ACTION_START reads the file's length over HTTP on a new
 * thread and creates or resizes the local file under downloadPath to that length. It stores the
 * length in the FileIfo, then creates and starts a DownloadTask on the main thread. ACTION_STOP
 * sets paused on the task. Only the most recent task is held, so a later start replaces the task
 * that stop would pause.
 */
package com.valmelia.service;

import android.app.Service;
import android.content.Intent;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

import com.valmelia.bean.FileIfo;

import java.io.File;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;

import unnamed.DownloadTask;
import unnamed.Logger2;

/**
 * Downloads the file in the "fileifo" extra into downloadPath: ACTION_START reads its length,
 * makes the local file that size and hands it to a DownloadTask, which broadcasts ACTION_UPDATE
 * progress; ACTION_STOP pauses that task, which keeps its progress for the next start.
 */
public class DownloadService extends Service {
    public static final String downloadPath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/downloads/";
    private DownloadTask task;
    /**
     * Lets the task be assigned and started on the main thread, the same thread where
     * onStartCommand reads it for ACTION_STOP.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null) {
            final FileIfo fileInfo = (FileIfo) intent.getSerializableExtra("fileifo");
            if ("ACTION_START".equals(intent.getAction()) && fileInfo != null) {
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        prepare(fileInfo);
                    }
                }).start();
            } else if ("ACTION_STOP".equals(intent.getAction()) && task != null) {
                // Only this flag is set; the service itself stops nothing else.
                task.paused = true;
            }
        }
        // Returns the default Service result for this start.
        return super.onStartCommand(intent, flags, startId);
    }

    private void prepare(final FileIfo fileInfo) {
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(fileInfo.getFileurl()).openConnection();
            conn.setConnectTimeout(3000);
            conn.setRequestMethod("GET");
            // A status other than 200 logs the code and ends without starting a task.
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                Logger2.log("下载文件长度获取失败：" + conn.getResponseCode());
                return;
            }
            int length = conn.getContentLength();
            // An unknown length (-1) or a zero length stops here, because the local file is sized
            // to this value.
            if (length <= 0) {
                return;
            }
            File dir = new File(downloadPath);
            if (!dir.exists()) {
                dir.mkdirs();
            }
            // setLength reserves the full size before any data arrives, and try-with-resources
            // closes the file before the task is created.
            try (RandomAccessFile raf = new RandomAccessFile(new File(dir, fileInfo.getFilename()), "rwd")) {
                raf.setLength(length);
            }
            fileInfo.setFilelength(length);
            handler.post(new Runnable() {
                @Override
                public void run() {
                    task = new DownloadTask(DownloadService.this, fileInfo);
                    task.start2();
                }
            });
        } catch (Exception e) {
            Logger2.log("下载异常：" + e.getMessage());
        } finally {
            if (conn != null) {
                // Closes only the connection used to read the length.
                conn.disconnect();
            }
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
