/*
 * Replacement for the base library's response hook, told of each response of a request.
 */
package com.s1.lib.http;

public interface HttpResponseListener {
    int getMode();

    boolean handleResponse(HttpResponse response);
}
