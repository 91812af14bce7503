/*
 * Static entry points a game calls. initialize stores the key, secret and context in
 * SessionConfigCenter and initialises the channel plugin, reporting the result to InitListener.
 * Login and account change go through LoginChooseManager with one shared handler that turns the
 * plugin's JSON answer into a Bundle for LoginListener. Payment and exit go through the same
 * plugin instance. The floating menu is created once and kept until dismissed. Listeners must be
 * set before the calls whose results they should receive.
 */
package com.dornero.android;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.dornero.android.joint.bean.Account;
import com.dornero.android.joint.login.LoginChooseManager;
import com.qihoo.idreamsky.plugin.QihooSdk;
import com.qihoo.obfuscate.FloatingMenu;
import com.qihoo.obfuscate.FloatingMenuListener;
import com.s1.lib.internal.SessionConfigCenter;
import com.s1.lib.plugin.PluginResult;
import com.s1.lib.plugin.PluginResultHandler;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * What the game calls: it joins the login flow, the channel plugin and the floating menu, and
 * reports back through the game's listeners.
 */
public final class Skynet {
    public interface InitListener {
        void onSuccess();

        void onError(String msg);
    }

    /** Status 1: the login did not complete; 3: logged out. */
    public interface LoginListener {
        void onCallBack(int status);

        void onUserLoggedIn(Bundle bundle);
    }

    public interface ChargeCallback {
        void onOrderCreated(String service, String game_id, String order_id);

        void onChargePageFinished();
    }

    public interface OnCallBack {
        void onComplete();
    }

    private static final QihooSdk plugin = new QihooSdk();
    private static InitListener initListener;
    private static LoginListener loginListener;
    private static Activity activity;
    private static FloatingMenu floatingMenu;

    /**
     * Shared by showLoginView and changeAccount. With no listener the result is dropped, and a
     * non-OK status becomes onCallBack(1). Otherwise each top-level key of the JSON message is
     * copied into the Bundle as a string, so {"id":5} gives "id" to "5".
     */
    private static final PluginResultHandler loginHandler = new PluginResultHandler() {
        @Override
        public void onHandlePluginResult(PluginResult result) {
            if (loginListener == null) {
                return;
            }
            if (result.getStatus() != PluginResult.Status.OK) {
                loginListener.onCallBack(1);
                return;
            }
            Bundle bundle = new Bundle();
            try {
                JSONObject json = new JSONObject(result.getMessage());
                for (Iterator<String> keys = json.keys(); keys.hasNext(); ) {
                    String key = keys.next();
                    bundle.putString(key, json.optString(key));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            loginListener.onUserLoggedIn(bundle);
        }
    };

    private Skynet() {
    }

    public static void setInitListener(InitListener listener) {
        initListener = listener;
    }

    public static void setLoginListener(LoginListener listener) {
        loginListener = listener;
    }

    public static void initialize(Activity activity, SkynetSettings settings) {
        Skynet.activity = activity;
        SessionConfigCenter center = SessionConfigCenter.getInstance();
        center.put("context", activity.getApplicationContext());
        center.put("app_key", settings.appKey);
        center.put("app_secret", settings.appSecret);
        center.commit();
        plugin.init(activity, new PluginResultHandler() {
            @Override
            public void onHandlePluginResult(PluginResult result) {
                // Results are dropped when no InitListener is set, so setInitListener has to
                // precede initialize.
                if (initListener == null) {
                    return;
                }
                if (result.getStatus() == PluginResult.Status.OK) {
                    initListener.onSuccess();
                } else {
                    initListener.onError(result.getMessage());
                }
            }
        });
    }

    public static void showLoginView(Activity activity, String extraInfo) {
        LoginChooseManager.getInstance().showLoginView2(activity, extraInfo, loginHandler);
    }

    public static void changeAccount(Activity activity) {
        LoginChooseManager.getInstance().changeAccount2(activity, loginHandler);
    }

    /** Forgets the signed-in session and tells the login listener. */
    public static void logout(Activity activity) {
        SessionConfigCenter center = SessionConfigCenter.getInstance();
        // Clears the token values and marks the token as not ready; the plugin itself is not
        // called.
        center.put("access_token", null);
        center.put("token_secret", null);
        center.put("is_token_ready", Boolean.FALSE);
        center.commit();
        if (loginListener != null) {
            // Status 3 is sent even when no user was signed in.
            loginListener.onCallBack(3);
        }
    }

    /** Pays for the game's order as the signed-in player; money is in yuan. */
    public static void showChargePage(String orderId, String phone, float money, String productName,
            final ChargeCallback callback) {
        // Without an account, the ids, nickname and game id are sent as null, and the order still
        // goes ahead.
        Account account = LoginChooseManager.getInstance().getAccount();
        Map<String, Object> params = new HashMap<>();
        params.put("accessToken", SessionConfigCenter.getInstance().get("access_token"));
        params.put("qihooId", account == null ? null : account.player.id);
        params.put("playerId", account == null ? null : account.player.id);
        params.put("nickName", account == null ? null : account.player.nickname);
        // Uses the Activity stored by initialize rather than a parameter, so initialize must have
        // run first.
        params.put("gameName", activity.getApplicationInfo().loadLabel(activity.getPackageManager()).toString());
        params.put("productName", productName);
        params.put("wapMoney", Float.valueOf(money));
        params.put("orderId", orderId);
        // onOrderCreated fires before payment begins, so the game learns of the order even if the
        // page is then closed.
        callback.onOrderCreated("qihoo", account == null ? null : account.game.id, orderId);
        plugin.pay(activity, params, new PluginResultHandler() {
            @Override
            public void onHandlePluginResult(PluginResult result) {
                // the plugin answers once, OK when paid, else CANCEL: the page closed
                callback.onChargePageFinished();
            }
        });
    }

    public static void exit(Activity activity, final OnCallBack callback) {
        plugin.exit(activity, new PluginResultHandler() {
            @Override
            public void onHandlePluginResult(PluginResult result) {
                if (result.getStatus() == PluginResult.Status.OK) {
                    // Only an OK result reaches the callback; any other status produces no call.
                    callback.onComplete();
                }
            }
        });
    }

    public static void showFloatView(Activity activity) {
        if (floatingMenu == null) {
            // Created once and kept across calls, so a later call with another Activity reuses the
            // menu built for the first one.
            floatingMenu = new FloatingMenu(activity, new Intent(), new FloatingMenuListener() {
                @Override
                public void onActive() {
                    floatingMenu.setOpaque();
                }

                @Override
                public void onIdle() {
                    floatingMenu.startAutoHide();
                }
            });
        }
        floatingMenu.addToWindow();
    }

    public static void dismissFloatView(Activity activity) {
        if (floatingMenu != null) {
            floatingMenu.removeFromWindow();
            // Clearing the field makes the next showFloatView build a new menu.
            floatingMenu = null;
        }
    }
}
