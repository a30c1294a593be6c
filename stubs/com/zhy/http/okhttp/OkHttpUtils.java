// Stand-in for okhttputils (com.zhy): request builders on one shared okhttp client, callbacks on the main thread, written from the app's calls.
package com.zhy.http.okhttp;

import android.os.Handler;
import android.os.Looper;

import com.zhy.http.okhttp.builder.GetBuilder;
import com.zhy.http.okhttp.builder.PostFormBuilder;
import com.zhy.http.okhttp.callback.Callback;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class OkHttpUtils {
    private static final OkHttpClient CLIENT = new OkHttpClient();
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    public static GetBuilder get() { return new GetBuilder(); }

    public static PostFormBuilder post() { return new PostFormBuilder(); }

    public static void runOnMain(Runnable r) { MAIN.post(r); }

    /**
     * The id reaches the callbacks as given, and RequestCall always passes 0, while in okhttputils
     * the builder's id() sets it per request.
     */
    public static void execute(Request request, final Callback callback, final int id) {
        if (callback != null) callback.onBefore(request, id);
        CLIENT.newCall(request).enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) { fail(call, null, e, callback, id); }

            @Override
            public void onResponse(Call call, Response response) {
                try {
                    if (call.isCanceled()) { fail(call, response, new IOException("Canceled!"), callback, id); return; }
                    if (!response.isSuccessful()) { fail(call, response, new IOException("request failed , reponse's code is : " + response.code()), callback, id); return; }
                    if (callback == null) return;
                    final Object o = callback.parseNetworkResponse(response, id);
                    runOnMain(() -> { callback.onResponse(o, id); callback.onAfter(id); });
                } catch (Exception e) {
                    fail(call, response, e, callback, id);
                } finally {
                    if (response.body() != null) response.body().close();
                }
            }
        });
    }

    private static void fail(final Call call, final Response response, final Exception e, final Callback callback, final int id) {
        if (callback != null) runOnMain(() -> { callback.onError(call, response, e, id); callback.onAfter(id); });
    }
}
