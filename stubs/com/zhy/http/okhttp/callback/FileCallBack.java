// Stand-in for okhttputils (com.zhy): callback that saves the body to destFileDir/destFileName with progress, written from the app's calls.
package com.zhy.http.okhttp.callback;

import com.zhy.http.okhttp.OkHttpUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

import okhttp3.Response;

public abstract class FileCallBack extends Callback<File> {
    private final String destFileDir, destFileName;

    public FileCallBack(String destFileDir, String destFileName) {
        this.destFileDir = destFileDir;
        this.destFileName = destFileName;
    }

    @Override
    public File parseNetworkResponse(Response response, final int id) throws Exception {
        final long total = response.body().contentLength();
        File dir = new File(destFileDir);
        if (!dir.exists()) dir.mkdirs();
        File file = new File(dir, destFileName);
        byte[] buf = new byte[2048];
        long sum = 0;
        try (InputStream is = response.body().byteStream(); FileOutputStream fos = new FileOutputStream(file)) {
            for (int len; (len = is.read(buf)) != -1; ) {
                fos.write(buf, 0, len);
                final long done = sum += len;
                OkHttpUtils.runOnMain(() -> inProgress(done * 1.0f / total, total, id));
            }
        }
        return file;
    }
}
