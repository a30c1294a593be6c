// Stand-in for xUtils 2 (com.lidroid.xutils): RequestParams, query, form, multipart and raw bodies, written from the app's calls.
package com.lidroid.xutils.http;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import org.apache.http.HttpEntity;

public class RequestParams {
    private final String charset;
    private final List<String[]> queryParams = new ArrayList<>();
    private final List<String[]> bodyParams = new ArrayList<>();
    private final Map<String, File> fileParams = new LinkedHashMap<>();
    private HttpEntity bodyEntity;
    private String contentType;

    public RequestParams() {
        this("UTF-8");
    }

    public RequestParams(String charset) {
        this.charset = charset;
    }

    public void addQueryStringParameter(String name, String value) {
        queryParams.add(new String[]{name, value == null ? "" : value});
    }

    public void addBodyParameter(String name, String value) {
        bodyParams.add(new String[]{name, value == null ? "" : value});
    }

    public void addBodyParameter(String key, File file) {
        fileParams.put(key, file);
    }

    public void setBodyEntity(HttpEntity bodyEntity) {
        this.bodyEntity = bodyEntity;
        bodyParams.clear();
        fileParams.clear();
    }

    public void setContentType(String contentType) {
        this.contentType = contentType;
    }

    void addQueryTo(HttpUrl.Builder url) {
        for (String[] p : queryParams) url.addQueryParameter(p[0], p[1]);
    }

    RequestBody body() throws IOException {
        if (bodyEntity != null) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            bodyEntity.writeTo(out);
            String type = contentType != null ? contentType
                    : bodyEntity.getContentType() != null ? bodyEntity.getContentType().getValue() : null;
            return RequestBody.create(type == null ? null : MediaType.parse(type), out.toByteArray());
        }
        if (!fileParams.isEmpty()) {
            MultipartBody.Builder mb = new MultipartBody.Builder().setType(MultipartBody.FORM);
            for (String[] p : bodyParams) mb.addFormDataPart(p[0], p[1]);
            for (Map.Entry<String, File> f : fileParams.entrySet())
                mb.addFormDataPart(f.getKey(), f.getValue().getName(),
                        RequestBody.create(MediaType.parse("application/octet-stream"), f.getValue()));
            return mb.build();
        }
        if (bodyParams.isEmpty()) return null;
        StringBuilder sb = new StringBuilder();
        for (String[] p : bodyParams) {
            if (sb.length() > 0) sb.append('&');
            sb.append(URLEncoder.encode(p[0], charset)).append('=').append(URLEncoder.encode(p[1], charset));
        }
        String type = contentType != null ? contentType : "application/x-www-form-urlencoded";
        return RequestBody.create(MediaType.parse(type), sb.toString().getBytes(charset));
    }
}
