/*
 * Replacement for the base library's request manager: a shared executor and HTTP client, and
 * requests to the account service that run on that executor.
 */
package com.s1.lib.internal;

import com.s1.lib.http.HttpClient;
import com.s1.lib.http.HttpRequest;
import com.s1.lib.http.HttpResponse;
import com.s1.lib.http.HttpResponseListener;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class RequestManager {
    public static final String BASE_URL = "http://msdk.example/api/";

    /** Flag bit of requests made for the signed-in user: they carry the access token. */
    static final int FLAG_SIGNED_IN = 0x100;

    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool(runnable -> {
        Thread thread = new Thread(runnable, "request");
        thread.setDaemon(true);
        return thread;
    });
    private static final HttpClient HTTP_CLIENT = new HttpClient();

    private RequestManager() {
    }

    public static ExecutorService getExecutor() {
        return EXECUTOR;
    }

    public static HttpClient getHttpClient() {
        return HTTP_CLIENT;
    }

    /**
     * Sends the request on the executor, parses the answer onto cls and tells the listener on that
     * thread.
     */
    public static void request(final String method, final String path, final Map<?, ?> params, final int flags,
            final Class<?> cls, final AsyncCallbackListener listener) {
        EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                RequestBuilder builder = new RequestBuilder();
                builder.setMethod(method);
                builder.setFlags(flags);
                builder.setUrl(RequestBuilder.buildUrl(path, flags));
                builder.setParams(params);
                HttpResponse response = builder.build().execute(HTTP_CLIENT);
                Object result = new ResponseParser(response).parse(cls);
                if (listener == null) {
                    return;
                }
                if (result instanceof ServerError) {
                    listener.onFailure((ServerError) result);
                } else {
                    listener.onSuccess(result);
                }
            }
        });
    }

    public static class RequestBuilder {
        private String method = "GET";
        private int flags;
        private long timeout = 15000L;
        private String url;
        private Map<?, ?> params;
        private HttpResponseListener responseListener;

        public static String buildUrl(String path, int flags) {
            return BASE_URL + path;
        }

        public void setMethod(String method) {
            this.method = method;
        }

        public void setFlags(int flags) {
            this.flags = flags;
        }

        public void setTimeout(long timeout) {
            this.timeout = timeout;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public void setParams(Map<?, ?> params) {
            this.params = params;
        }

        public void setResponseListener(HttpResponseListener responseListener) {
            this.responseListener = responseListener;
        }

        /**
         * A signed-in request gets the stored access token as the access_token parameter.
         */
        public HttpRequest build() {
            Map<Object, Object> all = new LinkedHashMap<>();
            if (params != null) {
                all.putAll(params);
            }
            if ((flags & FLAG_SIGNED_IN) != 0) {
                all.put("access_token", SessionConfigCenter.getInstance().get("access_token"));
            }
            return new HttpRequest(method, url, all, timeout, responseListener);
        }
    }
}
