/*
 * Replacement for the base library's factory of re-authentication handlers.
 */
package com.s1.lib.internal;

import android.content.Context;

public final class AuthHandlerFactory {
    private AuthHandlerFactory() {
    }

    /**
     * Every type gets the same handler: a refresh of the token pair with the stored secret.
     */
    public static ReauthHandler create(Context context, int type) {
        return new ReauthHandler();
    }
}
