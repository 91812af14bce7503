/*
 * Stand-in for the sign-in and billing service's constants: where its pages keep their files.
 */
package com.qihoo.gamecenter.sdk.common;

import android.content.Context;

public final class CommonConstants {
    private CommonConstants() {
    }

    public static String getProInternalStorageBase(Context context) {
        return context.getFilesDir().getAbsolutePath() + "/";
    }
}
