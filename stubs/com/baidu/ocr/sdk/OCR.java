// Stand-in for Baidu OCR's OCR client (the Baidu token server is a host we lack): initAccessTokenWithAkSk asks the token server at -Daip.host (the server stand-in) for the key pair's token; a refusal or no answer comes back as onError.
package com.baidu.ocr.sdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.baidu.ocr.sdk.exception.OCRError;
import com.baidu.ocr.sdk.model.AccessToken;

import org.json.JSONObject;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

public class OCR {
    private static final OCR instance = new OCR();
    private AccessToken accessToken;

    public static OCR getInstance() { return instance; }

    public AccessToken getAccessToken() { return accessToken; }

    public void initAccessTokenWithAkSk(final OnResultListener<AccessToken> listener, Context context, final String ak, final String sk) {
        final Handler main = new Handler(Looper.getMainLooper());
        new Thread(() -> {
            try {
                // The token host is read from the aip.host system property here and falls back to
                // the public endpoint; the library always requests the token from Baidu's own
                // token service.
                HttpURLConnection c = (HttpURLConnection) new URL(System.getProperty("aip.host", "https://aip.baidubce.com")
                        + "/oauth/2.0/token?grant_type=client_credentials&client_id=" + URLEncoder.encode(ak, "UTF-8")
                        + "&client_secret=" + URLEncoder.encode(sk, "UTF-8")).openConnection();
                c.setRequestMethod("POST");
                JSONObject reply;
                try (InputStream in = c.getResponseCode() < 400 ? c.getInputStream() : c.getErrorStream()) {
                    reply = new JSONObject(new String(in.readAllBytes(), "UTF-8"));
                }
                if (!reply.has("access_token")) throw new Exception(reply.optString("error_description", reply.toString()));
                AccessToken token = new AccessToken(reply.getString("access_token"));
                main.post(() -> {
                    accessToken = token;
                    listener.onResult(token);
                });
            } catch (Exception e) {
                main.post(() -> listener.onError(new OCRError(String.valueOf(e.getMessage()))));
            }
        }).start();
    }
}
