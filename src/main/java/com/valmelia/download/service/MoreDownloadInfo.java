/*
 * Carries one download's URL, target path, progress, length, state and running request. Setters
 * are package-private, so only the download service package changes a record, mainly
 * MoreDownloadManager and its callback.
 */
package com.valmelia.download.service;

import com.lidroid.xutils.http.HttpHandler;

import java.io.File;

/** One download of the list: where from, where to, how far, and the request that runs it. */
public class MoreDownloadInfo {
    /**
     * Database row id; 0 means the record has not been inserted yet, and MoreDownloadManager's
     * save uses that to choose insert over update.
     */
    long id;
    /**
     * Null for records loaded from the database until start gives them a new request.
     */
    private HttpHandler<File> handler;
    /**
     * Null on a new record until start sets it; save writes its ordinal, so a state must be set
     * before saving.
     */
    private HttpHandler.State state;
    private String downloadUrl;
    private String fileName;
    private String fileSavePath;
    private long progress;
    private long fileLength;
    private boolean autoResume;
    private boolean autoRename;

    public HttpHandler<File> getHandler() { return handler; }
    void setHandler(HttpHandler<File> handler) { this.handler = handler; }
    public HttpHandler.State getState() { return state; }
    void setState(HttpHandler.State state) { this.state = state; }
    public String getDownloadUrl() { return downloadUrl; }
    void setDownloadUrl(String downloadUrl) { this.downloadUrl = downloadUrl; }
    public String getFileName() { return fileName; }
    void setFileName(String fileName) { this.fileName = fileName; }
    public String getFileSavePath() { return fileSavePath; }
    void setFileSavePath(String fileSavePath) { this.fileSavePath = fileSavePath; }
    public long getProgress() { return progress; }
    /**
     * Set from the current and total values reported by the request's loading events.
     */
    void setProgress(long progress) { this.progress = progress; }
    public long getFileLength() { return fileLength; }
    void setFileLength(long fileLength) { this.fileLength = fileLength; }
    boolean isAutoResume() { return autoResume; }
    void setAutoResume(boolean autoResume) { this.autoResume = autoResume; }
    boolean isAutoRename() { return autoRename; }
    void setAutoRename(boolean autoRename) { this.autoRename = autoRename; }
}
