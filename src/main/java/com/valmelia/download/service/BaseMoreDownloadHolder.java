package com.valmelia.download.service;

/** Row of the download list: shows one MoreDownloadInfo and is refreshed by its callback. */
public abstract class BaseMoreDownloadHolder {
    protected MoreDownloadInfo downloadInfo;

    public BaseMoreDownloadHolder(MoreDownloadInfo downloadInfo) {
        this.downloadInfo = downloadInfo;
    }

    public abstract void refresh();

    /**
     * Points the row at another download and redraws it at once.
     */
    public void update(MoreDownloadInfo downloadInfo) {
        this.downloadInfo = downloadInfo;
        refresh();
    }
}
