/*
 * Downloads one file over HTTP on a single background thread and can resume from progress kept in
 * a ThreadStore. start2 reuses the first saved record for the file URL, or builds a new one, and
 * runs a DownloadThread for it. The thread requests the remaining byte range and writes it into
 * the file at the matching offset. It broadcasts a percentage about every 500 ms and saves
 * progress when paused or when an exception is thrown. When the stream ends, it opens the package
 * installer for the file and sets the record's status.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;

import com.valmelia.activity.Down_yyp2p_Activity;
import com.valmelia.bean.FileIfo;
import com.valmelia.bean.ThreadIfo;
import com.valmelia.service.DownloadService;

import java.io.File;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;

/**
 * 下载任务类
 *
 */
public class DownloadTask {
    private Context context = null;
    private FileIfo fileInfo = null;
    /**
     * Holds the saved per-thread records, looked up by URL and thread id.
     */
    private ThreadStore threadDao = null;
    /**
     * Bytes done for the whole file, including progress saved before this run, so the percentage
     * covers the full length.
     */
    private int finishedBytes = 0;
    /**
     * Static, so it holds the last value written by any task and can be read without an instance.
     */
    public static int progressPercent = 0;

    /**
     * Checked after each buffer is written; when true, the loop saves progress and returns without
     * opening the installer.
     */
    public boolean paused = false;
    public DownloadTask(Context context, FileIfo fileInfo) {
        super();
        this.context = context;
        this.fileInfo = fileInfo;
        this.threadDao = new DownloadDaoImpl(context);
    }
    
    // 下载线程
    class DownloadThread extends Thread {
        private ThreadIfo threadInfo = null;
        public DownloadThread(ThreadIfo threadInfo) {
            this.threadInfo = threadInfo;
        }

        public void run() {
            // 保存线程信息
            if (!threadDao.isThreadPresent(this.threadInfo.getUrl(), this.threadInfo.getId())) {
                threadDao.saveThread(this.threadInfo);
            }
            HttpURLConnection connection = null;
            RandomAccessFile raf = null;
            InputStream inputStream = null;
            try {
                URL url = new URL(this.threadInfo.getUrl());
                connection = (HttpURLConnection) url.openConnection();
                connection.setConnectTimeout(3000);
                connection.setRequestMethod("GET");
                // 设置范围，格式为Range：bytes x-y
                int start = this.threadInfo.getStart() + this.threadInfo.getFinished();
                connection.setRequestProperty("Range", "bytes=" + start + "-" + this.threadInfo.getStop());
                // 设置写入位置
                File file = new File(DownloadService.downloadPath, fileInfo.getFilename());
                // In "rwd" mode each write of file content goes to storage synchronously.
                raf = new RandomAccessFile(file, "rwd");
                raf.seek(start);
                Intent intent = new Intent("ACTION_UPDATE");
                finishedBytes += threadInfo.getFinished();
                //开始下载
                if (connection.getResponseCode() == HttpURLConnection.HTTP_PARTIAL) {
                    // 读取数据
                    inputStream = connection.getInputStream();
                    byte[] buf = new byte[1024 << 2];
                    int len = -1;
                    long time = System.currentTimeMillis();
                    while ((len = inputStream.read(buf)) != -1) {
                        // 写入文件
                        raf.write(buf, 0, len);
                        // 把下载进度发送广播给Activity
                        finishedBytes += len;
                        // Limits broadcasts to about two a second. The 100L makes the product a
                        // long, so 2,500,000 of 10,000,000 bytes gives 25 without int overflow.
                        if (System.currentTimeMillis() - time > 500) {
                            intent.putExtra("finished", (int) (finishedBytes * 100L / fileInfo.getFilelength()));
                            progressPercent = (int) (finishedBytes * 100L / fileInfo.getFilelength());
                            context.sendBroadcast(intent);
                            time = System.currentTimeMillis();
                        }
                        // 在下载暂停时保存下载进度
                        if (paused) {
                            threadDao.updateProgress(threadInfo.getUrl(), threadInfo.getId(),finishedBytes);
                            return;
                        }
                    }

                    // Tells the download activity to finish when it next resumes.
                    Down_yyp2p_Activity.finishOnResume = true;
                    // 如果下载完成，安装APK
                    Intent intent1 = new Intent();
                    // A new-task flag is needed to start an activity from a context that is not an
                    // activity.
                    intent1.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent1.setAction("android.intent.action.VIEW");
                    // The Android package MIME type lets the VIEW action reach the installer.
                    intent1.setDataAndType(Uri.fromFile(new File(DownloadService.downloadPath, fileInfo.getFilename())), "application/vnd.android.package-archive");
                    context.startActivity(intent1);
                    threadDao.setStatus(threadInfo.getUrl(),threadInfo.getId());
                }
            } catch (Exception e) {
                e.printStackTrace();
                // A dropped download keeps its progress, so the next start goes on from there.
                threadDao.updateProgress(threadInfo.getUrl(), threadInfo.getId(), finishedBytes);
            } finally {
                connection.disconnect();
                try {
                    raf.close();
                    inputStream.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

    }
    
    public void start2() {

            // Only the first saved record is used, so the whole file is fetched by one thread.
            List<ThreadIfo> list = threadDao.getThreads(fileInfo.getFileurl());
            ThreadIfo threadInfo = null;
            if (list.size() == 0) {
                // Used when nothing is saved. The record is built from the file URL and length,
                // with zeros in the other fields.
                threadInfo = new ThreadIfo(0, fileInfo.getFileurl(), 0, fileInfo.getFilelength(), 0);
            } else {
                threadInfo = list.get(0);
            }
            new DownloadThread(threadInfo).start();
    }
}
