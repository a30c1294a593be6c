/*
 * Keeps every download in an in-memory list mirrored row for row in a SQLite table. The
 * constructor reloads all saved rows; start builds the HttpUtils request and wraps the caller's
 * callback in a ManagerCallBack. That wrapper copies the request's state and progress into the
 * record and saves it on every event, then passes the event on. save inserts a record the first
 * time and updates it by id afterwards; stopping and the service's end save the list again.
 */
package com.valmelia.download.service;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.DbException;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * The list of downloads: each runs through HttpUtils.download, and its state and progress are kept
 * in SQLite so that the list and the paused downloads outlive the app.
 */
public class MoreDownloadManager {
    private final List<MoreDownloadInfo> downloadInfoList = new ArrayList<>();
    private final SQLiteOpenHelper db;
    private String lastDownLoadUrl;

    MoreDownloadManager(Context appContext) {
        // Schema version 1 with an empty upgrade, so the table is created once on first open and
        // left as it is afterwards.
        db = new SQLiteOpenHelper(appContext, "more_download.db", null, 1) {
            @Override
            public void onCreate(SQLiteDatabase d) {
                d.execSQL("create table download(id integer primary key autoincrement, url text, fileName text, savePath text,"
                        + " progress integer, fileLength integer, state integer, autoResume integer, autoRename integer)");
            }

            @Override
            public void onUpgrade(SQLiteDatabase d, int oldVersion, int newVersion) {
            }
        };
        // Rows come back in id order, which is insertion order, so list indexes keep the order
        // downloads were added. A reloaded record has no handler until it is resumed.
        try (Cursor c = db.getReadableDatabase().rawQuery("select id, url, fileName, savePath, progress, fileLength, state,"
                + " autoResume, autoRename from download order by id", null)) {
            while (c.moveToNext()) {
                MoreDownloadInfo info = new MoreDownloadInfo();
                info.id = c.getLong(0);
                info.setDownloadUrl(c.getString(1));
                info.setFileName(c.getString(2));
                info.setFileSavePath(c.getString(3));
                info.setProgress(c.getLong(4));
                info.setFileLength(c.getLong(5));
                // State is stored as the enum ordinal, so reordering HttpHandler.State would
                // change the meaning of saved rows.
                info.setState(HttpHandler.State.values()[c.getInt(6)]);
                info.setAutoResume(c.getInt(7) != 0);
                info.setAutoRename(c.getInt(8) != 0);
                downloadInfoList.add(info);
            }
        }
    }

    public void setLastDownLoadUrl(String url) {
        lastDownLoadUrl = url;
    }

    public int getDownloadInfoListCount() {
        return downloadInfoList.size();
    }

    public MoreDownloadInfo getDownloadInfo(int index) {
        return downloadInfoList.get(index);
    }

    public void addNewDownload(String url, String fileName, String target, boolean autoResume, boolean autoRename,
                               RequestCallBack<File> callback) throws DbException {
        MoreDownloadInfo info = new MoreDownloadInfo();
        info.setDownloadUrl(url);
        info.setAutoRename(autoRename);
        info.setAutoResume(autoResume);
        info.setFileName(fileName);
        info.setFileSavePath(target);
        // start must run before save: it sets the state, and save reads getState().ordinal(). save
        // then inserts the row and fills in info.id.
        start(info, callback);
        downloadInfoList.add(info);
        save(info);
    }

    public void resumeDownload(MoreDownloadInfo info, RequestCallBack<File> callback) throws DbException {
        // A new request replaces the record's handler; save updates the existing row since id is
        // already set.
        start(info, callback);
        save(info);
    }

    public void removeDownload(MoreDownloadInfo info) throws DbException {
        HttpHandler<File> handler = info.getHandler();
        // Only a request that is still live is cancelled; the record then leaves the list and its
        // row is deleted by id.
        if (handler != null && !handler.isCancelled()) {
            handler.cancel();
        }
        downloadInfoList.remove(info);
        try {
            db.getWritableDatabase().delete("download", "id = ?", new String[]{String.valueOf(info.id)});
        } catch (SQLException e) {
            throw new DbException(e);
        }
    }

    public void stopDownload(MoreDownloadInfo info) throws DbException {
        HttpHandler<File> handler = info.getHandler();
        // With a live request it is cancelled; otherwise the state is set to CANCELLED directly,
        // so a never-started or reloaded record still saves as stopped.
        if (handler != null && !handler.isCancelled()) {
            handler.cancel();
        } else {
            info.setState(HttpHandler.State.CANCELLED);
        }
        save(info);
    }

    public void stopAllDownload() throws DbException {
        for (MoreDownloadInfo info : downloadInfoList) {
            HttpHandler<File> handler = info.getHandler();
            if (handler != null && !handler.isCancelled()) {
                handler.cancel();
            } else {
                info.setState(HttpHandler.State.CANCELLED);
            }
        }
        // Each record is saved once after all are stopped, with the state read back from its
        // handler where one exists.
        backupDownloadInfoList();
    }

