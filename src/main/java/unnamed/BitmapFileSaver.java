/*
 * Writes a Bitmap to a file in a given directory as JPEG or PNG at quality 100, but only while
 * external storage reports mounted. Each save method creates the directory if it is absent, opens
 * a stream on the target file, compresses into it and closes the stream in finally. The two differ
 * only in format and in which exceptions they catch.
 */
package unnamed;

import android.graphics.Bitmap;
import android.os.Environment;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class BitmapFileSaver {

    /**
     * jpg
     * On a write failure the deleted file is still returned.
     */
    public static File saveJpeg(Bitmap bm, String savePath, String fileName) {
        File fileTmp = null;
        // Without mounted external storage nothing is created and null is returned, so null means
        // storage was unavailable, which is distinct from a failed write.
        if (isExternalStorageMounted()) {
            File bitmapFileDir = new File(savePath);
            if (!bitmapFileDir.exists()) {
                // Creates any missing parent directories. The result is not checked, so a failure
                // here shows up as FileNotFoundException when the stream opens.
                bitmapFileDir.mkdirs();
            }
            File bitmapFile = new File(savePath, fileName);
            FileOutputStream out = null;
            try {
                out = new FileOutputStream(bitmapFile);
                // A null bitmap still leaves the empty file the stream created, and that file is
                // returned. A compress call that returns false also falls through to the return.
                if (bm != null) {
                    if (bm.compress(Bitmap.CompressFormat.JPEG, 100, out)) {
                        out.flush();
                    }
                }
                return bitmapFile;
            } catch (FileNotFoundException e) {
                // The file is deleted and then the same File object is returned, so callers must
                // check exists() to tell success from failure.
                fileTmp = bitmapFile;
                fileTmp.delete();
                e.printStackTrace();
                return fileTmp;
            } catch (IOException e) {
                fileTmp = bitmapFile;
                fileTmp.delete();
                e.printStackTrace();
                return fileTmp;
            } finally {
                // Runs after either return. out stays null if the constructor threw, so only a
                // stream that actually opened is closed.
                if (out != null) {
                    try {
                        out.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        } else {
            return null;
        }
    }

    /**
     * png
     * On a write failure the deleted file is still returned.
     */
    public static File savePng(Bitmap bm, String savePath, String fileName) {
        File fileTmp = null;
        if (isExternalStorageMounted()) {
            File bitmapFileDir = new File(savePath);
            if (!bitmapFileDir.exists()) {
                bitmapFileDir.mkdirs();
            }
            File bitmapFile = new File(savePath, fileName);
            FileOutputStream out = null;
            try {
                out = new FileOutputStream(bitmapFile);
                if (bm != null) {
                    if (bm.compress(Bitmap.CompressFormat.PNG, 100, out)) {
                        out.flush();
                    }
                }
                return bitmapFile;
            } catch (Exception e) {
                fileTmp = bitmapFile;
                fileTmp.delete();
                e.printStackTrace();
                return fileTmp;
            } finally {
                if (out != null) {
                    try {
                        out.close();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        } else {
            return null;
        }
    }

    /**
     * Compares the primary external storage state with MEDIA_MOUNTED, so a read-only mount reports
     * a different state and counts as not mounted.
     */
    public static boolean isExternalStorageMounted() {
        boolean flag = false;
        String status = Environment.getExternalStorageState();
        if (status.equals(Environment.MEDIA_MOUNTED)) {
            flag = true;
        }
        return flag;
    }

}
