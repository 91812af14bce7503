/*
 * Builds two device strings: the model and system release joined by "|", and the MD5 hex of
 * ANDROID_ID.
 */
package com.qihoo.obfuscate;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;

/**
 * Device facts sent with the configuration request.
 */
final class DeviceInfo {
    private DeviceInfo() {
    }

    /** Model and system version. */
    static String getQuickInfo(Context context) {
        return Build.MODEL + "|" + Build.VERSION.RELEASE;
    }

    /** A hash of the device id, or "" when the device has none. */
    static String getRiskControl(Context context) {
        String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        // Returns an empty string rather than a hash of an empty id, so a missing id is sent as
        // "".
        return TextUtils.isEmpty(androidId) ? "" : HashUtil.hash(androidId);
    }
}
