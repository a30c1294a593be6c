/*
 * Shrinks an image file by sampled decoding, rotates it upright from its EXIF orientation and
 * writes it as a quality-100 JPEG to a destination path. compressAndSave runs decodeSampledBitmap,
 * then rotateByExif (readExifRotation, then rotateBitmap), then saveBytesToFile, and recycles the
 * bitmaps afterward. Each helper is also public and usable on its own.
 */
package unnamed;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;

import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class ImageCompressor {

    /***
     * 图片的缩放方法
     *
     * @param srcPath :源图片路径
     * @param destPath: 结果图片路径
     */
    public static File compressAndSave(String srcPath, String destPath) {
        File file = null;
        Bitmap bitmap = null;
        //压缩，防止OOM,
        bitmap = decodeSampledBitmap(srcPath);
        // A missing or undecodable source ends here with null, before any rotation or output.
        if (bitmap == null) {
            return null;
        }
        Bitmap rotated = rotateByExif(srcPath, bitmap);
        //压缩、保存
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        // The whole JPEG is built in memory first, so the destination file is opened only after
        // compression has finished.
        rotated.compress(Bitmap.CompressFormat.JPEG, 100, baos);
        byte[] bytes = baos.toByteArray();
        try {
            // saveBytesToFile catches its own exceptions, so a File comes back even when writing
            // failed, and the return value alone cannot show that.
            file = saveBytesToFile(bytes, destPath);
        } catch (java.lang.Exception e) {
            e.printStackTrace();
        } finally {
            // Both bitmaps are recycled, so neither may be used after this method returns. If
            // rotateBitmap returned the same bitmap for a zero angle, the second check finds it
            // already recycled and skips it.
            if (rotated != null && !rotated.isRecycled()) {
                rotated.recycle();
            }
            if (bitmap != null && !bitmap.isRecycled()) {
                bitmap.recycle();
            }
        }
        return file;
    }

    private static Bitmap rotateByExif(String filePath, Bitmap bm) {
        int orientation = readExifRotation(filePath);
        return rotateBitmap(orientation, bm);
    }

    public static Bitmap rotateBitmap(int rotation, Bitmap bitmap) {
        Matrix matrix = new Matrix();
        // Rotates about the origin; createBitmap with filter true then re-fits the result, so 90
        // or 270 degrees swaps width and height.
        matrix.postRotate(rotation);
        System.out.println("angle2=" + rotation);
        Bitmap bm = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(),
                bitmap.getHeight(), matrix, true);
        return bm;
    }

    public static int readExifRotation(String tmpJpgPath) {
        int rotation = 0;
        // Stays UNDEFINED if the file cannot be read, which maps to no rotation below.
        int orientation = ExifInterface.ORIENTATION_UNDEFINED;
        try {
            ExifInterface exif = new ExifInterface(tmpJpgPath);
            // A missing tag reads as NORMAL. Flipped and transposed orientations fall to default
            // and give 0, so mirroring is not corrected.
            orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION,
                    ExifInterface.ORIENTATION_NORMAL);
        } catch (IOException e) {
            e.printStackTrace();
        }
        switch (orientation) {
            case ExifInterface.ORIENTATION_ROTATE_90:
                rotation = 90;
                break;
            case ExifInterface.ORIENTATION_ROTATE_180:
                rotation = 180;
                break;
            case ExifInterface.ORIENTATION_ROTATE_270:
                rotation = 270;
                break;
            case ExifInterface.ORIENTATION_NORMAL:
                rotation = 0;
                break;
            case ExifInterface.ORIENTATION_UNDEFINED:
                break;
            default:
                break;
        }
        return rotation;
    }

    /****
     * 保存方法
     */
    public static File saveBytesToFile(byte[] bfile, String filePath) {
        File myCaptureFile = null;
        BufferedOutputStream bos = null;
        try {
            // Overwrites any existing file at filePath. A write error is only printed, and the
            // File is still returned.
            myCaptureFile = new File(filePath);
            bos = new BufferedOutputStream(new FileOutputStream(myCaptureFile));
            bos.write(bfile);
        } catch (java.lang.Exception e) {
            e.printStackTrace();
        } finally {
            if (bos != null) {
                try {
                    bos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return myCaptureFile;
    }

    /***
     *
     * @param path :文件完整路径名称
     * @return  返回缩放后的Bitmap
     */
    public static Bitmap decodeSampledBitmap(String path) {
        // The first decode only fills in bounds. The sample size is the smaller of the rounded
        // height and width ratios to 400 px. Example: a 3000×4000 image gives round(7.5)=8 and 10,
        // so 8; Android may round inSampleSize down to a power of two. Unreadable bounds leave
        // scal at 1.
        int maxPx = 400;
        int scal = 1;
        BitmapFactory.Options options = new BitmapFactory.Options();
        //inJustDecodeBounds=true，设置仅仅解码图片边界（尺寸）
        options.inJustDecodeBounds = true;
        options.inDither = false;
        options.inPurgeable = true;
        options.inInputShareable = true;
        //仅解码边界，返回的Bitmap为空，但是图片属性信息还在
        BitmapFactory.decodeFile(path, options);
        //根据图片尺寸和目标大小进行缩放
        if (options.outHeight > maxPx || options.outWidth > maxPx) {
            int heightR = Math.round((float) options.outHeight / (float) maxPx);
            int widthR = Math.round((float) options.outWidth / (float) maxPx);
            scal = (heightR < widthR ? heightR : widthR);
        }
        Logger2.debug("图片压缩比例scal =" + scal);
        //inJustDecodeBounds=false，正常解码图片
        options.inJustDecodeBounds = false;
        //按照计算出来的缩放比例来解码图片
        options.inSampleSize = scal;
        //将获得的图片转换成ARGB_8888格式
        Bitmap decoded = BitmapFactory.decodeFile(path, options);
        // copy yields an immutable ARGB_8888 bitmap. The decoded original is not recycled here.
        return decoded == null ? null : decoded.copy(Bitmap.Config.ARGB_8888, false);
    }
}