    public void backupDownloadInfoList() throws DbException {
        for (MoreDownloadInfo info : downloadInfoList) {
            HttpHandler<File> handler = info.getHandler();
            if (handler != null) {
                // The handler's state takes priority over the stored one, so the row records what
                // the request last reached.
                info.setState(handler.getState());
            }
            save(info);
        }
    }

    private void start(MoreDownloadInfo info, RequestCallBack<File> callback) {
        // ManagerCallBack wraps the caller's callback so each event updates this record before the
        // caller sees it.
        HttpHandler<File> handler = new HttpUtils().download(info.getDownloadUrl(), info.getFileSavePath(),
                info.isAutoResume(), info.isAutoRename(), new ManagerCallBack(info, callback));
        info.setHandler(handler);
        info.setState(handler.getState());
    }

    private void save(MoreDownloadInfo info) throws DbException {
        ContentValues v = new ContentValues();
        v.put("url", info.getDownloadUrl());
        v.put("fileName", info.getFileName());
        v.put("savePath", info.getFileSavePath());
        v.put("progress", info.getProgress());
        v.put("fileLength", info.getFileLength());
        v.put("state", info.getState().ordinal());
        v.put("autoResume", info.isAutoResume() ? 1 : 0);
        v.put("autoRename", info.isAutoRename() ? 1 : 0);
        try {
            SQLiteDatabase d = db.getWritableDatabase();
            // id 0 means never inserted: insertOrThrow stores the generated row id, so later saves
            // update that same row instead of adding another.
            if (info.id == 0) {
                info.id = d.insertOrThrow("download", null, v);
            } else {
                d.update("download", v, "id = ?", new String[]{String.valueOf(info.id)});
            }
        } catch (SQLException e) {
            // SQLException is unchecked; wrapping it makes database failures surface as the
            // checked DbException callers declare.
            throw new DbException(e);
        }
    }

    /** Keeps the record in step with the request, then passes each event on to the list's callback. */
    public class ManagerCallBack extends RequestCallBack<File> {
        private final MoreDownloadInfo downloadInfo;
        /**
         * May be null; every event then updates only the record.
         */
        private RequestCallBack<File> baseCallBack;

        private ManagerCallBack(MoreDownloadInfo downloadInfo, RequestCallBack<File> baseCallBack) {
            this.downloadInfo = downloadInfo;
            this.baseCallBack = baseCallBack;
        }

        public RequestCallBack<File> getBaseCallBack() {
            return baseCallBack;
        }

        public void setBaseCallBack(RequestCallBack<File> baseCallBack) {
            this.baseCallBack = baseCallBack;
        }

        @Override
        public Object getUserTag() {
            // The user tag lives on the wrapped callback, so a tag set through the request reaches
            // MoreDownloadRequestCallBack; with no wrapped callback it reads null and a set is
            // dropped.
            return baseCallBack == null ? null : baseCallBack.getUserTag();
        }

        @Override
        public void setUserTag(Object userTag) {
            if (baseCallBack != null) {
                baseCallBack.setUserTag(userTag);
            }
        }

        /**
         * Callback methods cannot throw the checked DbException, so a failed save is logged and
         * the event is still passed on.
         */
        private void update() {
            HttpHandler<File> handler = downloadInfo.getHandler();
            if (handler != null) {
                downloadInfo.setState(handler.getState());
            }
            try {
                save(downloadInfo);
            } catch (DbException e) {
                unnamed.Logger2.logError("下载记录保存失败：" + e.getMessage());
            }
        }

        @Override
        public void onStart() {
            update();
            if (baseCallBack != null) baseCallBack.onStart();
        }

        @Override
        public void onCancelled() {
            update();
            if (baseCallBack != null) baseCallBack.onCancelled();
        }

        @Override
        public void onLoading(long total, long current, boolean isUploading) {
            // Length and progress are stored before update so the saved row carries the figures of
            // this event.
            downloadInfo.setFileLength(total);
            downloadInfo.setProgress(current);
            update();
            if (baseCallBack != null) baseCallBack.onLoading(total, current, isUploading);
        }

        @Override
        public void onSuccess(ResponseInfo<File> responseInfo) {
            if (responseInfo.result != null) {
                // The record takes the absolute path of the file the request returns, so later
                // deletes act on that file.
                downloadInfo.setFileSavePath(responseInfo.result.getAbsolutePath());
            }
            update();
            if (baseCallBack != null) baseCallBack.onSuccess(responseInfo);
        }

        @Override
        public void onFailure(HttpException error, String msg) {
            update();
            if (baseCallBack != null) baseCallBack.onFailure(error, msg);
        }
    }
}
