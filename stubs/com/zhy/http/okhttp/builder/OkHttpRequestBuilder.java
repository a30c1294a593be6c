// Stand-in for okhttputils (com.zhy): common part of the request builders, written from the app's calls.
package com.zhy.http.okhttp.builder;

import com.zhy.http.okhttp.request.RequestCall;

import java.util.LinkedHashMap;
import java.util.Map;

public abstract class OkHttpRequestBuilder<T extends OkHttpRequestBuilder> {
    protected String url;
    protected Map<String, String> params = new LinkedHashMap<>();

    @SuppressWarnings("unchecked")
    public T url(String url) { this.url = url; return (T) this; }

    /**
     * Merges into the params so far and ignores null, where the library replaces its map with the
     * one given.
     */
    @SuppressWarnings("unchecked")
    public T params(Map<String, String> params) { if (params != null) this.params.putAll(params); return (T) this; }

    public abstract RequestCall build();
}
