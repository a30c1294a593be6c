package unnamed;

import android.text.TextUtils;

import java.util.Map;
import java.util.SortedMap;

/**
 * Signature of the local-pay requests: "k=v&" over the non-empty values in key order (the
 * "signature" entry left out), then "key=" + key when a key is given, MD5 in upper case.
 */
public class SignUtils {

    public static String sign(SortedMap params, String key, String charset) {
        StringBuilder sb = new StringBuilder();
        for (Object o : params.entrySet()) {
            Map.Entry entry = (Map.Entry) o;
            Object value = entry.getValue();
            // Example: {a=1, b="", signature=x} with key k gives "a=1&key=k" before hashing.
            if (value != null && !"".equals(value) && !"signature".equals(entry.getKey())) {
                sb.append(entry.getKey()).append('=').append(value).append('&');
            }
        }
        if (!TextUtils.isEmpty(key)) {
            sb.append("key=").append(key);
        } else if (sb.length() > 0) {
            sb.setLength(sb.length() - 1);
        }
        return HashUtils.md5Hex(sb.toString(), charset).toUpperCase();
    }

    public static String createSign(SortedMap params, String key, String charset) {
        return sign(params, key, charset);
    }
}
