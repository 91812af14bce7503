/*
 * Builds the request for one page of messages and turns an answer into a list of message objects.
 * The URL asked is the first argument, which buildParams stores and getUrl returns. The prefetch
 * and refresh listeners share toList.
 */
package com.qihoo.obfuscate;

import android.content.Context;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Asks for a page of messages. Arguments: the message URL, the id of the last message held (null
 * for the first page) and the message type.
 */
public class MessageFetchTask extends BaseRequestTask {
    /**
     * Until buildParams runs, getUrl gives the default message URL.
     */
    private String url = ServerConfig.MESSAGE_URL;

    public MessageFetchTask(Context context, RequestListener listener) {
        super(context, listener, true);
    }

    @Override
    protected String getUrl() {
        return url;
    }

    @Override
    protected Map buildParams(Context context, String... args) {
        url = getArg(0, args);
        // The TreeMap keeps its keys sorted: app_key, last_id, type.
        TreeMap params = new TreeMap<>();
        params.put("app_key", CommonUtils.getAppKey(context));
        String lastId = getArg(1, args);
        // For the first page no last id is passed, so last_id is left out.
        if (!TextUtils.isEmpty(lastId)) {
            params.put("last_id", lastId);
        }
        params.put("type", getArg(2, args));
        return params;
    }

    /** The messages of an answer, or null when it is no good. */
    static List toList(Object result) {
        JSONObject json = (JSONObject) result;
        // A missing error_code reads as -1, so an answer without one counts as failed.
        if (json == null || json.optInt("error_code", -1) != 0) {
            return null;
        }
        List messages = new ArrayList();
        JSONArray list = json.optJSONArray("list");
        // A missing "list" gives an empty list; an entry that is not an object is added as null.
        for (int index = 0; list != null && index < list.length(); index++) {
            messages.add(list.optJSONObject(index));
        }
        return messages;
    }
}
