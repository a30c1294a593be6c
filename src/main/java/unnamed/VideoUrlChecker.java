/*
 * Decides whether a path or URL names a video by its file extension, ignoring any query string
 * after the first "?".
 */
package unnamed;

import android.text.TextUtils;

public class VideoUrlChecker {

    public static boolean isVideoUrl(String path) {
        boolean isVideo = false;
        // Null or empty input returns false.
        if (!TextUtils.isEmpty(path)) {
            // Matching is case-sensitive except for m3u8 and mp4, which also accept upper case.
            // Example: "clip.MOV" gives false.
            if (!path.contains("?") && (path.endsWith(".m3u8") || path.endsWith(".mp4") || path.endsWith(".M3U8") || path.endsWith(".MP4") || path.endsWith(".rtsp") || path.endsWith(".rtmp") || path.endsWith(".rmvb") || path.endsWith(".flv") || path.endsWith(".avi") || path.endsWith(".3gp") || path.endsWith(".ts") || path.endsWith(".webm") || path.endsWith(".ogv") || path.endsWith(".asf") || path.endsWith(".wmv") || path.endsWith(".rm") || path.endsWith(".rmvb") || path.endsWith(".mov") || path.endsWith(".mkv"))) {
                isVideo = true;
            } else if (path.contains("?")) {
                try {
                    path = path.substring(0, path.indexOf("?"));
                    if (path.endsWith(".m3u8") || path.endsWith(".mp4") || path.endsWith(".M3U8") || path.endsWith(".MP4") || path.endsWith(".rtsp") || path.endsWith(".rtmp") || path.endsWith(".rmvb") || path.endsWith(".flv") || path.endsWith(".avi") || path.endsWith(".3gp") || path.endsWith(".ts") || path.endsWith(".webm") || path.endsWith(".ogv") || path.endsWith(".asf") || path.endsWith(".wmv") || path.endsWith(".rm") || path.endsWith(".rmvb") || path.endsWith(".mov") || path.endsWith(".mkv")) {
                        isVideo = true;
                    }
                } catch (Exception e) {

                }
            }
        }
        return isVideo;
    }

}
