/*
 * Shared static state for the module's settings. doPrefetch starts the chain: it resets
 * BindCardManager and runs ConfigRequestTask, whose ConfigResultListener fills the static fields
 * and preferences, then calls initPrefetch to set cache paths and start MessagePrefetchTask. Some
 * values live only in memory (needGuide, smsPayEnable, creditVerifyAmount,
 * shouldRefreshMultiBind). The display settings are read from preferences on every call, with
 * defaults that match ConfigResponse, so they survive restarts.
 */
package com.qihoo.obfuscate;

import android.content.Context;
import android.text.TextUtils;

public final class ModuleConfig {
    static boolean needGuide = false;

    static boolean smsPayEnable = false;

    private static boolean started = false;

    static int creditVerifyAmount = 20000;

    static boolean shouldRefreshMultiBind = true;

    private static boolean bindQuerySucc = false;

    private static String domain = "www.mo9.com.cn";

    static boolean messageLoaded = false;

    static String defaultType = "default";

    static String picCacheDir = "pic";

    static String newsCacheDir = "news";

    static String sectionCache = null;

    static PrefetchItem[] bindCards = null;

    static String lastError = null;

    /**
     * An empty qid skips both the request and the later initPrefetch; only the BindCardManager
     * reset happens.
     */
    public static void doPrefetch(Context context, String qid, boolean forceRefresh) {
        BindCardManager.reset();
        DebugLog.log();
        String message = "doPrefetch, qid=" + qid;
        DebugLog.log();
        if (!TextUtils.isEmpty(qid))
            new ConfigRequestTask(context, new ConfigResultListener(context, qid, forceRefresh))
                    .execute(new String[]{qid});
    }

    public static void setDomain(String domain) {
        ModuleConfig.domain = domain;
    }

    /**
     * Writes this class's own flag; ConfigResultListener passes the config's bindQuerySucc to
     * BindCardManager, not here.
     */
    public static void setFlag(boolean flag) {
        bindQuerySucc = flag;
    }

    public static boolean isFlagSet() {
        return bindQuerySucc;
    }

    /**
     * Defaults to true when nothing has been stored.
     */
    public static boolean isShowMessage(Context context) {
        boolean shown = true;
        if (!PrefUtils.getBoolean(context, "has_show_message", true))
            shown = false;
        return shown;
    }

    /**
     * A stored 0, which parseConfig writes when min_interval is absent, maps to the 600000
     * default.
     */
    public static int getMessageMinInterval(Context context) {
        int interval = PrefUtils.getInt(context, "message_min_interval");
        if (interval == 0)
            interval = 600000;
        return interval;
    }

    /**
     * A domain set to null or empty falls back to the built-in default.
     */
    public static String getDomain() {
        return TextUtils.isEmpty(domain) ? "www.mo9.com.cn" : domain;
    }

    /**
     * Cache paths combine the app cache directory with a hash of the package name, for example
     * cacheDir + "/" + hash + "_pic". messageLoaded is cleared before the task starts, and
     * forceRefresh travels as the string "true" or "false".
     */
    public static void initPrefetch(Context context, String qid, boolean forceRefresh) {
        String cachePrefix = context.getCacheDir() + "/" + HashUtil.hash(context.getPackageName());
        picCacheDir = (cachePrefix + "_pic");
        newsCacheDir = (cachePrefix + "_news");
        messageLoaded = false;
        new MessagePrefetchTask(context, new MessagePrefetchListener(context)).execute(new String[]{qid, "" + forceRefresh});
    }

    /**
     * A stored 0 maps to the 900000 default, as with the minimum.
     */
    public static int getMessageMaxInterval(Context context) {
        int interval = PrefUtils.getInt(context, "message_max_interval");
        if (interval == 0)
            interval = 900000;
        return interval;
    }

    /**
     * Returns the canUseSms value that ConfigResultListener stored.
     */
    public static boolean isBoundFlag() {
        return smsPayEnable;
    }

