/*
 * Sends the user-config request and turns its JSON reply into a ConfigResponse for
 * ConfigResultListener to store. buildParams puts the user id, app key, a timestamp and optional
 * device fields into a sorted map and signs it with the app secret. It then encrypts the signed
 * text under a freshly generated session key and sends that key, itself encrypted, as "k" beside
 * the data "d". parseConfig reads error_code, the module switches, the float-box entries and the
 * bound cards. Every missing or failed section falls back to defaults that match ConfigResponse's
 * initial values.
 */
package com.qihoo.obfuscate;

import android.content.Context;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Map;
import java.util.TreeMap;

import org.json.JSONArray;
import org.json.JSONObject;

public final class ConfigRequestTask extends BaseRequestTask {
    public ConfigRequestTask(Context context, RequestListener listener) {
        super(context, listener, true);
    }

    /**
     * Returns null only for null JSON. Any other input yields a response, even when error_code is
     * nonzero. In that case every field holds its default and errorCode carries the server's
     * value, so callers must check the code, not just null.
     */
    @Override
    protected final Object parseConfig(JSONObject json) {
        ConfigResponse response;
        if (json != null) {
            // Intervals are kept in milliseconds; the server sends seconds, which are multiplied
            // by 1000 below, so min_interval 300 becomes 300000.
            int messageMinInterval = 600000;
            boolean showMemoryClear = true;
            boolean showFloatBox = true;
            // Slot order is forum, customer service, gift bag, strategy, message, account. Each
            // slot holds that entry's "pos" from the server, and 0 means it was not placed.
            int[] funcPositions = {0, 0, 0, 0, 0, 0};
            boolean showBbs = true;
            boolean showFloatService = true;
            boolean showGift = false;
            String giftUrl = "";
            boolean showStrategy = false;
            String strategyUrl = "";
            boolean showFloatMessage = true;
            boolean showAccount = false;
            String accountUrl = "";
            boolean bindQuerySucc = false;
            // A missing error_code yields -1, which takes the all-defaults branch below.
            int errorCode = json.optInt("error_code", -1);
            boolean needGuide;
            ArrayList bindCards;
            boolean showMessage;
            int messageMaxInterval;
            String serviceUrl;
            int creditVerifyAmount;
            boolean showPayService;
            boolean canUseSms;
            boolean creditReloadMulti;
            if (errorCode == 0) {
                // Both flags are true only for the value 1; a missing key or any other number
                // gives false.
                if (json.optInt("need_guide", 0) == 1) {
                    needGuide = true;
                } else {
                    needGuide = false;
                }
                if (json.optInt("can_use_sms", 0) == 1) {
                    canUseSms = true;
                } else {
                    canUseSms = false;
                }
                JSONObject moduleConfig = json.optJSONObject("module_config");
                // The labelled block lets a fully parsed float box break out past the fallback
                // assignments that follow it.
                parseModules: {
                    if (moduleConfig != null) {
                        JSONObject switches = moduleConfig.optJSONObject("switch");
                        if (switches != null) {
                            JSONObject messageSwitch = switches.optJSONObject("message");
                            if (messageSwitch != null) {
                                // Because optInt returns 0 for a missing key, an absent is_on
                                // means off. An absent min_interval is stored as 0, which
                                // ModuleConfig.getMessageMinInterval later maps back to 600000.
                                showMessage = messageSwitch.optInt("is_on") == 1;
                                messageMinInterval = messageSwitch.optInt("min_interval") * 1000;
                                messageMaxInterval = messageSwitch.optInt("max_interval") * 1000;
                            } else {
                                // Without a message object the minimum interval keeps its
                                // initialised 600000 and only the maximum needs a default.
                                showMessage = true;
                                messageMaxInterval = 900000;
                            }
                            // float_box and memory_clear keep their initial true when their
                            // objects are absent.
                            JSONObject floatBoxSwitch = switches.optJSONObject("float_box");
                            if (floatBoxSwitch != null) {
                                if (floatBoxSwitch.optInt("is_on") == 1) {
                                    showFloatBox = true;
                                } else {
                                    showFloatBox = false;
                                }
                            }
                            JSONObject memoryClearSwitch = switches.optJSONObject("memory_clear");
                            if (memoryClearSwitch != null) {
                                if (memoryClearSwitch.optInt("is_on") == 1) {
                                    showMemoryClear = true;
                                } else {
                                    showMemoryClear = false;
                                }
                            }
                            JSONObject serviceSwitch = switches.optJSONObject("customer_service");
                            if (serviceSwitch != null) {
                                // optString yields "" for a missing url, so serviceUrl is never
                                // null here.
                                showPayService = serviceSwitch.optInt("is_on") == 1;
                                serviceUrl = serviceSwitch.optString("url");
                            } else {
                                serviceUrl = "";
                                showPayService = true;
                            }
                        } else {
                            // No switch object at all: every switch-controlled value takes its
                            // default, and memory clear stays at its initial true.
                            showMessage = true;
                            serviceUrl = "";
                            messageMaxInterval = 900000;
                            showFloatBox = true;
                            showPayService = true;
                            messageMinInterval = 600000;
                        }
                        // Float-box entries are read only while the box is shown; otherwise
                        // control falls through to the fallback block.
                        if (showFloatBox) {
                            JSONObject floatBox = moduleConfig.optJSONObject("float_box");
                            // Entries absent from float_box keep position 0, which
                            // ConfigResultListener skips when it inverts the array.
                            for (int index = 0; index < 6; index++) {
                                funcPositions[index] = 0;
                            }
                            if (floatBox != null) {
                                JSONObject forum = floatBox.optJSONObject("forum");
                                if (forum != null) {
                                    showBbs = forum.optInt("is_on") == 1;
                                    funcPositions[0] = forum.optInt("pos");
                                }
                                // The customer-service and message entries are read only when
                                // their module switches are on; otherwise they keep their true
                                // defaults and position 0.
                                if (showPayService) {
                                    JSONObject floatService = floatBox.optJSONObject("customer_service");
                                    if (floatService != null) {
                                        showFloatService = floatService.optInt("is_on") == 1;
                                        funcPositions[1] = floatService.optInt("pos");
                                    }
                                }
                                JSONObject giftBag = floatBox.optJSONObject("gift_bag");
                                if (giftBag != null) {
                                    if (giftBag.optInt("is_on") == 1) {
                                        showGift = true;
                                    } else {
                                        showGift = false;
                                    }
                                    giftUrl = giftBag.optString("url");
                                    // An enabled entry with an empty URL is forced off, so a shown
                                    // gift, strategy or account entry always has a URL to open.
                                    if (showGift && TextUtils.isEmpty(giftUrl)) {
                                        showGift = false;
                                    }
                                    funcPositions[2] = giftBag.optInt("pos");
                                }
                                JSONObject strategy = floatBox.optJSONObject("strategy");
                                if (strategy != null) {
                                    if (strategy.optInt("is_on") == 1) {
                                        showStrategy = true;
                                    } else {
                                        showStrategy = false;
                                    }
                                    strategyUrl = strategy.optString("url");
                                    if (showStrategy && TextUtils.isEmpty(strategyUrl)) {
                                        showStrategy = false;
                                    }
                                    funcPositions[3] = strategy.optInt("pos");
                                }
                                if (showMessage) {
                                    JSONObject floatMessage = floatBox.optJSONObject("message");
                                    if (floatMessage != null) {
                                        showFloatMessage = floatMessage.optInt("is_on") == 1;
                                        funcPositions[4] = floatMessage.optInt("pos");
                                    }
                                }
                                JSONObject account = floatBox.optJSONObject("account");
                                if (account != null) {
                                    if (account.optInt("is_on") == 1) {
                                        showAccount = true;
                                    } else {
                                        showAccount = false;
                                    }
                                    accountUrl = account.optString("url");
                                    if (showAccount && TextUtils.isEmpty(accountUrl)) {
                                        showAccount = false;
                                    }
                                    funcPositions[5] = account.optInt("pos");
                                }
                                // Leaves the block with everything parsed; reaching the next lines
                                // means the float box is off or its object is missing.
                                break parseModules;
                            }
                        }
                        // float box disabled or missing: fall back to the defaults
                        showGift = false;
                        // All positions are still 0 on this path, since funcPositions starts
                        // zeroed and only the float-box branch fills it.
                        accountUrl = "";
                        showFloatMessage = true;
                        showStrategy = false;
                        showFloatService = true;
                        showBbs = true;
                        showAccount = false;
                        giftUrl = "";
                        strategyUrl = "";
                    } else {
                        // No module_config: every module setting takes the same defaults as the
                        // nonzero-error branch.
                        showMessage = true;
                        accountUrl = "";
                        messageMaxInterval = 900000;
                        showFloatMessage = true;
                        showFloatBox = true;
                        showStrategy = false;
                        serviceUrl = "";
                        showGift = false;
                        showFloatService = true;
                        showBbs = true;
                        giftUrl = "";
                        showPayService = true;
                        strategyUrl = "";
                        showMemoryClear = true;
                        showAccount = false;
                        messageMinInterval = 600000;
                    }
                }
                // Unlike the other flags, credit_reload_multi defaults to 1, so a missing key
                // means true.
                creditVerifyAmount = json.optInt("credit_verify_amount", 20000);
                if (json.optInt("credit_reload_multi", 1) == 1) {
                    creditReloadMulti = true;
                } else {
                    creditReloadMulti = false;
                }
                JSONObject bindCardsJson = json.optJSONObject("bind_cards");
                if (bindCardsJson != null) {
                    // succ and cards are read independently, so a failed query may still carry a
                    // card list.
                    if (bindCardsJson.optInt("succ", 0) == 1) {
                        bindQuerySucc = true;
                    } else {
                        bindQuerySucc = false;
                    }
                    // A missing cards array leaves bindCards null rather than empty. Entries that
                    // BoundCard.fromJson rejects with null are dropped, so the list can be shorter
                    // than the JSON array.
                    JSONArray cards = bindCardsJson.optJSONArray("cards");
                    if (cards != null) {
                        int count = cards.length();
                        bindCards = new ArrayList<>(count);
                        for (int index = 0; index < count; index++) {
                            BoundCard card = BoundCard.fromJson(cards.optJSONObject(index));
                            if (card != null) {
                                bindCards.add(card);
                                card.toString();
                                DebugLog.log();
                            }
                        }
                    } else {
                        bindCards = null;
                    }
                } else {
                    bindCards = null;
                }
            } else {
                // Server reported an error: all values take their defaults, and there are no bound
                // cards (null).
                needGuide = false;
                bindCards = null;
                showMessage = true;
                creditReloadMulti = true;
                messageMaxInterval = 900000;
                accountUrl = "";
                showFloatBox = true;
                showFloatMessage = true;
                serviceUrl = "";
                showStrategy = false;
                showFloatService = true;
                showGift = false;
                giftUrl = "";
                showBbs = true;
                strategyUrl = "";
                showPayService = true;
                showAccount = false;
                showMemoryClear = true;
                creditVerifyAmount = 20000;
                messageMinInterval = 600000;
                bindQuerySucc = false;
                canUseSms = false;
            }
            new StringBuilder("needGuide=").append(needGuide).toString();
            DebugLog.log();
            new StringBuilder("canUseSms=").append(canUseSms).toString();
            DebugLog.log();
            new StringBuilder("creditReloadMulti=").append(creditReloadMulti).toString();
            DebugLog.log();
            new StringBuilder("bindQuerySucc=").append(bindQuerySucc).toString();
            DebugLog.log();
            new StringBuilder("bindCards=").append(bindCards).toString();
            DebugLog.log();
            new StringBuilder("showMessage=").append(showMessage).toString();
            DebugLog.log();
            new StringBuilder("showMemoryClear=").append(showMemoryClear).toString();
            DebugLog.log();
            new StringBuilder("showFloatBox=").append(showFloatBox).toString();
            DebugLog.log();
            new StringBuilder("showPayService=").append(showPayService).toString();
            DebugLog.log();
            new StringBuilder("serviceUrl=").append(serviceUrl).toString();
            DebugLog.log();
            new StringBuilder("showFloatService=").append(showFloatService).toString();
            DebugLog.log();
            new StringBuilder("showBBS=").append(showBbs).toString();
            DebugLog.log();
            new StringBuilder("showGift=").append(showGift).toString();
            DebugLog.log();
            new StringBuilder("giftUrl=").append(giftUrl).toString();
            DebugLog.log();
            new StringBuilder("showStrategy=").append(showStrategy).toString();
            DebugLog.log();
            new StringBuilder("strategyUrl=").append(strategyUrl).toString();
            DebugLog.log();
            new StringBuilder("showAccount=").append(showAccount).toString();
            DebugLog.log();
            new StringBuilder("accountUrl=").append(accountUrl).toString();
            DebugLog.log();
            new StringBuilder("showFloatMessage=").append(showFloatMessage).toString();
            DebugLog.log();
            new StringBuilder("messageMinInterval=").append(messageMinInterval).toString();
            DebugLog.log();
            new StringBuilder("messageMaxInterval=").append(messageMaxInterval).toString();
            DebugLog.log();
            // Copies every local into a fresh response; funcPositions is the array built above,
            // not ConfigResponse's default array.
            response = new ConfigResponse();
            response.errorCode = errorCode;
            response.needGuide = needGuide;
            response.canUseSms = canUseSms;
            response.creditReloadMulti = creditReloadMulti;
            response.creditVerifyAmount = creditVerifyAmount;
            response.bindQuerySucc = bindQuerySucc;
            response.bindCards = bindCards;
            response.showMessage = showMessage;
            response.messageMinInterval = messageMinInterval;
            response.messageMaxInterval = messageMaxInterval;
            response.funcPositions = funcPositions;
            response.showMemoryClear = showMemoryClear;
            response.showFloatBox = showFloatBox;
            response.showPayService = showPayService;
            response.serviceUrl = serviceUrl;
            response.showFloatService = showFloatService;
            response.showBBS = showBbs;
            response.showGift = showGift;
            response.giftUrl = giftUrl;
            response.showFloatMessage = showFloatMessage;
            response.showStrategy = showStrategy;
            response.strategyUrl = strategyUrl;
            response.showAccount = showAccount;
            response.accountUrl = accountUrl;
        } else {
            response = null;
        }
        return response;
    }

