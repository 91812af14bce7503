package com.qihoo.obfuscate;

/**
 * An item prefetched with the configuration.
 */
public final class PrefetchItem {
}
