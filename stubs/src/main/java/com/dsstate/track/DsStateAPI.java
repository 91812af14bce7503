/*
 * Analytics stand-in: records the player id of each session start in memory and sends nothing.
 */
package com.dsstate.track;

import java.util.ArrayList;
import java.util.List;

public final class DsStateAPI {
    /** The player ids of the session starts, oldest first. */
    public static final List<Integer> sessionStarts = new ArrayList<>();

    private DsStateAPI() {
    }

    public static synchronized void onSessionStartEvent(Integer playerId) {
        sessionStarts.add(playerId);
    }
}