    @Override
    protected final String getUrl() {
        return "http://msdk.example/mobile/user_config_v2";
    }

    /**
     * Supplies no post data; everything the request carries comes from buildParams.
     */
    @Override
    protected final String buildPostData(Context context, String... args) {
        return null;
    }

    /**
     * Expects the user id as args[0]. An empty id returns null without building any keys or
     * parameters.
     */
    @Override
    protected final Map buildParams(Context context, String... args) {
        String userId = getArg(0, args);
        TreeMap params;
        if (TextUtils.isEmpty(userId)) {
            params = null;
        } else {
            // A TreeMap keeps the keys in sorted order when signParams walks them.
            TreeMap query = new TreeMap<>();
            query.put("user_id", userId);
            query.put("app_key", CommonUtils.getAppKey(context));
            query.put("t", String.valueOf(System.currentTimeMillis()));
            String quickInfo = DeviceInfo.getQuickInfo(context);
            String quickInfoLog = "quickInfo=" + quickInfo;
            DebugLog.log();
            // quick_info and risk_control are sent only when non-empty, so their keys may be
            // missing from the signed query.
            if (!TextUtils.isEmpty(quickInfo)) {
                query.put("quick_info", quickInfo);
            }
            String riskControl = DeviceInfo.getRiskControl(context);
            String riskControlLog = "riskControl=" + riskControl;
            DebugLog.log();
            if (!TextUtils.isEmpty(riskControl)) {
                query.put("risk_control", riskControl);
            }
            // the signed query is encrypted with a fresh key, which is sent encrypted as "k"
            String signedQuery = CommonUtils.signParams(query, CommonUtils.getAppSecret(context));
            // The key is stored in the inherited sessionKey field rather than a local, so it
            // outlives this call and is replaced on each new build.
            sessionKey = CommonUtils.generateKey();
            String data = CryptoUtil.encrypt(signedQuery, sessionKey);
            String encryptedKey = KeyEncryptor.getInstance().encrypt(sessionKey);
            params = new TreeMap<>();
            params.put("k", encryptedKey);
            params.put("d", data);
            String requestLog = "http://msdk.example/mobile/user_config_v2?k=" + encryptedKey + "&d=" + data;
            DebugLog.log();
        }
        return params;
    }
}
