/*
 * Encrypts and decrypts bytes with DES, rebuilding the key from the key string on each call.
 * Decryption needs the same key string and default charset that were used to encrypt.
 */
package com.calrefen.security;

import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

public class DES {
	private static final String DES = "DES";
	//加密
	public static byte[] encrypt(byte[] src, String key)throws Exception{
		SecureRandom sr = new SecureRandom();
		// Only the first 8 key bytes are used, and fewer than 8 throws InvalidKeyException.
		DESKeySpec dks = new DESKeySpec(key.getBytes());
		SecretKeyFactory skf = SecretKeyFactory.getInstance(DES);
		SecretKey secretKey = skf.generateSecret(dks);
		
		// Giving only the algorithm name leaves the mode and padding to the provider default.
		Cipher cipher = Cipher.getInstance(DES);
		cipher.init(Cipher.ENCRYPT_MODE, secretKey, sr);
		return cipher.doFinal(src);
	}
	
	public static byte[] decrypt(byte[] src, String key)throws Exception{
		SecureRandom sr = new SecureRandom();
		DESKeySpec dks = new DESKeySpec(key.getBytes());
		SecretKeyFactory skf = SecretKeyFactory.getInstance(DES);
		SecretKey secretKey = skf.generateSecret(dks);
		
		Cipher cipher = Cipher.getInstance(DES);
		cipher.init(Cipher.DECRYPT_MODE, secretKey, sr);
		return cipher.doFinal(src);
	}
}
