// Stand-in for Baidu OCR's AccessToken (OCR host we lack): the token string the server gave.
package com.baidu.ocr.sdk.model;

public class AccessToken {
    private final String accessToken;

    public AccessToken(String accessToken) { this.accessToken = accessToken; }

    public String getAccessToken() { return accessToken; }
}
