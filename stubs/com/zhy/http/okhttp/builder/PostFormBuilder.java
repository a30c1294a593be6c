// Stand-in for okhttputils (com.zhy): form POST of the params, written from the app's calls.
package com.zhy.http.okhttp.builder;

import com.zhy.http.okhttp.request.RequestCall;

import java.util.Map;

import okhttp3.FormBody;
import okhttp3.Request;

public class PostFormBuilder extends OkHttpRequestBuilder<PostFormBuilder> {
    @Override
    public RequestCall build() {
        FormBody.Builder body = new FormBody.Builder();
        for (Map.Entry<String, String> e : params.entrySet()) if (e.getValue() != null) body.add(e.getKey(), e.getValue());
        return new RequestCall(new Request.Builder().url(url).post(body.build()).build());
    }
}
