/*
 * Replacement for the base library's HTTP request: method, URL, form parameters and timeout.
 */
package com.s1.lib.http;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Map;

public class HttpRequest {
    private final String method;
    private final String url;
    private final Map<?, ?> params;
    private final long timeout;
    private final HttpResponseListener listener;

    public HttpRequest(String method, String url, Map<?, ?> params, long timeout, HttpResponseListener listener) {
        this.method = method;
        this.url = url;
        this.params = params;
        this.timeout = timeout;
        this.listener = listener;
    }

    /**
     * Sends the request through the client and tells the listener, if one is set, of the response.
     */
    public HttpResponse execute(HttpClient client) {
        HttpResponse response = client.execute(this);
        if (listener != null) {
            listener.handleResponse(response);
        }
        return response;
    }

    public String getMethod() {
        return method;
    }

    public String getUrl() {
        return url;
    }

    public long getTimeout() {
        return timeout;
    }

    /**
     * The parameters as name=value pairs joined by '&', URL-encoded as UTF-8; null values are
     * sent empty.
     */
    public String getEncodedParams() {
        StringBuilder builder = new StringBuilder();
        try {
            for (Map.Entry<?, ?> entry : params.entrySet()) {
                if (builder.length() > 0) {
                    builder.append('&');
                }
                Object value = entry.getValue();
                builder.append(URLEncoder.encode(String.valueOf(entry.getKey()), "UTF-8"))
                        .append('=')
                        .append(URLEncoder.encode(value == null ? "" : value.toString(), "UTF-8"));
            }
        } catch (UnsupportedEncodingException e) {
            throw new RuntimeException(e);
        }
        return builder.toString();
    }
}
