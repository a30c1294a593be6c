// Stand-in for Baidu OCR's OCR client (the Baidu token server is a host we lack): initAccessTokenWithAkSk asks the TokenHost a test installs, none installed answers onError.
package com.baidu.ocr.sdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.baidu.ocr.sdk.exception.OCRError;
import com.baidu.ocr.sdk.model.AccessToken;

public class OCR {
    /** The token server: returns the token for the key pair, or throws. */
    public interface TokenHost {
        String token(String ak, String sk) throws Exception;
    }

    public static TokenHost host;
    private static final OCR instance = new OCR();
    private AccessToken accessToken;

    public static OCR getInstance() { return instance; }

    public AccessToken getAccessToken() { return accessToken; }

    public void initAccessTokenWithAkSk(final OnResultListener<AccessToken> listener, Context context, final String ak, final String sk) {
        new Handler(Looper.getMainLooper()).post(() -> {
            TokenHost h = host;
            if (h == null) { listener.onError(new OCRError("token server unreachable")); return; }
            try {
                accessToken = new AccessToken(h.token(ak, sk));
            } catch (Exception e) {
                listener.onError(new OCRError(String.valueOf(e.getMessage())));
                return;
            }
            listener.onResult(accessToken);
        });
    }
}
