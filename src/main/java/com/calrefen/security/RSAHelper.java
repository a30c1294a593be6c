/*
 * Decrypts RSA data with a private key loaded from Base64 PKCS#8 text.
 */
package com.calrefen.security;

import java.io.ByteArrayOutputStream;
import java.security.KeyFactory;
import java.security.PrivateKey;
import java.security.interfaces.RSAPrivateKey;
import java.security.spec.PKCS8EncodedKeySpec;

import javax.crypto.Cipher;

public class RSAHelper {
	private static final String RSA = "RSA";
	//由Base64编码的PKCS#8私钥生成私钥
	public static PrivateKey getPrivateKey(String key) throws Exception {
		PKCS8EncodedKeySpec keySpec = new PKCS8EncodedKeySpec(Base64.decode(key));
		return KeyFactory.getInstance(RSA).generatePrivate(keySpec);
	}

	//解密(PKCS#1填充),长数据按密钥长度分块解密
	public static byte[] decrypt(PrivateKey privateKey, byte[] data) throws Exception {
		Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
		cipher.init(Cipher.DECRYPT_MODE, privateKey);
		// The block size is the modulus length in bytes. Example: a 2048-bit key gives 256, so 512
		// bytes of ciphertext are decrypted as two blocks whose plaintexts are joined in order.
		int blockSize = ((RSAPrivateKey) privateKey).getModulus().bitLength() / 8;
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// Each block needs its own doFinal call, because one PKCS#1 RSA operation handles only one
		// modulus-sized block.
		for (int offset = 0; offset < data.length; offset += blockSize) {
			out.write(cipher.doFinal(data, offset, Math.min(blockSize, data.length - offset)));
		}
		return out.toByteArray();
	}
}
