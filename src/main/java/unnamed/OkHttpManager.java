/*
 * Implements HttpManager with OkHttpUtils: each method builds a request, runs it asynchronously,
 * and forwards the library's callbacks to the caller's Callback or FileCallback. Failures pass
 * through validateError, with both the exception and the response, before reaching the caller.
 * asyncGet and asyncPost have the same shape and differ only in their builder. download also
 * reports progress and the start of the request.
 */
package unnamed;

import android.support.annotation.NonNull;

import com.vector.update_app.HttpManager;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.builder.GetBuilder;
import com.zhy.http.okhttp.builder.PostFormBuilder;
import com.zhy.http.okhttp.callback.FileCallBack;
import com.zhy.http.okhttp.callback.StringCallback;

import java.io.File;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Request;
import okhttp3.Response;

public class OkHttpManager implements HttpManager {

    @Override
    public void asyncGet(@NonNull String url, @NonNull Map<String, String> params, @NonNull final Callback callback) {

        GetBuilder builder = OkHttpUtils.get();
        // The params map goes to the builder as given, and the response body reaches the caller as
        // a String.
        builder.url(url)
                .params(params)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Response response, Exception e, int id) {
                        callback.onError(validateError(e, response));
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        handleResponse(response, id);

                    }

                    // Passes the body on unchanged; no status or content checks happen here.
                    void handleResponse(String result, int id) {
                        callback.onResponse(result);
                    }
                });

    }

    @Override
    public void asyncPost(@NonNull String url, @NonNull Map<String, String> params, @NonNull final Callback callback) {

        PostFormBuilder builder = OkHttpUtils.post();
        // PostFormBuilder sends params as a form body rather than in the URL.
        builder.url(url)
                .params(params)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Response response, Exception e, int id) {
                        callback.onError(validateError(e, response));
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        handleResponse(response, id);

                    }

                    void handleResponse(String result, int id) {
                        callback.onResponse(result);
                    }
                });

    }

    @Override
    public void download(@NonNull String url, @NonNull String path, @NonNull String fileName, @NonNull final FileCallback callback) {

        OkHttpUtils.get()
                .url(url)
                .build()
                .execute(new FileCallBack(path, fileName) {

                    @Override
                    public void inProgress(float progress, long total, int id) {

                        callback.onProgress(progress, total);

                    }

                    @Override
                    public void onError(Call call, Response response, Exception e, int id) {

                        callback.onError(validateError(e, response));

                    }

                    @Override
                    public void onResponse(File response, int id) {

                        handleFile(response, id);

                    }

                    void handleFile(File data, int id) {

                        callback.onResponse(data);

                    }

                    @Override
                    public void onBefore(Request request, int id) {
                        // The superclass hook runs first, then the caller is told the download is
                        // starting.
                        super.onBefore(request, id);

                        callback.onBefore();

                    }

                });

    }
}
