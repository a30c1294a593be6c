/*
 * Measures and clears the app's internal cache directory, plus its external cache directory when
 * external storage is mounted. getCacheSize sums file lengths recursively with getFolderSize and
 * turns the byte count into a unit string with formatFileSize. clearCache removes both trees with
 * the recursive deleteDir.
 */
package unnamed;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.math.BigDecimal;

/**
 * 清理缓存和计算缓存大小
 *
 * @filename CacheUtils
 */

public class CacheUtils {

    public static String getCacheSize(Context context) throws Exception {
        long cacheSize = getFolderSize(context.getCacheDir());
        // The external cache is counted only while storage is mounted, so the reported size drops
        // when storage is unavailable.
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            cacheSize += getFolderSize(context.getExternalCacheDir());
        }
        return formatFileSize(cacheSize);
    }

    public static void clearCache(Context context) {
        deleteDir(context.getCacheDir());
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            deleteDir(context.getExternalCacheDir());
        }
    }

    /**
     * Depth-first delete that stops at the first child that fails. A null dir is not deleted and
     * returns false.
     */
    public static boolean deleteDir(File dir) {
        // A plain file skips the loop and goes straight to delete. A directory is emptied child by
        // child first, because File.delete removes only empty directories.
        if (dir != null && dir.isDirectory()) {
            String[] children = dir.list();
            for (int i = 0; i < children.length; i++) {
                boolean success = deleteDir(new File(dir, children[i]));
                if (!success) {
                    return false;
                }
            }
        }
        // Deletes dir itself as well, so clearCache removes the cache directories and not just
        // their contents.
        return dir != null && dir.delete();
    }

    /**
     * Although declared to throw, it catches any exception itself. A folder whose listFiles
     * returns null therefore stops the sum at that point and returns the bytes counted so far.
     */
    public static long getFolderSize(File file) throws Exception {
        long size = 0;
        try {
            File[] fileList = file.listFiles();
            for (int i = 0; i < fileList.length; i++) {
                if (fileList[i].isDirectory()) {
                    size = size + getFolderSize(fileList[i]);
                } else {
                    size = size + fileList[i].length();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return size;
    }

    /**
     * Divides by 1024 once per unit and stops at the first unit where the value is below 1024,
     * rounding half up to two decimals. Example: 1,572,864 bytes gives 1536 KB, then 1.5 MB, shown
     * as "1.50MB". Anything under 1024 bytes shows "0K".
     */
    public static String formatFileSize(double size) {
        String fileSizeString = "";
        double temp1 = size / 1024;
        if (temp1 < 1) {
            fileSizeString = "0K";
        } else {
            double tempd1 = temp1 / 1024;
            if (tempd1 < 1) {
                fileSizeString = new BigDecimal(Double.toString(temp1)).setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString() + "KB";
            } else {
                double tempd2 = tempd1 / 1024;
                if (tempd2 < 1) {
                    fileSizeString = new BigDecimal(Double.toString(tempd1)).setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString() + "MB";
                } else {
                    double tempd3= tempd2 / 1024;
                    if (tempd3 < 1) {
                        fileSizeString = new BigDecimal(Double.toString(tempd2)).setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString() + "GB";
                    } else {
                        // From 1 TB up, the double is passed to BigDecimal directly rather than
                        // through its decimal string, so its exact binary value is what gets
                        // rounded.
                        fileSizeString = new BigDecimal(tempd3).setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString() + "TB";
                    }
                }
            }
        }
        return fileSizeString;
    }
}
