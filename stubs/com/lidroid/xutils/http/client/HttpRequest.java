// Stand-in for xUtils 2 (com.lidroid.xutils): HttpRequest, only its HttpMethod enum, written from the app's calls.
package com.lidroid.xutils.http.client;

public class HttpRequest {
    public enum HttpMethod { GET, POST, PUT, DELETE }
}
