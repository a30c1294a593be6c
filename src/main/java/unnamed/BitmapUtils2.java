package unnamed;

import android.graphics.Bitmap;
import android.util.DisplayMetrics;

import java.io.File;

/**
 * Shrinks a picked or captured picture to the screen size before it is shown and uploaded. The copy
 * goes under FilePaths.rootDir in "News/image/", the marker by which the reporter screens tell a
 * local picture from a server one.
 */
public class BitmapUtils2 {
    public static final String compressDir = FilePaths.rootDir + "News/image/";

    /** Returns the path of the compressed JPEG, or null when the picture can't be read or written. */
    public static String compressImage(String srcPath, DisplayMetrics dm) {
        // A zero or negative screen size falls back to a target of 720x1280.
        int w = dm.widthPixels > 0 ? dm.widthPixels : 720, h = dm.heightPixels > 0 ? dm.heightPixels : 1280;
        Bitmap bitmap = BitmapDecoder.decodeSampled(srcPath, w, h);
        if (bitmap == null) {
            return null;
        }
        // The time prefix keeps repeated picks of one file apart, and the extension is dropped,
        // e.g. IMG_1.png is saved as <millis>_IMG_1.jpg.
        String name = System.currentTimeMillis() + "_" + new File(srcPath).getName().replaceAll("\\.\\w+$", "") + ".jpg";
        File file = BitmapFileSaver.saveJpeg(bitmap, compressDir, name);
        // The bitmap is recycled once saved and must not be used afterwards.
        bitmap.recycle();
        // An empty file counts as a failure.
        return file != null && file.length() > 0 ? file.getAbsolutePath() : null;
    }
}
