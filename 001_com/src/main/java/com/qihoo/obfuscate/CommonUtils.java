/*
 * Static helpers shared by the requests and views. The key and secret are read from the host's
 * application meta-data on every call. signParams reuses BaseRequestTask.encodeParams, so the
 * signed text matches the text that is sent. generateKey makes session keys for CryptoUtil.
 */
package com.qihoo.obfuscate;

import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;

import java.security.SecureRandom;
import java.util.TreeMap;

/**
 * App key and secret from the host app's manifest meta-data, request signing and screen helpers.
 */
public final class CommonUtils {
    private static final String KEY_CHARS = "abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789";
    private static final SecureRandom RANDOM = new SecureRandom();

    private CommonUtils() {
    }

    private static String getMetaData(Context context, String name) {
        try {
            Bundle metaData = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA).metaData;
            // Null when the app has no meta-data or no such entry, or when the package cannot be
            // found.
            return metaData == null ? null : metaData.getString(name);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    public static String getAppKey(Context context) {
        return getMetaData(context, "app_key");
    }

    public static String getAppSecret(Context context) {
        return getMetaData(context, "app_secret");
    }

    /**
     * The sorted params as a query with URL-encoded values, then "&sign=" and the MD5 of that
     * query followed by the secret.
     */
    public static String signParams(TreeMap params, String secret) {
        try {
            // For {qid=5, app_key=k} the TreeMap yields "app_key=k&qid=5", and sign is the hash of
            // that text with the secret appended; any failure gives null.
            String query = BaseRequestTask.encodeParams(params);
            return query + "&sign=" + HashUtil.hash(query + secret);
        } catch (Exception e) {
            return null;
        }
    }

    /** A fresh 16-character key for one request. */
    public static String generateKey() {
        StringBuilder builder = new StringBuilder();
        for (int index = 0; index < 16; index++) {
            // 16 characters drawn from 62 letters and digits make 16 UTF-8 bytes, a valid AES-128
            // key for CryptoUtil.
            builder.append(KEY_CHARS.charAt(RANDOM.nextInt(KEY_CHARS.length())));
        }
        return builder.toString();
    }

    public static int dipToPx(Context context, float dip) {
        // Rounds to the nearest pixel: 15 dp at density 1.5 is 22.5, plus 0.5 gives 23 px.
        return (int) (dip * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    /** Shrinks text sizes on screens narrower than 360 dp. */
    public static float scaleTextSize(Context context, float size) {
        int width = context.getResources().getConfiguration().smallestScreenWidthDp;
        // A size of 14 at 320 dp becomes 14 × 320 / 360 ≈ 12.4; a width of 0 means unknown and
        // keeps the size.
        return width > 0 && width < 360 ? size * width / 360f : size;
    }

    public static boolean isWifiConnected(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager.getActiveNetworkInfo();
        // False when there is no active network or the network is of any other type, mobile data
        // included.
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
    }
}
