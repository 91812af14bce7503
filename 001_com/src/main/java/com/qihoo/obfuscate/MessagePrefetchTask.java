/*
 * Reuses the fetch parameters with the default message URL, no last id and type "0", then adds the
 * qid from the first argument.
 */
package com.qihoo.obfuscate;

import android.content.Context;

import java.util.Map;
import java.util.TreeMap;

/**
 * Asks for the first page of messages of a user. Arguments: the qid and whether to refresh.
 */
final class MessagePrefetchTask extends MessageFetchTask {
    MessagePrefetchTask(Context context, RequestListener listener) {
        super(context, listener);
    }

    @Override
    protected Map buildParams(Context context, String... args) {
        // The caller's arguments are not forwarded, and the default URL is again stored as the one
        // getUrl returns.
        Map params = super.buildParams(context, ServerConfig.MESSAGE_URL, null, "0");
        params.put("qid", getArg(0, args));
        return params;
    }
}
