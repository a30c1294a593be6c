/*
 * Loads an image file as a bitmap that is scaled down to about a requested size and turned upright
 * according to its EXIF orientation. decodeSampled first reads only the image bounds, derives an
 * integer sample size from them, and decodes with that size. It then reads the rotation and, if it
 * is nonzero, replaces the decoded bitmap with a rotated copy and recycles the original. The
 * helper methods are public and can also be used on their own.
 */
package unnamed;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapFactory.Options;
import android.graphics.Matrix;
import android.media.ExifInterface;

import java.io.IOException;

public class BitmapDecoder {
    public static Bitmap decodeSampled(final String pathName, final int reqWidth, final int reqHeight) {
        // 原始图片参数
        final Options options = decodeBounds(pathName);
        // 计算缩放比例
        options.inSampleSize = calculateSampleSize(options, reqWidth, reqHeight);
        // The flag set by decodeBounds must be cleared here, or decodeFile would again fill in
        // only the bounds and return no bitmap.
        options.inJustDecodeBounds = false;
        Bitmap bitmap = BitmapFactory.decodeFile(pathName, options);

        // 将图片调至正确的方向
        final int degree = readRotation(pathName);
        if (bitmap != null && degree != 0) {
            final Bitmap rotatedBitmap = rotateBitmap(degree, bitmap);
            // The rotated bitmap is a separate copy, so the unrotated one is recycled to free its
            // pixels and must not be used afterwards.
            bitmap.recycle();
            bitmap = rotatedBitmap;
        }
        return bitmap;
    }

    public static int calculateSampleSize(final Options options, final int reqWidth, final int reqHeight) {
        // 原始图片高宽
        final int rawHeight = options.outHeight;
        final int rawWidth = options.outWidth;

        int sample = 1;

        if (rawHeight > reqHeight || rawWidth > reqWidth) {
            // 计算高、宽方向缩放比例
            final int heightRatio = Math.round((float) rawHeight / reqHeight);
            final int widthRatio = Math.round((float) rawWidth / reqWidth);

            // 取两个方向缩放比中较大者
            sample = heightRatio > widthRatio ? heightRatio : widthRatio;
        }

        return sample;
    }

    public static Options decodeBounds(final String pathName) {
        final Options options = new Options();
        // 只解码图片边界，不生成 Bitmap 对象
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(pathName, options);
        return options;
    }

    public static int readRotation(final String pathName) {
        ExifInterface exif;
        int ret = 0;
        try {
            exif = new ExifInterface(pathName);
            final int orientation = exif.getAttributeInt(
                    ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
            // Any other orientation value, including the flipped ones, leaves the result at 0. An
            // IOException also returns 0, so the image is simply not rotated.
            switch (orientation) {
                case ExifInterface.ORIENTATION_ROTATE_270:
                    ret = 270;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    ret = 180;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_90:
                    ret = 90;
                    break;
            }
        } catch (final IOException e) {
            e.printStackTrace();
        }
        return ret;
    }

    public static Bitmap rotateBitmap(final int degree, final Bitmap bitmap) {
        final Matrix m = new Matrix();
        m.postRotate(degree);
        // Passing true smooths the pixels while rotating. A 90 or 270 degree turn swaps the width
        // and the height.
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(),
                bitmap.getHeight(), m, true);
    }
}
