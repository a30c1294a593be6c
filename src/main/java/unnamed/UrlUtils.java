/*
 * Resolves a possibly relative URL against a base, inserting a slash when the path lacks one,
 * unless the URL already looks absolute.
 */
package unnamed;

import android.text.TextUtils;

public class UrlUtils {
    public static String joinUrl(String baseUrl,String url) {
        if(TextUtils.isEmpty(url)) {
            return "";
        } else if (!url.contains("http") && !url.contains("HTTP") && !url.startsWith("www") && !url.startsWith("WWW")) {
            if (url.startsWith("/")) {
                url = baseUrl + url;
            } else {
                url = baseUrl + "/" + url;
            }
        }
        return url;
    }
}
