// Stand-in for xUtils 2 (com.lidroid.xutils): HttpHandler, runs one request and reports to the callback on the main thread, written from the app's calls.
package com.lidroid.xutils.http;

import android.os.Handler;
import android.os.Looper;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest.HttpMethod;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import okhttp3.Call;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

public class HttpHandler<T> implements Runnable {
    public enum State { WAITING, STARTED, LOADING, FAILURE, CANCELLED, SUCCESS }

    private static final Map<String, Object[]> CACHE = new LinkedHashMap<String, Object[]>(16, 0.75f, true) {
        @Override
        protected boolean removeEldestEntry(Map.Entry<String, Object[]> eldest) {
            return size() > 100;
        }
    };
    private static final Pattern FILE_NAME = Pattern.compile("filename\\s*=\\s*\"?([^\";]+)\"?");

    private final Handler main = new Handler(Looper.getMainLooper());
    private final OkHttpClient client;
    private final HttpMethod method;
    private final String url;
    private final RequestParams params;
    private final String target;
    private final boolean autoResume, autoRename;
    private final long expiry;
    private RequestCallBack<T> callBack;
    private volatile State state = State.WAITING;
    private volatile Call call;
    private long lastUpdate;

    public HttpHandler(OkHttpClient client, HttpMethod method, String url, RequestParams params, String target,
                       boolean autoResume, boolean autoRename, long expiry, RequestCallBack<T> callBack) {
        this.client = client;
        this.method = method;
        this.url = url;
        this.params = params;
        this.target = target;
        this.autoResume = autoResume;
        this.autoRename = autoRename;
        this.expiry = expiry;
        this.callBack = callBack;
    }

    public State getState() {
        return state;
    }

    public RequestCallBack<T> getRequestCallBack() {
        return callBack;
    }

    public void setRequestCallBack(RequestCallBack<T> callBack) {
        this.callBack = callBack;
    }

    public boolean isCancelled() {
        return state == State.CANCELLED;
    }

    public void cancel() {
        state = State.CANCELLED;
        Call c = call;
        if (c != null) c.cancel();
        if (callBack != null) callBack.onCancelled();
    }

    @Override
    public void run() {
        if (isCancelled()) return;
        post(State.STARTED, () -> callBack.onStart());
        try {
            ResponseInfo<T> info = execute();
            post(State.SUCCESS, () -> callBack.onSuccess(info));
        } catch (Throwable e) {
            HttpException he = e instanceof HttpException ? (HttpException) e : new HttpException(e);
            post(State.FAILURE, () -> callBack.onFailure(he, he.getMessage()));
        }
    }

    private void post(State next, Runnable r) {
        main.post(() -> {
            if (isCancelled()) return;
            state = next;
            if (callBack != null) r.run();
        });
    }

    @SuppressWarnings("unchecked")
    private ResponseInfo<T> execute() throws Exception {
        HttpUrl parsed = HttpUrl.parse(url);
        if (parsed == null) throw new HttpException("unexpected url: " + url);
        HttpUrl.Builder ub = parsed.newBuilder();
        RequestBody body = null;
        if (params != null) {
            params.addQueryTo(ub);
            body = params.body();
        }
        String requestUrl = ub.build().toString();
        File file = target == null ? null : new File(target);
        boolean cacheable = file == null && method == HttpMethod.GET;
        if (cacheable) {
            synchronized (CACHE) {
                Object[] hit = CACHE.get(requestUrl);
                if (hit != null && (Long) hit[1] > System.currentTimeMillis()) return new ResponseInfo<T>((T) hit[0], 0);
            }
        }
        if (method == HttpMethod.GET) body = null;
        else if (body == null) body = RequestBody.create(null, new byte[0]);
        Request.Builder rb = new Request.Builder().url(requestUrl).method(method.name(), body);
        if (file != null && autoResume && file.isFile() && file.length() > 0) rb.header("RANGE", "bytes=" + file.length() + "-");
        Call c = client.newCall(rb.build());
        call = c;
        if (isCancelled()) c.cancel();
        try (Response resp = c.execute()) {
            int code = resp.code();
            if (code == 416) throw new HttpException(code, "maybe the file has downloaded completely");
            if (code >= 300) throw new HttpException(code, resp.message());
            ResponseBody rbody = resp.body();
            long len = rbody.contentLength();
            if (file == null) {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                copy(rbody.byteStream(), out, len, 0);
                String text = new String(out.toByteArray(), "UTF-8");
                if (cacheable && expiry > 0) {
                    synchronized (CACHE) {
                        CACHE.put(requestUrl, new Object[]{text, System.currentTimeMillis() + expiry});
                    }
                }
                return new ResponseInfo<T>((T) text, code);
            }
            boolean resume = autoResume && code == 206;
            File dir = file.getAbsoluteFile().getParentFile();
            if (dir != null) dir.mkdirs();
            long current = resume ? file.length() : 0;
            try (OutputStream out = new FileOutputStream(file, resume)) {
                copy(rbody.byteStream(), out, len < 0 ? -1 : len + current, current);
            }
            if (autoRename) {
                String cd = resp.header("Content-Disposition");
                Matcher m = cd == null ? null : FILE_NAME.matcher(cd);
                if (m != null && m.find()) {
                    String name = new File(m.group(1).trim()).getName();
                    File renamed = new File(dir, name);
                    while (renamed.exists()) renamed = new File(dir, System.currentTimeMillis() + name);
                    if (file.renameTo(renamed)) file = renamed;
                }
            }
            return new ResponseInfo<T>((T) file, code);
        }
    }

    private void copy(InputStream in, OutputStream out, long total, long current) throws IOException {
        progress(total, current, true);
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) != -1) {
            if (isCancelled()) throw new IOException("cancelled");
            out.write(buf, 0, n);
            current += n;
            progress(total, current, false);
        }
        progress(total, current, true);
    }

    private void progress(long total, long current, boolean force) {
        long now = System.currentTimeMillis();
        if (force || now - lastUpdate >= 1000) {
            lastUpdate = now;
            // Progress is only reported while the response is being read, and isUploading is
            // always false. Sending a request body reports no progress here. xUtils 2's
            // HttpHandler also reports upload progress, with isUploading set to true.
            post(State.LOADING, () -> callBack.onLoading(total, current, false));
        }
    }
}
