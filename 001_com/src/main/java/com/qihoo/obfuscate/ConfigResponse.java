/*
 * Holds one parsed config reply; its initial values equal the defaults parseConfig falls back to,
 * so an instance built without data matches a fully defaulted reply.
 */
package com.qihoo.obfuscate;

import java.util.ArrayList;

public final class ConfigResponse {
    /**
     * Package-private; -1 means no code was read.
     */
    int errorCode = -1;

    public boolean needGuide = false;

    public boolean canUseSms = false;

    public boolean creditReloadMulti = true;

    public int creditVerifyAmount = 20000;

    public boolean bindQuerySucc = false;

    public ArrayList bindCards = null;

    public boolean showMessage = true;

    public int messageMinInterval = 600000;

    public int messageMaxInterval = 900000;

    public boolean showMemoryClear = true;

    public boolean showFloatBox = true;

    public boolean showPayService = true;

    public String serviceUrl = "";

    /**
     * parseConfig always replaces this array with its own, which starts all zero.
     */
    public int[] funcPositions = {1, 2, 3, 4, 5, 6};

    public boolean showBBS = true;

    public boolean showFloatService = true;

    public boolean showGift = false;

    public String giftUrl = "";

    public boolean showStrategy = false;

    public String strategyUrl = "";

    public boolean showFloatMessage = true;

    public boolean showAccount = false;

    public String accountUrl = "";
}
