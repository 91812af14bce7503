/*
 * Casts the result to JSONObject for subclasses; a null result arrives as null JSON.
 */
package com.qihoo.obfuscate;

import org.json.JSONObject;

/**
 * A request listener that takes the answer as JSON.
 */
public abstract class JsonResultCallback implements RequestListener {
    @Override
    public final void onResult(int code, String message, Object result) {
        onResult(code, message, (JSONObject) result);
    }

    public abstract void onResult(int code, String message, JSONObject json);
}
