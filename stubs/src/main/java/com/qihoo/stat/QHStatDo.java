/*
 * Analytics stand-in: records each event in memory and sends nothing.
 */
package com.qihoo.stat;

import android.content.Context;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public final class QHStatDo {
    /** The recorded event names, oldest first. */
    public static final List<String> events = new ArrayList<>();

    private QHStatDo() {
    }

    public static void init(Context context) {
    }

    public static synchronized void event(String name, HashMap params) {
        events.add(name);
    }
}