    public static boolean isShouldRefreshMultiBind() {
        return shouldRefreshMultiBind;
    }

    public static boolean isShowMemoryClear(Context context) {
        boolean shown = true;
        if (!PrefUtils.getBoolean(context, "has_show_memory_clear", true))
            shown = false;
        return shown;
    }

    public static boolean isMessageLoaded() {
        return messageLoaded;
    }

    public static boolean isShowFloatBox(Context context) {
        boolean shown = true;
        if (!PrefUtils.getBoolean(context, "has_show_float_box", true))
            shown = false;
        return shown;
    }

    public static String getDefaultType() {
        return defaultType;
    }

    public static boolean isShowPayService(Context context) {
        boolean shown = true;
        if (!PrefUtils.getBoolean(context, "has_show_service", true))
            shown = false;
        return shown;
    }

    public static String getPicCacheDir() {
        return picCacheDir;
    }

    public static String getServiceUrl(Context context) {
        return PrefUtils.getString(context, "service_url");
    }

    public static String getNewsCacheDir() {
        return newsCacheDir;
    }

    public static boolean isShowFloatService(Context context) {
        boolean shown = true;
        if (!PrefUtils.getBoolean(context, "has_show_float_service", true))
            shown = false;
        return shown;
    }

    public static boolean isShowBbs(Context context) {
        boolean shown = true;
        if (!PrefUtils.getBoolean(context, "has_show_bbs", true))
            shown = false;
        return shown;
    }

    public static PrefetchItem[] getBindCards() {
        return bindCards;
    }

    public static String getLastError() {
        return lastError;
    }

    /**
     * Gift, strategy and account default to false, matching ConfigResponse.
     */
    public static boolean isShowGift(Context context) {
        boolean shown = false;
        if (PrefUtils.getBoolean(context, "has_show_gift", false))
            shown = true;
        return shown;
    }

    public static String getGiftUrl(Context context) {
        return PrefUtils.getString(context, "gift_url");
    }

    public static boolean isShowStrategy(Context context) {
        boolean shown = false;
        if (PrefUtils.getBoolean(context, "has_show_strategy", false))
            shown = true;
        return shown;
    }

    public static String getStrategyUrl(Context context) {
        return PrefUtils.getString(context, "strategy_url");
    }

    public static boolean isShowAccount(Context context) {
        boolean shown = false;
        if (PrefUtils.getBoolean(context, "has_show_account", false))
            shown = true;
        return shown;
    }

    public static String getAccountUrl(Context context) {
        return PrefUtils.getString(context, "account_url");
    }

    public static boolean isShowFloatMessage(Context context) {
        boolean shown = true;
        if (!PrefUtils.getBoolean(context, "has_show_float_message", true))
            shown = false;
        return shown;
    }

    /**
     * Parses the string ConfigResultListener writes, indexed by position, each value a 1-based
     * function number. "2,1,,,,," splits to ["2","1"] because split drops trailing empties, giving
     * {2,1,0,0,0,0}. ",,,,,," is non-empty but splits to nothing, so all slots stay 0. Only an
     * empty string gives the default order.
     */
    public static int[] getFuncPositions(Context context) {
        String savedPositions = PrefUtils.getString(context, "func_position_array").trim();
        int[] positions;
        if (!TextUtils.isEmpty(savedPositions)) {
            String[] parts = savedPositions.split(",");
            positions = new int[6];
            for (int index = 0; index < parts.length; index++) {
                if (!TextUtils.isEmpty(parts[index])) {
                    positions[index] = Integer.parseInt(parts[index]);
                } else {
                    positions[index] = 0;
                }
            }
        } else {
            // default order: function n sits at position n
            positions = new int[6];
            for (int index = 0; index < 6; index++) {
                positions[index] = index + 1;
            }
        }
        return positions;
    }
}
