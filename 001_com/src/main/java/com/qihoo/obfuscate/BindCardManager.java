/*
 * Static operations on the bound-card state kept in ModuleConfig: reset clears both the query flag
 * and the cards, while each setter changes one of them.
 */
package com.qihoo.obfuscate;

import java.util.ArrayList;

/**
 * Keeps the bound cards from the latest configuration in ModuleConfig, whose getters hand them on.
 */
final class BindCardManager {
    private BindCardManager() {
    }

    static void reset() {
        ModuleConfig.setFlag(false);
        ModuleConfig.bindCards = null;
    }

    static void setBindQuerySucc(boolean succ) {
        ModuleConfig.setFlag(succ);
    }

    static void setBoundCards(ArrayList cards) {
        // Every element must be a PrefetchItem; a null list stays null.
        ModuleConfig.bindCards = cards == null ? null : (PrefetchItem[]) cards.toArray(new PrefetchItem[0]);
    }
}
