// Stand-in for xUtils 2 (com.lidroid.xutils): ResponseInfo, the result and status of one request, written from the app's calls.
package com.lidroid.xutils.http;

public final class ResponseInfo<T> {
    public T result;
    public final int statusCode;

    ResponseInfo(T result, int statusCode) {
        this.result = result;
        this.statusCode = statusCode;
    }
}
