/*
 * Path constants fixed when the class loads: the external storage root and the player's cache
 * folder beneath it.
 */
package unnamed;

import android.os.Environment;

public class StoragePaths {
    // 外部存储目录
    public static final String externalStorageDir = Environment.getExternalStorageDirectory().getAbsolutePath();
    // 播放器目录
    public static final String playerCacheDir = externalStorageDir + "/PLDroidPlayer";
}
