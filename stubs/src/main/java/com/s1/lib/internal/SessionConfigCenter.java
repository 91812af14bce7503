/*
 * Replacement for the base library's session store: named values of the session, the host's
 * context among them, written to preferences on commit.
 */
package com.s1.lib.internal;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class SessionConfigCenter {
    private static final SessionConfigCenter INSTANCE = new SessionConfigCenter();

    private final Map<String, Object> values = new ConcurrentHashMap<>();

    private SessionConfigCenter() {
    }

    public static SessionConfigCenter getInstance() {
        return INSTANCE;
    }

    /**
     * A null value removes the key.
     */
    public void put(String key, Object value) {
        if (value == null) {
            values.remove(key);
        } else {
            values.put(key, value);
        }
    }

    public Object get(String key) {
        return values.get(key);
    }

    /**
     * Writes the text, boolean and number values to the "session_config" preferences of the
     * stored context; nothing is written while no context is stored.
     */
    public void commit() {
        Context context = getContext();
        if (context == null) {
            return;
        }
        SharedPreferences.Editor editor = context.getSharedPreferences("session_config", Context.MODE_PRIVATE).edit();
        for (Map.Entry<String, Object> entry : values.entrySet()) {
            Object value = entry.getValue();
            if (value instanceof String) {
                editor.putString(entry.getKey(), (String) value);
            } else if (value instanceof Boolean) {
                editor.putBoolean(entry.getKey(), (Boolean) value);
            } else if (value instanceof Integer) {
                editor.putInt(entry.getKey(), (Integer) value);
            } else if (value instanceof Long) {
                editor.putLong(entry.getKey(), (Long) value);
            } else if (value instanceof Number) {
                editor.putFloat(entry.getKey(), ((Number) value).floatValue());
            }
        }
        editor.commit();
    }

    public Context getContext() {
        return (Context) values.get("context");
    }

    /**
     * "" when no channel id is set.
     */
    public String getChannelId() {
        Object channelId = values.get("channel_id");
        return channelId == null ? "" : channelId.toString();
    }
}
