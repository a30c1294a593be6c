/*
 * RSA helpers. Key strings are decoded with Base64Decoder and parsed as X.509 public keys or
 * PKCS#8 private keys, and each call parses its key again. encryptRsa and decryptRsa apply RSA
 * with PKCS#1 padding chunk by chunk, so data longer than one block can be handled. encryptRsa's
 * output is one modulus-sized block per chunk, which is the unit decryptRsa splits on.
 */
package unnamed;

import java.io.ByteArrayOutputStream;
import java.security.KeyFactory;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.interfaces.RSAKey;
import java.security.spec.PKCS8EncodedKeySpec;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;

public class RsaUtils {

    public static PublicKey publicKeyFromString(String publicKeyString) throws Exception {


        Base64Decoder base64Decoder = new Base64Decoder();
        byte[] byte_publicKey = base64Decoder.decodeString(publicKeyString);
        X509EncodedKeySpec keySpec = new X509EncodedKeySpec(byte_publicKey);
        KeyFactory keyFactory = KeyFactory.getInstance("RSA");

        PublicKey publicKey = keyFactory.generatePublic(keySpec);

        return publicKey;
    }

    public static PrivateKey privateKeyFromString(String privateKeyString) throws Exception {

        Base64Decoder base64Decoder = new Base64Decoder();
        byte[] byte_privateKey = base64Decoder.decodeString(privateKeyString);
        PKCS8EncodedKeySpec keySpec = new PKCS8EncodedKeySpec(byte_privateKey);
        KeyFactory keyFactory = KeyFactory.getInstance("RSA");
        PrivateKey privateKey = keyFactory.generatePrivate(keySpec);

        return privateKey;

    }

    public static byte[] decodeBase64(String base64String) throws Exception {

        Base64Decoder base64Decoder = new Base64Decoder();
        return base64Decoder.decodeString(base64String);

    }

    public static String encodeBase64(byte[] bytesForEncode) throws Exception {

        Base64Encoder base64Encoder = new Base64Encoder();
        return base64Encoder.encodeBuffer(bytesForEncode);

    }

    public static byte[] encryptRsa(byte[] raw, String publicKeyString)
            throws Exception {


        PublicKey publicKey = RsaUtils.publicKeyFromString(publicKeyString);

        Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");

        cipher.init(Cipher.ENCRYPT_MODE, publicKey);

        // An empty raw skips the loop and yields an empty array.
        int len = raw.length;
        byte[] out = null;
        int offSet = 0;

        ByteArrayOutputStream byteArrayOS = new ByteArrayOutputStream();

        int i = 0;

        while (len - offSet > 0) {
            // 117 is the PKCS#1 padding limit for a 1024-bit key, 128 minus 11; e.g. 300 bytes are
            // encrypted as 117, 117 and 66, each giving one block. Larger keys still take these
            // chunks, and smaller ones make doFinal throw.
            if (len - offSet > 117) {
                out = cipher.doFinal(raw, offSet, 117);
            } else {
                out = cipher.doFinal(raw, offSet, len - offSet);
            }

            byteArrayOS.write(out, 0, out.length);

            i++;

            // Recomputing from the chunk index equals adding 117, since every chunk but the last
            // is 117 bytes.
            offSet = i * 117;

        }

        byte[] encrypted_bytes = byteArrayOS.toByteArray();

        byteArrayOS.close();

        return encrypted_bytes;
    }

    public static byte[] decryptRsa(byte[] encrypted_bytes, String privateKeyString)
            throws Exception {

        PrivateKey privateKey = RsaUtils.privateKeyFromString(privateKeyString);

        Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        cipher.init(Cipher.DECRYPT_MODE, privateKey);
        // The modulus length rounded up to whole bytes, e.g. 1024 bits gives 128; each ciphertext
        // block of that size is decrypted on its own.
        int blockSize = (((RSAKey) privateKey).getModulus().bitLength() + 7) / 8;

        int len = encrypted_bytes.length;
        byte[] out = null;
        int offSet = 0;

        ByteArrayOutputStream byteArrayOS = new ByteArrayOutputStream();

        int i = 0;

        while (len - offSet > 0) {
            if (len - offSet > blockSize) {
                out = cipher.doFinal(encrypted_bytes, offSet, blockSize);
            } else {
                out = cipher.doFinal(encrypted_bytes, offSet, len - offSet);
            }

            byteArrayOS.write(out, 0, out.length);

            i++;

            offSet = i * blockSize;

        }

        byte[] raw_bytes = byteArrayOS.toByteArray();

        byteArrayOS.close();

        return raw_bytes;
    }

}
