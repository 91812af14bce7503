package com.qihoo.obfuscate;

import java.util.ArrayList;

/**
 * The bound cards from the latest configuration.
 */
final class BindCardManager {
    static boolean bindQuerySucc = false;
    static ArrayList boundCards = null;

    private BindCardManager() {
    }

    static void reset() {
        bindQuerySucc = false;
        boundCards = null;
    }

    static void setBindQuerySucc(boolean succ) {
        bindQuerySucc = succ;
    }

    static void setBoundCards(ArrayList cards) {
        boundCards = cards;
    }
}
