package com.qihoo.obfuscate;

/**
 * Result of a request task: code 0 with the parsed result, or another code with a message.
 */
public interface RequestListener {
    void onResult(int code, String message, Object result);
}
