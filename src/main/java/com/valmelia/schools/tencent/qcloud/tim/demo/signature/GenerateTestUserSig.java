/*
 * Builds a UserSig. An HMAC-SHA256 is computed over lines naming the user, app id, issue time and
 * lifetime, then placed in a JSON document with those same values. The JSON is zlib-compressed and
 * Base64-encoded with '+', '/' and '=' replaced by '*', '-' and '_'. genTestUserSig supplies
 * SDKAPPID, the 604800-second lifetime and SECRETKEY, and any exception yields "".
 */
package com.valmelia.schools.tencent.qcloud.tim.demo.signature;

import android.util.Base64;

import org.json.JSONObject;

import java.util.Arrays;
import java.util.zip.Deflater;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * Signs the IM login (a TLS 2.0 UserSig) in the app itself, for testing only: the app id and secret come
 * from -Dtim.sdkappid / -Dtim.secretkey; the default secret is a placeholder, not a real key.
 */
public class GenerateTestUserSig {
    public static final int SDKAPPID = Integer.getInteger("tim.sdkappid", 0);
    /**
     * 604800 seconds is 7 days.
     */
    private static final int EXPIRETIME = 604800;
    public static final String SECRETKEY = System.getProperty("tim.secretkey", "placeholder-not-a-real-key");

    public static String genTestUserSig(String userId) {
        return genTLSSignature(SDKAPPID, userId, EXPIRETIME, SECRETKEY);
    }

    private static String genTLSSignature(long sdkappid, String userId, long expire, String key) {
        // The issue time is in whole seconds since the epoch.
        long time = System.currentTimeMillis() / 1000;
        try {
            // The signed text has a fixed line order with a trailing newline; the same values go
            // into the JSON below.
            String content = "TLS.identifier:" + userId + "\nTLS.sdkappid:" + sdkappid + "\nTLS.time:" + time + "\nTLS.expire:" + expire + "\n";
            Mac mac = Mac.getInstance("HmacSHA256");
            mac.init(new SecretKeySpec(key.getBytes("UTF-8"), "HmacSHA256"));
            JSONObject doc = new JSONObject();
            doc.put("TLS.ver", "2.0");
            doc.put("TLS.identifier", userId);
            doc.put("TLS.sdkappid", sdkappid);
            doc.put("TLS.expire", expire);
            doc.put("TLS.time", time);
            doc.put("TLS.sig", Base64.encodeToString(mac.doFinal(content.getBytes("UTF-8")), Base64.NO_WRAP));
            Deflater deflater = new Deflater();
            deflater.setInput(doc.toString().getBytes("UTF-8"));
            deflater.finish();
            // The compressed output is read in a single call into 2048 bytes, and only the n bytes
            // written are kept.
            byte[] buf = new byte[2048];
            int n = deflater.deflate(buf);
            deflater.end();
            return Base64.encodeToString(Arrays.copyOf(buf, n), Base64.NO_WRAP).replace('+', '*').replace('/', '-').replace('=', '_');
        } catch (Exception e) {
            return "";
        }
    }
}
