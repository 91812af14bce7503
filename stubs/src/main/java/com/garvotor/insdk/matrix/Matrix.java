/*
 * Stand-in for the sign-in and billing service (not rebuilt). It starts the pages it is given and
 * answers each call by its function code from settings read once from system properties:
 * matrix.user (who signs in; none means the sign-in page was closed), matrix.exit_choice (the
 * exit dialog's choice) and matrix.app_key. Payments come back unpaid unless a test set the next
 * one paid.
 */
package com.garvotor.insdk.matrix;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.qihoo.gamecenter.sdk.common.IDispatcherCallback;

import org.json.JSONObject;

import java.util.UUID;

public final class Matrix {
    private static boolean loaded;
    private static String user;
    private static int exitChoice;
    private static String appKey;
    private static boolean nextPaymentPaid;

    private Matrix() {
    }

    public static void init(Activity activity, boolean landscape, IDispatcherCallback callback) {
        load();
        if (callback != null) {
            answer(callback, "{\"errno\":0}");
        }
    }

    public static void invokeActivity(Context context, Intent intent, IDispatcherCallback callback) {
        execute(context, intent, callback);
    }

    /**
     * Starts the intent, then posts the answer for its function_code to the main looper.
     */
    public static void execute(Context context, Intent intent, IDispatcherCallback callback) {
        load();
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
        if (callback != null) {
            answer(callback, reply(intent.getIntExtra("function_code", 0)));
        }
    }

    public static String getAppKey(Context context) {
        load();
        return appKey;
    }

    /**
     * Forgets the cached settings; the next call reads them again.
     */
    public static synchronized void destroy(Context context) {
        loaded = false;
        user = null;
        exitChoice = 0;
        appKey = null;
    }

    /** Test use: the next payment answers paid. */
    public static synchronized void setNextPaymentPaid(boolean paid) {
        nextPaymentPaid = paid;
    }

    private static synchronized void load() {
        if (!loaded) {
            user = System.getProperty("matrix.user");
            exitChoice = Integer.getInteger("matrix.exit_choice", 0);
            appKey = System.getProperty("matrix.app_key");
            loaded = true;
        }
    }

    private static synchronized String reply(int functionCode) {
        switch (functionCode) {
            case 1:
                if (user == null) {
                    return "{\"errno\":1,\"error\":\"closed\"}";
                }
                String code = user + ":" + UUID.randomUUID().toString().replace("-", "");
                return "{\"errno\":0,\"data\":{\"code\":" + JSONObject.quote(code) + "}}";
            case 2:
                if (nextPaymentPaid) {
                    nextPaymentPaid = false;
                    return "{\"error_code\":0}";
                }
                return "{\"error_code\":1,\"error_msg\":\"unpaid\"}";
            case 9:
                return "{\"which\":" + exitChoice + "}";
            default:
                return "{\"errno\":0}";
        }
    }

    private static void answer(final IDispatcherCallback callback, final String data) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onFinished(data);
            }
        });
    }
}
