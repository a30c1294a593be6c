/*
 * Checks DES round trips with an 8-character key, fixed MD5 and SHA-1 digests of "abc", and
 * Encryption lookup by name. It also checks RSA decryption of concatenated blocks and session
 * login against Permission annotations. open and closed exist only to carry the annotations that
 * hasPermission reads from the Method objects passed to it.
 */
package com.calrefen.security;

import static org.junit.Assert.*;

import com.calrefen.annotations.Permission;
import com.calrefen.data.Encryption;

import java.security.InvalidKeyException;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.spec.InvalidKeySpecException;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;

import org.junit.Test;

public class SecurityTest {

    @Permission(users = "*")
    public void open() {
    }

    @Permission(users = "admin")
    public void closed() {
    }

    @Test
    public void desHashesRsaAndSessions() throws Exception {
        byte[] secret = DES.encrypt("秘密 text".getBytes("utf-8"), "12345678");
        assertNotEquals("秘密 text", new String(secret, "utf-8"));
        assertEquals("秘密 text", new String(DES.decrypt(secret, "12345678"), "utf-8"));

        assertEquals("900150983cd24fb0d6963f7d28e17f72", Cryptography.md5("abc"));
        assertEquals("a9993e364706816aba3e25717850c26c9cd0d89d", Cryptography.sha1("abc"));
        assertEquals(Cryptography.md5("abc"), Encryption.toEncryption("MD5").encrypt("abc"));
        // An unknown algorithm name gives an Encryption that returns its input unchanged.
        assertEquals("abc", Encryption.toEncryption("unknown").encrypt("abc"));

        KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
        generator.initialize(1024);
        KeyPair keys = generator.generateKeyPair();
        Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        cipher.init(Cipher.ENCRYPT_MODE, keys.getPublic());
        byte[] blocks = new byte[256];
        // A 1024-bit key makes each ciphertext 128 bytes long. Placed end to end, they decrypt to
        // "firstsecond" only if each 128-byte block is handled in turn and the plaintexts are
        // joined.
        System.arraycopy(cipher.doFinal("first".getBytes()), 0, blocks, 0, 128);
        System.arraycopy(cipher.doFinal("second".getBytes()), 0, blocks, 128, 128);
        // The private key is passed as MIME Base64 of its PKCS#8 encoding.
        String privateKey = java.util.Base64.getMimeEncoder().encodeToString(keys.getPrivate().getEncoded());
        assertEquals("firstsecond", new String(RSAHelper.decrypt(RSAHelper.getPrivateKey(privateKey), blocks)));

        // Identity has one method, so a lambda returning "admin" serves as the logged-in user.
        Identity user = () -> "admin";
        Authentication.login(user);
        assertTrue(Authentication.hasPermission(getClass().getMethod("closed")));
        assertSame(user, Authentication.getIdentity());
        assertSame(user, Authentication.getIdentity(Authentication.DEFAULT_SESSION_NAME));
        assertNull(Authentication.getIdentity("OtherSession"));
        Authentication.logout();
        assertNull(Authentication.getIdentity());
        // After logout, a method open to "*" still passes, an admin-only method fails, and a
        // method with no Permission annotation is refused.
        assertTrue(Authentication.hasPermission(getClass().getMethod("open")));
        assertFalse(Authentication.hasPermission(getClass().getMethod("closed")));
        assertFalse(Authentication.hasPermission(getClass().getMethod("desHashesRsaAndSessions")));
    }

    @Test
    public void wrongKeysFail() throws Exception {
        try {
            // DES takes an 8-byte key, so a 5-character key is rejected.
            DES.encrypt("x".getBytes(), "short");
            fail();
        } catch (InvalidKeyException expected) {
        }
        try {
            // Decrypting with a different key is expected to fail at the padding check.
            DES.decrypt(DES.encrypt("text".getBytes(), "12345678"), "87654321");
            fail();
        } catch (BadPaddingException expected) {
        }
        try {
            // A string that is valid Base64 but not a key encoding fails as an invalid key spec.
            RSAHelper.getPrivateKey("bm90IGEga2V5");
            fail();
        } catch (InvalidKeySpecException expected) {
        }
    }
}
