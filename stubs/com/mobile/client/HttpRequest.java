/*
 * Stand-in for the maker's base library class com.mobile.client.HttpRequest (not available here):
 * a request to one URL, a GET, or a POST when a body is given; createExecutor makes the executor
 * that sends it.
 */
package com.mobile.client;

public final class HttpRequest {

    final String url;
    final String body;

    public HttpRequest(String url) {
        this(url, null);
    }

    /** POST of body (UTF-8 text). */
    public HttpRequest(String url, String body) {
        this.url = url;
        this.body = body;
    }

    public HttpExecutor createExecutor() {
        return new HttpExecutor(this);
    }
}
