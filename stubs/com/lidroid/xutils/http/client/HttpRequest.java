/*
 * Replacement for xUtils 2's HttpRequest (not the library): only its nested HttpMethod, which
 * HttpUtils.send takes. The app sends POST alone.
 */
package com.lidroid.xutils.http.client;

public class HttpRequest {

    public enum HttpMethod {
        POST
    }
}
