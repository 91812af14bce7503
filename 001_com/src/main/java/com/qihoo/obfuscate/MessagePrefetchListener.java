/*
 * Saves a good first page into the MessageCenter singleton and raises ModuleConfig.messageLoaded.
 * A failed answer leaves both as they were, so the flag stays unset until a page arrives.
 */
package com.qihoo.obfuscate;

import android.content.Context;

import java.util.List;

/**
 * Keeps the prefetched first page in MessageCenter.
 */
final class MessagePrefetchListener implements RequestListener {
    private final Context context;

    MessagePrefetchListener(Context context) {
        this.context = context;
    }

    @Override
    public void onResult(int code, String message, Object result) {
        List messages = MessageFetchTask.toList(result);
        if (messages != null) {
            MessageCenter.getInstance(context).saveMessages(messages);
            ModuleConfig.messageLoaded = true;
        }
    }
}
