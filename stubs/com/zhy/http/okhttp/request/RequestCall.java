// Stand-in for okhttputils (com.zhy): a built request that runs asynchronously, written from the app's calls.
package com.zhy.http.okhttp.request;

import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.Callback;

import okhttp3.Request;

public class RequestCall {
    private final Request request;

    public RequestCall(Request request) { this.request = request; }

    public void execute(Callback callback) { OkHttpUtils.execute(request, callback, 0); }
}
