/*
 * Hashes a string with MD5 or SHA-1 through MessageDigest and passes the digest bytes to
 * StringUtils.toHexString. Input is encoded with the platform default charset, so non-ASCII text
 * can hash differently across machines.
 */
package com.calrefen.security;

import com.calrefen.utils.StringUtils;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class Cryptography {
	public final static String md5(String originString) {
        // Stays empty if the algorithm lookup fails, so callers get an empty string instead of an
        // exception.
        String md5 = "";
        try {
            MessageDigest messageDigest = MessageDigest.getInstance("md5");
            md5 = StringUtils.toHexString(messageDigest.digest(originString.getBytes()));
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        return md5;
    }
	
	public final static String sha1(String originString) {
        String sha1Code = "";
        try {
            MessageDigest digest = MessageDigest.getInstance("sha-1");
            sha1Code = StringUtils.toHexString(digest.digest(originString.getBytes()));
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        return sha1Code;
    }
}
