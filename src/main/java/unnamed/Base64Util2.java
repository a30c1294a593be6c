/*
 * Wraps Base64 encoding and decoding of UTF-8 text and builds two encoded token formats on top of
 * the encoder.
 */
package unnamed;

import Decoder.BASE64Decoder;
import Decoder.BASE64Encoder;

import android.text.TextUtils;

import java.io.UnsupportedEncodingException;

public class Base64Util2 {

    // 将 s 进行 BASE64 编码
    public static String base64Encode(String s) {
        // Null or empty input yields an empty string rather than null.
        if (TextUtils.isEmpty(s)) {
            return "";
        }

        byte[] bytes = null;
        try {
            bytes = s.getBytes("utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        if (bytes != null) {
            return new BASE64Encoder().encode(bytes);
        }

        return null;
    }

    // 将 BASE64 编码的字符串 s 进行解码
    public static String base64Decode(String s) {
        // Null or empty input gives an empty string, while a decoding failure gives null.
        if (TextUtils.isEmpty(s)) {
            return "";
        }

        if (s != null) {
            BASE64Decoder decoder = new BASE64Decoder();
            try {
                byte[] b = decoder.decodeBuffer(s);
                return new String(b, "utf-8");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    // 编码内容中带上当前的秒级时间戳
    public static String makeTimestampedToken(String token, String now){
        // Only now and the epoch second count are encoded; token is appended as plain text after
        // an underscore.
        return base64Encode(now + "_" + System.currentTimeMillis() / 1000) + "_" + token;
    }

    public static String makeIdToken(long id, String now){
        // With now "x" and id 42, the encoded text is "x_42".
        return base64Encode(now + "_" + id);
    }

}
