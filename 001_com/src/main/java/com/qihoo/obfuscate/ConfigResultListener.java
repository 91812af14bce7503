/*
 * Applies a successful config reply and then starts message prefetching. Guide, SMS and credit
 * settings go into ModuleConfig's static fields. Display flags, URLs and intervals are written
 * through PrefUtils under the keys ModuleConfig's getters read back. Bound cards go to
 * BindCardManager. initPrefetch runs whether or not the reply succeeded, so prefetching always
 * follows a config attempt.
 */
package com.qihoo.obfuscate;

import android.content.Context;

import java.util.ArrayList;

final class ConfigResultListener implements RequestListener {
    final boolean forceRefresh;

    final Context context;

    final String qid;

    ConfigResultListener(Context context, String qid, boolean forceRefresh) {
        this.context = context;
        this.qid = qid;
        this.forceRefresh = forceRefresh;
    }

    /**
     * On a nonzero code or null result nothing is written, and earlier stored preferences stay in
     * force.
     */
    @Override
    public final void onResult(int code, String message, Object result) {
        ConfigResponse response = (ConfigResponse) result;
        if (code == 0 && response != null) {
            ModuleConfig.needGuide = response.needGuide;
            String needGuideLog = "sNeedGuide=" + ModuleConfig.needGuide;
            DebugLog.log();
            ModuleConfig.smsPayEnable = response.canUseSms;
            String smsPayLog = "sSmsPayEnable=" + ModuleConfig.smsPayEnable;
            DebugLog.log();
            PrefUtils.putBoolean(this.context, "has_show_message", response.showMessage);
            PrefUtils.putInt(this.context, "message_min_interval", response.messageMinInterval);
            PrefUtils.putInt(this.context, "message_max_interval", response.messageMaxInterval);
            PrefUtils.putBoolean(this.context, "has_show_memory_clear", response.showMemoryClear);
            PrefUtils.putBoolean(this.context, "has_show_float_box", response.showFloatBox);
            PrefUtils.putBoolean(this.context, "has_show_service", response.showPayService);
            PrefUtils.putString(this.context, "service_url", response.serviceUrl);
            PrefUtils.putBoolean(this.context, "has_show_float_service", response.showFloatService);
            PrefUtils.putBoolean(this.context, "has_show_bbs", response.showBBS);
            PrefUtils.putBoolean(this.context, "has_show_gift", response.showGift);
            PrefUtils.putString(this.context, "gift_url", response.giftUrl);
            PrefUtils.putBoolean(this.context, "has_show_strategy", response.showStrategy);
            PrefUtils.putString(this.context, "strategy_url", response.strategyUrl);
            PrefUtils.putBoolean(this.context, "has_show_account", response.showAccount);
            PrefUtils.putString(this.context, "account_url", response.accountUrl);
            PrefUtils.putBoolean(this.context, "has_show_float_message", response.showFloatMessage);
            int[] positions = response.funcPositions;
            // invert: for each position, the function (1-based) placed there
            int[] slots = {0, 0, 0, 0, 0, 0};
            for (int index = 0; index < positions.length; index++) {
                if (positions[index] > 0 && positions[index] <= slots.length) {
                    slots[positions[index] - 1] = index + 1;
                }
            }
            // Every slot is followed by a comma and empty slots write nothing, so the example
            // gives "2,1,,,,,", the form getFuncPositions parses.
            StringBuilder builder = new StringBuilder();
            for (int index = 0; index < slots.length; index++) {
                if (slots[index] > 0) {
                    builder.append(slots[index]);
                }
                builder.append(',');
            }
            PrefUtils.putString(this.context, "func_position_array", builder.toString());
            ModuleConfig.shouldRefreshMultiBind = response.creditReloadMulti;
            String refreshMultiBindLog = "sShouldRefreshMultiBind=" + ModuleConfig.shouldRefreshMultiBind;
            DebugLog.log();
            ModuleConfig.creditVerifyAmount = response.creditVerifyAmount;
            String creditVerifyAmountLog = "sCreditVerifyAmount=" + ModuleConfig.creditVerifyAmount;
            DebugLog.log();
            boolean bindQuerySucc = response.bindQuerySucc;
            String bindQuerySuccLog = "sBindQuerySucc=" + bindQuerySucc;
            DebugLog.log();
            BindCardManager.setBindQuerySucc(bindQuerySucc);
            // cards may be null; BindCardManager.setBoundCards receives it either way.
            ArrayList cards = response.bindCards;
            if (cards != null && cards.size() > 0) {
                for (BoundCard card : (ArrayList<BoundCard>) cards) {
                    if (card != null) {
                        String cardLog = "BoundCard=" + card.toString();
                        DebugLog.log();
                    }
                }
            }
            BindCardManager.setBoundCards(cards);
        }
        ModuleConfig.initPrefetch(this.context, this.qid, this.forceRefresh);
    }
}
