/*
 * Converts strings to and from Base64 using Android's Base64 with DEFAULT flags and the platform's
 * default charset for the bytes.
 */
package unnamed;

import android.util.Base64;

/**
 * base64工具类
 */
public class Base64Util {

    public static String encode(String code) {
        //编码
        return new String(Base64.encode(code.getBytes(), Base64.DEFAULT));
    }

    public static String decode(String encoder) {
        //解码
        return new String(Base64.decode(encoder.getBytes(), Base64.DEFAULT));
    }
}
