package unnamed;

/**
 * MD5 of the WeChat pay sign string, in the upper-case hex WeChat expects.
 */
public class Md5Util {

    public static String md5(byte[] data) {
        // The bytes are decoded with the platform default charset before hashing, and the hex is
        // upper-cased.
        return HashUtils.md5Hex(new String(data), null).toUpperCase();
    }
}
