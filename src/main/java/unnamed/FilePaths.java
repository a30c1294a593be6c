package unnamed;

import android.os.Environment;

/**
 * Local folders of the reporter screens; rootDir and imageDir end with "/".
 */
public class FilePaths {
    public static String rootDir = Environment.getExternalStorageDirectory().getAbsolutePath() + "/reporter/News/image/";
    public static String imageDir = rootDir + "images/";
    /**
     * Unlike the other two, this path has no trailing "/", so add one before a file name.
     */
    public static String PHOTO_DIR = rootDir + "photo";
}
