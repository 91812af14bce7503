/*
 * Replacement for the base library's plugin result: a status and a message, as the channel
 * plugins and the login flow pass them.
 */
package com.s1.lib.plugin;

import com.s1.data.model.ParamMap;

import org.json.JSONObject;

public class PluginResult {
    public enum Status {
        OK, CANCEL, ERROR, WAIT
    }

    private final Status status;
    private final String message;

    public PluginResult(Status status) {
        this(status, (String) null);
    }

    public PluginResult(Status status, String message) {
        this.status = status;
        this.message = message;
    }

    public PluginResult(Status status, int code) {
        this(status, String.valueOf(code));
    }

    /**
     * The map is kept as its JSON text.
     */
    public PluginResult(Status status, ParamMap map) {
        this(status, new JSONObject(map).toString());
    }

    public Status getStatus() {
        return status;
    }

    /**
     * Null when the result was made with a status alone.
     */
    public String getMessage() {
        return message;
    }
}
