/*
 * Exists as a started service so the shared download manager has a lifetime to end with.
 * getDownloadManager starts the service if needed and creates the one static manager the first
 * time; onDestroy stops every download and writes the list back to the database.
 */
package com.valmelia.download.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import com.lidroid.xutils.exception.DbException;

import unnamed.Logger2;
import unnamed.ServiceUtils;

/** Holds the one MoreDownloadManager while downloads run; on its end it stops them and saves their state. */
public class MoreDownloadService extends Service {
    private static MoreDownloadManager downloadManager;

    public static MoreDownloadManager getDownloadManager(Context appContext) {
        // The service is started before the manager is created or returned, so onDestroy will run
        // and save the records when it ends.
        if (!ServiceUtils.isServiceRunning(appContext, MoreDownloadService.class.getName())) {
            appContext.startService(new Intent(appContext, MoreDownloadService.class));
        }
        // Created once per process; later calls return the same manager whatever context they
        // pass.
        if (downloadManager == null) {
            downloadManager = new MoreDownloadManager(appContext);
        }
        return downloadManager;
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Binding is not supported; the service is only started.
        return null;
    }

    @Override
    public void onDestroy() {
        if (downloadManager != null) {
            try {
                // stopAllDownload already saves each record; backupDownloadInfoList then saves
                // them again with the handlers' states.
                downloadManager.stopAllDownload();
                downloadManager.backupDownloadInfoList();
            } catch (DbException e) {
                Logger2.logError("下载记录保存失败：" + e.getMessage());
            }
        }
        super.onDestroy();
    }
}
