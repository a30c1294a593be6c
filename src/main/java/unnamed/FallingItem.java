/*
 * Builds one falling sprite, scaled from a source bitmap, with a random size, start position, fall
 * speed, rotation and swing. Scaled bitmaps go into a static cache keyed by width, which every
 * created item shares.
 */
package unnamed;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.util.DisplayMetrics;
import android.util.SparseArray;

public class FallingItem {
    public Bitmap bitmap;
    public float rotation;
    public float swing;//摆动
    public float fallSpeed;
    public float posX;
    public float posY;
    public int width;
    public int height;

    /**
     * Keyed only by width, so a later source bitmap of another shape reuses an earlier scaled
     * bitmap of equal width.
     */
    static SparseArray<Bitmap> bitmapCache = new SparseArray<Bitmap>();

    //从给定的图片里创建雪花
    public static FallingItem create(float wallpaperW, Bitmap sourceBitmap, Context context) {
        FallingItem item = new FallingItem();

        //初始化雪花的宽，适配1080p之上的分辨率
        int w = getDisplayMetrics2(context).widthPixels;
        // Screens at least 1080 px wide get widths 5–84 and a 60 px height base. Narrower screens
        // get widths 5–54 and a 40 px base.
        if (w >= 1080) {
            item.width = (int) ((float) Math.random() * 80 + 5);
            int height = sourceBitmap.getHeight();
            int width = sourceBitmap.getWidth();
            // height/width is integer division before the cast. Example: a 200 px tall, 100 px
            // wide source adds 2 px of height per unit of width, while a 100 px tall, 200 px wide
            // source adds 0.
            item.height = (int) (60 + (float)(height/width) * item.width);
        } else {
            item.width = (int) ((float) Math.random() * 50 + 5);
            item.height = (int) (40 + (float) (sourceBitmap.getHeight() / sourceBitmap.getWidth()) * item.width);
        }
        // Keeps the whole item inside the wallpaper width.
        item.posX = (float) Math.random() * (wallpaperW - item.width); // 雪花左边位置
        // Starts between one and two item heights above the top edge, so each item enters from off
        // screen.
        item.posY = 0 - (item.height + (float) Math.random() * item.height);
        // Fall speed ranges from 50 to 200, rotation from −90 to 90 and swing from −45 to 45.
        item.fallSpeed = (float) Math.random() * 150 + 50;
        item.rotation = (float) Math.random() * 180 - 90;
        item.swing = (float) Math.random() * 90 - 45;
        item.bitmap = bitmapCache.get(item.width);
        if (item.bitmap == null) {
            item.bitmap = Bitmap.createScaledBitmap(sourceBitmap, item.width, item.height, true);
            bitmapCache.put(item.width, item.bitmap);
        }
        return item;
    }

    public static DisplayMetrics getDisplayMetrics2(Context c) {
        // A null context falls back to the system resources' display metrics.
        Resources res = c == null ? Resources.getSystem() : c.getResources();
        return res.getDisplayMetrics();
    }

}
