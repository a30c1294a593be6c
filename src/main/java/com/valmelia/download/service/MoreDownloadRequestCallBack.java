/*
 * Turns every request event into a refresh of one list row. The row is found through the
 * callback's user tag, which must be a WeakReference to a BaseMoreDownloadHolder; any other tag,
 * or a row that has been collected, makes each event do nothing. Event data is not read here; the
 * holder reads the record itself.
 */
package com.valmelia.download.service;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.io.File;
import java.lang.ref.WeakReference;

/** Refreshes the list row held in the user tag (a WeakReference to its holder) on every event. */
public class MoreDownloadRequestCallBack extends RequestCallBack<File> {

    @SuppressWarnings("unchecked")
    private void refreshListItem() {
        // When this callback is wrapped in a ManagerCallBack, the tag set through the wrapper is
        // stored here.
        Object tag = getUserTag();
        if (tag instanceof WeakReference) {
            // The weak reference lets a list row that is gone be collected; get() then returns
            // null and the refresh is skipped.
            BaseMoreDownloadHolder holder = ((WeakReference<BaseMoreDownloadHolder>) tag).get();
            if (holder != null) {
                holder.refresh();
            }
        }
    }

    @Override
    public void onStart() {
        refreshListItem();
    }

    @Override
    public void onLoading(long total, long current, boolean isUploading) {
        refreshListItem();
    }

    @Override
    public void onSuccess(ResponseInfo<File> responseInfo) {
        refreshListItem();
    }

    @Override
    public void onFailure(HttpException error, String msg) {
        refreshListItem();
    }

    @Override
    public void onCancelled() {
        refreshListItem();
    }
}
