/*
 * Encrypts and decrypts text with AES in CBC mode with PKCS5 padding. Both directions use one
 * class-level IV and a key made from the bytes of a caller-supplied string. encryptAes turns the
 * ciphertext into text with Base64Encoder, and decryptAes reads it back with Base64Decoder.
 */
package unnamed;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class AesCipher {
    /**
     * Both methods use this IV, so decryption only succeeds with the same IV that encryptAes used;
     * CBC needs it to be 16 bytes.
     */
    private static String IV_STRING = "g8v20drvOmIx2PuR";

    private static AesCipher instance = null;

    public static String encryptAes(String clearText, String aesKeyString)
            throws Exception {

        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");

        // AES accepts only 16, 24 or 32 key bytes, so the key string must encode to one of those
        // lengths or init throws.
        byte[] tmp = aesKeyString.getBytes();
        SecretKeySpec skeySpec = new SecretKeySpec(tmp, "AES");
        IvParameterSpec iv = new IvParameterSpec(IV_STRING.getBytes());
        cipher.init(Cipher.ENCRYPT_MODE, skeySpec, iv);
        byte[] encrypted = cipher.doFinal(clearText.getBytes("utf-8"));

        Base64Encoder encoder = new Base64Encoder();

        return encoder.encode(encrypted);

    }


    public static String decryptAes(String encrypted, String aesKeyString) throws Exception {


        String decrypted = null;
        try {
            byte[] raw = aesKeyString.getBytes("ASCII");
            SecretKeySpec skeySpec = new SecretKeySpec(raw, "AES");
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            IvParameterSpec iv = new IvParameterSpec(IV_STRING.getBytes());
            cipher.init(Cipher.DECRYPT_MODE, skeySpec, iv);
            Base64Decoder documentDecoder = new Base64Decoder();

            byte[] encryptedBytes = documentDecoder.decodeString(encrypted);

            // Any exception, from a wrong key length to bad padding or malformed input, lands in
            // the empty catch, so the method returns null instead of throwing.
            decrypted = new String(cipher.doFinal(encryptedBytes), "utf-8");

        } catch (Exception exception) {

        }

        return decrypted;

    }
}
