package com.baidu.aip.fp.utils;

import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads the stored photo to compare the face with into DCIM/Camera/1.jpg, where FaceVerification reads it.
 */
public class ImgDonwloads {
    public static void donwloadImg(Context context, final String url) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                File file = new File(Environment.getExternalStorageDirectory().getPath() + "/DCIM/Camera/1.jpg");
                file.getParentFile().mkdirs();
                try {
                    HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
                    c.setConnectTimeout(15000);
                    c.setReadTimeout(30000);
                    try (InputStream in = c.getInputStream(); FileOutputStream out = new FileOutputStream(file)) {
                        byte[] b = new byte[8192];
                        for (int n; (n = in.read(b)) > 0; ) out.write(b, 0, n);
                    }
                    c.disconnect();
                } catch (Exception e) {
                    Log.e("ImgDonwloads", "download failed: " + url, e);
                    file.delete();
                }
            }
        }).start();
    }
}
