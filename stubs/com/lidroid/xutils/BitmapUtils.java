// Stand-in for xUtils 2 (com.lidroid.xutils): BitmapUtils, loads images from URLs, files and assets into views, written from the app's calls.
package com.lidroid.xutils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.LruCache;
import android.view.View;
import android.widget.ImageView;

import com.lidroid.xutils.util.LogUtils;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class BitmapUtils {
    /**
     * Decoded bitmaps are kept only in this in-memory cache, which is shared by every instance and
     * lost when the process ends. Nothing is cached on disk, so each new process downloads the
     * images again. xUtils 2's BitmapUtils, by contrast, also keeps downloaded images in a disk
     * cache.
     */
    private static final LruCache<String, Bitmap> MEMORY = new LruCache<String, Bitmap>((int) (Runtime.getRuntime().maxMemory() / 8 / 1024)) {
        @Override
        protected int sizeOf(String key, Bitmap value) {
            return value.getRowBytes() * value.getHeight() / 1024;
        }
    };
    private static final ExecutorService EXECUTOR = Executors.newFixedThreadPool(5, r -> {
        Thread t = new Thread(r, "xutils-bitmap");
        t.setDaemon(true);
        return t;
    });
    private static final Map<View, String> BOUND = new WeakHashMap<>();
    private final Context context;
    private Drawable loadingDrawable;
    private Drawable loadFailedDrawable;

    public BitmapUtils(Context context) {
        if (context == null) throw new IllegalArgumentException("context may not be null");
        this.context = context;
    }

    public BitmapUtils configDefaultLoadingImage(int resId) {
        loadingDrawable = context.getResources().getDrawable(resId);
        return this;
    }

    public BitmapUtils configDefaultLoadFailedImage(int resId) {
        loadFailedDrawable = context.getResources().getDrawable(resId);
        return this;
    }

    public <T extends View> void display(final T container, final String uri) {
        if (container == null) return;
        BOUND.put(container, uri == null ? "" : uri);
        if (TextUtils.isEmpty(uri)) {
            setDrawable(container, loadFailedDrawable);
            return;
        }
        Bitmap cached = MEMORY.get(uri);
        if (cached != null) {
            setBitmap(container, cached);
            return;
        }
        setDrawable(container, loadingDrawable);
        final Handler main = new Handler(Looper.getMainLooper());
        final DisplayMetrics dm = context.getResources().getDisplayMetrics();
        final Drawable failed = loadFailedDrawable;
        EXECUTOR.execute(() -> {
            Bitmap bitmap = null;
            try {
                bitmap = decode(uri, dm.widthPixels, dm.heightPixels);
                if (bitmap != null) MEMORY.put(uri, bitmap);
            } catch (Throwable e) {
                LogUtils.e(e.getMessage(), e);
            }
            final Bitmap result = bitmap;
            main.post(() -> {
                if (!uri.equals(BOUND.get(container))) return;
                if (result != null) setBitmap(container, result);
                else setDrawable(container, failed);
            });
        });
    }

    private Bitmap decode(String uri, int maxWidth, int maxHeight) throws IOException {
        InputStream in;
        if (uri.startsWith("/")) {
            in = new FileInputStream(uri);
        } else if (uri.startsWith("assets/")) {
            in = context.getAssets().open(uri.substring(7));
        } else {
            URLConnection c = new URL(uri).openConnection();
            c.setConnectTimeout(15000);
            c.setReadTimeout(15000);
            in = c.getInputStream();
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            byte[] buf = new byte[8192];
            int n;
            while ((n = in.read(buf)) != -1) out.write(buf, 0, n);
        } finally {
            in.close();
        }
        byte[] data = out.toByteArray();
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeByteArray(data, 0, data.length, options);
        int sample = 1;
        while (maxWidth > 0 && maxHeight > 0 && options.outWidth / (sample * 2) >= maxWidth
                && options.outHeight / (sample * 2) >= maxHeight) sample *= 2;
        options.inJustDecodeBounds = false;
        options.inSampleSize = sample;
        return BitmapFactory.decodeByteArray(data, 0, data.length, options);
    }

    private static void setBitmap(View container, Bitmap bitmap) {
        if (container instanceof ImageView) ((ImageView) container).setImageBitmap(bitmap);
        else container.setBackgroundDrawable(new BitmapDrawable(container.getResources(), bitmap));
    }

    private static void setDrawable(View container, Drawable drawable) {
        if (container instanceof ImageView) ((ImageView) container).setImageDrawable(drawable);
        else container.setBackgroundDrawable(drawable);
    }
}
