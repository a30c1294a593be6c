// Stand-in for okhttputils (com.zhy): response callback, called on the main thread, written from the app's calls.
package com.zhy.http.okhttp.callback;

import okhttp3.Call;
import okhttp3.Request;
import okhttp3.Response;

/**
 * No validateReponse hook as in okhttputils; OkHttpUtils here tests isSuccessful itself.
 */
public abstract class Callback<T> {
    public void onBefore(Request request, int id) {}

    public void onAfter(int id) {}

    public void inProgress(float progress, long total, int id) {}

    public abstract T parseNetworkResponse(Response response, int id) throws Exception;

    public abstract void onError(Call call, Response response, Exception e, int id);

    public abstract void onResponse(T response, int id);

    public String validateError(Exception e, Response response) {
        if (response != null && !response.isSuccessful()) return "HTTP " + response.code() + " " + response.message();
        return e == null ? "unknown error" : e.getMessage() != null ? e.getMessage() : e.toString();
    }
}
