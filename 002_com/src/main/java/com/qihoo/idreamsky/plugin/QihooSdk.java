/*
 * Adapts the plugin calls init, login, pay, exit and enterPlatform to the Matrix SDK. login, pay,
 * exit and enterPlatform each pack a Bundle with screen_orientation and a function_code, attach it
 * to an Intent for ContainerActivity and hand it to Matrix with a callback object. Each callback
 * keeps a reference to this instance for TAG, parseAuthorizationCode and showFloatView, and it
 * turns the SDK's reply into a PluginResult for the caller's handler. A successful login leads to
 * showFloatView.
 */
package com.qihoo.idreamsky.plugin;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.garvotor.insdk.activity.ContainerActivity;
import com.garvotor.insdk.matrix.Matrix;
import com.s1.lib.config.SdkConfig;
import com.s1.lib.internal.ProguardMethod;
import com.s1.lib.plugin.PluginResultHandler;
import com.s1.lib.util.DeviceUtils;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class QihooSdk implements ProguardMethod {
    /**
     * The log tag is package-visible because the callback classes read it too.
     */
    String TAG = "QihooSdk";
    private static final String CODE_KEY = "code";

	public void init(Context context, PluginResultHandler callback) {
		// context must be an Activity, or the cast throws ClassCastException, and the orientation
		// is read once at this call.
		Matrix.init((Activity) context, DeviceUtils.isLandscape(context),
				new InitCallback(this, callback));	
	}
	
	public void login(Context context, PluginResultHandler callback) {
        Bundle bundle = new Bundle();
        bundle.putBoolean("screen_orientation", DeviceUtils.isLandscape(context));
        bundle.putBoolean("login_bg_transparent", true);

        // 授权登录参数
        bundle.putString("response_type", CODE_KEY);

        bundle.putInt("function_code", 1);

        Intent intent = new Intent(context, ContainerActivity.class);
        intent.putExtras(bundle);
        // LoginCallback keeps the context so it can open the floating view after a successful
        // login.
        Matrix.invokeActivity(context, intent, new LoginCallback(this, context, callback));
	}
	
	public String getAppKey(Context context) {
		return Matrix.getAppKey(context);
	}

    public void pay(Context context, Map<String, Object> paramsMap, PluginResultHandler callback) {
        // Each value is cast to String, so a key holding another type throws ClassCastException,
        // and a missing key gives null.
        String access_token = (String) paramsMap.get("accessToken");
        String qihoo_user_id = (String) paramsMap.get("qihooId");

        // wapMoney must be a non-null Float, or the cast or unboxing throws. Converts to cents,
        // e.g. 1.5 gives 150. Rounded, as 2.1 times 100 is 209.99998 in float.
        int price = Math.round(((Float) paramsMap.get("wapMoney")) * 100);
        // The amount is sent in cents as a string, and a negative price is clamped to "0", so
        // wapMoney -1.0 gives -100 and sends "0".
        String amount = "";
        if (price < 0)
            amount = "0";
        else
            amount = String.valueOf(price);

        String game_name = (String) paramsMap.get("gameName");
        String product_name = (String) paramsMap.get("productName");
        String product_id = (String) paramsMap.get("product_id");
        String notify_uri = (String) paramsMap.get("notifyUrl");
        String app_user_id = (String) paramsMap.get("playerId");
        String app_user_name = (String) paramsMap.get("nickName");

        String app_order_id = (String) paramsMap.get("orderId");

        if (SdkConfig.DEBUG) {
            // the access token is a secret and is not written to the log
            Log.i(TAG, "qihooId:" + qihoo_user_id
                    + " price:" + price + " gameName:" + game_name
                    + " productId:" + product_id
                    + " notifyUrl:" + notify_uri + " playerId:" + app_user_id
                    + " nickName:" + app_user_name
                    + " orderId:" + app_order_id
            );
        }


        Bundle bundle = new Bundle();

        bundle.putBoolean("screen_orientation", DeviceUtils.isLandscape(context));

        // access_token and the other map values are put as read, so missing keys go in as null.
        bundle.putString("access_token", access_token);
        bundle.putString("qihoo_user_id", qihoo_user_id);
        bundle.putString("amount", amount);
        bundle.putString("rate", "10");
        // Without a productName, a fixed default name is sent in its place.
        if (product_name != null)
            bundle.putString("product_name", product_name);
        else
            bundle.putString("product_name", "金币");
        bundle.putString("product_id", product_id);
        bundle.putString("notify_uri", notify_uri);
        bundle.putString("app_name", game_name);
        bundle.putString("app_user_id", app_user_id);
        bundle.putString("app_user_name", app_user_name);
        bundle.putString("app_order_id", app_order_id);
        bundle.putInt("function_code", 2);

        Intent intent = new Intent(context, ContainerActivity.class);
        intent.putExtras(bundle);
        Matrix.invokeActivity(context, intent, new PayCallback(this, callback));
    }
	
	public void exit(Context context, PluginResultHandler callback) {
        Bundle bundle = new Bundle();
        // 横竖屏设置
        bundle.putBoolean("screen_orientation", DeviceUtils.isLandscape(context));
        bundle.putInt("function_code", 9);

        Intent intent = new Intent(context, ContainerActivity.class);
        intent.putExtras(bundle);
        Matrix.invokeActivity(context, intent, new ExitCallback(this, callback));
    }

    public void enterPlatform(Context context, PluginResultHandler callback) {
        Bundle bundle = new Bundle();
        bundle.putBoolean("screen_orientation", DeviceUtils.isLandscape(context));
        bundle.putInt("function_code", 20);

        Intent intent = new Intent(context, ContainerActivity.class);
        intent.putExtras(bundle);
        // Unlike the other screens, this one goes through Matrix.execute rather than
        // invokeActivity.
        Matrix.execute(context, intent, new EnterPlatformCallback(this, callback));
    }

    /**
     * Returns data.code from a reply like {"errno":0,"data":{"code":"abc"}}, here "abc". It
     * returns null for empty data, invalid JSON, an errno other than 0 (a missing errno reads as
     * -1) or a missing data object. It returns an empty string when data has no code, since
     * optString defaults to that.
     */
    final String parseAuthorizationCode(String data) {
        String code = null;

        if (!TextUtils.isEmpty(data)) {
            try {
                JSONObject json = new JSONObject(data);
                int errno = json.optInt("errno", -1);
                if (errno == 0) {
                    JSONObject jsonData = json.optJSONObject("data");
                    if (jsonData != null) {
                        code = jsonData.optString("code");
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        return code;
    }

    /**
     * Called by LoginCallback after a successful login, this sends function_code 20 like
     * enterPlatform plus a screenshot flag, and its null callback means no result is reported.
     */
    final void showFloatView(Context context) {
        Bundle bundle = new Bundle();
        bundle.putBoolean("screen_orientation", DeviceUtils.isLandscape(context));
        // 是否需要截屏：true-表示需要截屏
        bundle.putBoolean("settings_use_screenshot", true);
        bundle.putInt("function_code", 20);

        Intent intent = new Intent(context, ContainerActivity.class);
        intent.putExtras(bundle);
        Matrix.execute(context, intent, null);
    }
}
