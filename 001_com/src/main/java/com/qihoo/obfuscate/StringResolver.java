/*
 * Wraps a text id in square brackets, so loading_tip becomes "[loading_tip]".
 */
package com.qihoo.obfuscate;

/**
 * Resolves a text id. The SDK's texts are not shipped here, so the id itself stands in for its
 * text.
 */
public final class StringResolver {
    private StringResolver() {
    }

    public static String getString(String id) {
        return "[" + id + "]";
    }
}
