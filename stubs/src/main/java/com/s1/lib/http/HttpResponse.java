/*
 * Replacement for the base library's HTTP response.
 */
package com.s1.lib.http;

public class HttpResponse {
    /** 0 when the connection failed. */
    public int statusCode;
    /** Null when the connection failed. */
    public String body;

    public HttpResponse(int statusCode, String body) {
        this.statusCode = statusCode;
        this.body = body;
    }
}
