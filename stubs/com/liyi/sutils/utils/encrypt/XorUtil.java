// Stand-in for SUtils (com.liyi.sutils): XOR with a fixed key, its own inverse, written from the app's calls.
package com.liyi.sutils.utils.encrypt;

public class XorUtil {
    private static final int KEY = 0x12;

    public static byte[] encryptAsFix(byte[] bytes) {
        if (bytes == null) return null;
        for (int i = 0; i < bytes.length; i++) bytes[i] ^= KEY;
        return bytes;
    }
}
