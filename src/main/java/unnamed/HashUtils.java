/*
 * Helpers for hashes and identifiers. md5Hex digests a string and renders it as lowercase hex
 * through toHexString and byteToHex, and randomDigits draws a number with a given count of digits.
 * generateOrderNo joins the time-of-day part of currentTimestamp with four random digits.
 */
package unnamed;

import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.Date;

public class HashUtils {

    private final static String[] HEX_DIGITS = {"0", "1", "2",
            "3", "4", "5", "6", "7", "8", "9", "a", "b", "c", "d", "e", "f"};

    /**
     * 转换字节数组为16进制字串
     *
     * @param data 字节数组
     * @return 16进制字串
     */
    private static String toHexString(byte[] data) {
        StringBuffer resultBuffer = new StringBuffer();
        for (int i = 0; i < data.length; i++) {
            resultBuffer.append(byteToHex(data[i]));
        }
        return resultBuffer.toString();
    }


    /**
     * 转换byte到16进制
     *
     * @param data 要转换的byte
     * @return 16进制格式
     */
    private static String byteToHex(byte data) {
        // Bytes are signed, so negatives are shifted into 0 to 255; e.g. -1 becomes 255, which
        // yields "f" and "f".
        int intValue = data;
        if (intValue < 0) {
            intValue = intValue + 256;
        }
        int d1 = intValue / 16;
        int d2 = intValue % 16;
        return HEX_DIGITS[d1] + HEX_DIGITS[d2];
    }


    /**
     * MD5编码
     *
     * @param pram              原始字符串
     * @param characterEncoding 字符编码，为空时使用默认编码
     * @return 经过MD5摘要之后的16进制结果
     */
    public static String md5Hex(String pram, String characterEncoding) {
        String resultString = null;
        try {
            resultString = new String(pram);
            MessageDigest messageDigest = MessageDigest.getInstance("MD5");
            // A null or empty encoding means the platform default. If anything throws, the method
            // returns what resultString held at that point: the copy of the input rather than a
            // digest, or null when pram is null.
            if (null == characterEncoding || "".equals(characterEncoding)) {
                resultString = toHexString(messageDigest.digest(resultString.getBytes()));
            } else {
                resultString = toHexString(messageDigest.digest(resultString.getBytes(characterEncoding)));
            }
        } catch (Exception exception) {
        }
        return resultString;
    }

    public static String currentTimestamp() {

        String pattern = "yyyyMMddHHmmss";

        Date nowTime = new Date();
        SimpleDateFormat timeFormat = new SimpleDateFormat(pattern);

        return timeFormat.format(nowTime);

    }

    public static int randomDigits(int length) {

        int digits = 1;

        double randNumber = Math.random();

        if (randNumber < 0.1) {

            // Lifting values below 0.1 into 0.1 to 0.2 keeps the leading digit non-zero; e.g.
            // length 4 and 0.05 give 0.15 * 10000 = 1500. A length above 9 overflows digits.
            randNumber = 0.1 + randNumber;
        }

        for (int i = 0; i < length; i++) {

            digits *= 10;

        }

        return (int) (randNumber * digits);

    }

    public static String generateOrderNo() {

        String recipientAccountLast6 = HashUtils.currentTimestamp();

        // The first eight characters are yyyyMMdd, so this keeps the six-character HHmmss; with
        // four random digits the order number has ten digits.
        String term = recipientAccountLast6.substring(8, recipientAccountLast6.length());

        String randomString = "" + HashUtils.randomDigits(4);

        return term + randomString;

    }

}
