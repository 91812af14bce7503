/*
 * Replacement for the base library's response parser: maps a JSON body onto a class with Gson,
 * or reads the server's error.
 */
package com.s1.lib.internal;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.s1.lib.http.HttpResponse;

public final class ResponseParser {
    /** The error given when the server sent none that can be read. */
    public static final ServerError DEFAULT_ERROR = new ServerError();

    static {
        DEFAULT_ERROR.err_detail = "Network error, please try again later.";
    }

    private static final Gson GSON = new Gson();

    private final HttpResponse response;

    public ResponseParser(HttpResponse response) {
        this.response = response;
    }

    /**
     * Status 200 gives the body mapped onto cls (String.class gives the body text); anything else
     * gives a ServerError.
     */
    public Object parse(Class<?> cls) {
        if (response == null) {
            return DEFAULT_ERROR;
        }
        if (response.statusCode == 200 && response.body != null) {
            if (cls == String.class) {
                return response.body;
            }
            try {
                return GSON.fromJson(response.body, cls);
            } catch (JsonParseException e) {
                return readError();
            }
        }
        return readError();
    }

    private ServerError readError() {
        if (response.body == null) {
            return DEFAULT_ERROR;
        }
        try {
            ServerError error = GSON.fromJson(response.body, ServerError.class);
            if (error != null && (error.err_detail != null || error.err_code != 0)) {
                return error;
            }
        } catch (JsonParseException e) {
            // not an error body
        }
        return DEFAULT_ERROR;
    }
}
