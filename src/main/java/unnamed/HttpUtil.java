/*
 * Fetches the whole body of a URL with a blocking GET. It returns the bytes only for HTTP 200 and
 * null for any other status or any exception, and exceptions are logged through Logger2.
 * fetchBytes is the same call under a second name.
 */
package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Blocking GET of a whole body (the WeChat pay sign data); null when it fails.
 */
public class HttpUtil {

    public static byte[] httpGet(URL url) {
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) url.openConnection();
            conn.setConnectTimeout(10000);
            conn.setReadTimeout(10000);
            // getResponseCode sends the request. Any status other than 200 returns null before the
            // body is read, and the finally block still disconnects.
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return null;
            }
            InputStream in = conn.getInputStream();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            // Reads until read returns -1 at end of stream, copying only the n bytes each pass
            // filled.
            for (int n; (n = in.read(buf)) != -1; ) {
                out.write(buf, 0, n);
            }
            in.close();
            return out.toByteArray();
        } catch (Exception e) {
            Logger2.log("请求失败：" + url + "，" + e);
            return null;
        } finally {
            // Runs on every path, including both null returns.
            if (conn != null) conn.disconnect();
        }
    }

    public static byte[] fetchBytes(URL url) {
        return httpGet(url);
    }
}
