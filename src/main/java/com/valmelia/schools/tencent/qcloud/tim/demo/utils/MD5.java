/*
 * Hashes a string with MessageDigest's MD5 over its default-charset bytes and returns the 16-byte
 * digest as 32 lowercase hex characters; if MD5 is unavailable the trace is printed and "" comes
 * back.
 */
package com.valmelia.schools.tencent.qcloud.tim.demo.utils;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class MD5 {

    public static String md5Password(String pass) {
        String result = "";
        try {
            MessageDigest digest = MessageDigest.getInstance("md5");
            byte[] bys = digest.digest(pass.getBytes());
            StringBuffer buffer = new StringBuffer();
            for (byte b : bys) {
                // Masking keeps each byte in 0..255, so byte -1 gives "ff" and not "ffffffff"; a
                // one-digit result such as 0x0a ("a") gets a leading zero so every byte takes two
                // characters.
                int dd = b & 0xFF;
                String str = Integer.toHexString(dd);
                if (str.length() == 1) {
                    buffer.append("0");
                }
                buffer.append(str);
            }
            result = buffer.toString();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        return result;
    }
}
