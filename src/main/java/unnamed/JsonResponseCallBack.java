/*
 * Request callback that logs each result or failure message. When built with showLoading and a
 * context, it opens the loading dialog at start and dismisses it when the request succeeds or
 * fails.
 */
package unnamed;

import android.content.Context;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

/**
 * Callback of the JSON API requests; with a context and showLoading it shows the loading prompt
 * while the request runs.
 */
public class JsonResponseCallBack<T> extends RequestCallBack<T> {
    private final Context context;
    private final boolean showLoading;

    /**
     * Logs only and shows no dialog.
     */
    public JsonResponseCallBack() {
        this(null, false);
    }

    public JsonResponseCallBack(Context context, boolean showLoading) {
        this.context = context;
        this.showLoading = showLoading;
    }

    @Override
    public void onStart() {
        // The dialog needs a context, so with a null context nothing is shown even when
        // showLoading is set.
        if (showLoading && context != null) {
            LoadingDialog.show("加载中...", context);
        }
    }

    @Override
    public void onSuccess(ResponseInfo<T> responseInfo) {
        // Logged only while Logger2 logging is switched on.
        Logger2.log("请求成功：" + responseInfo.result);
        if (showLoading) LoadingDialog.dismiss();
    }

    @Override
    public void onFailure(HttpException error, String msg) {
        Logger2.log("请求失败：" + msg);
        if (showLoading) LoadingDialog.dismiss();
    }
}
