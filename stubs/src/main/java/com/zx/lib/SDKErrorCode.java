/*
 * Stand-in for the game engine's notice codes.
 */
package com.zx.lib;

public final class SDKErrorCode {
    public static final int SDK_ERROR_INIT = 1;
    public static final int SDK_ERROR_CLOSE_LOGIN = 2;
    public static final int SDK_ERROR_QUITLOGIN = 3;
    public static final int SDK_ERROR_CHARGE_OVER = 4;

    private SDKErrorCode() {
    }
}
