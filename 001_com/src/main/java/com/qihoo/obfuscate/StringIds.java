/*
 * Each id string equals its field name. StringResolver turns network_not_connected into
 * "[network_not_connected]", the toast text FloatingMenuTest expects.
 */
package com.qihoo.obfuscate;

/**
 * Ids of the SDK's texts, which StringResolver resolves.
 */
public final class StringIds {
    public static final String network_not_connected = "network_not_connected";
    public static final String loading_tip = "loading_tip";
    public static final String order_num_achieve_fail = "order_num_achieve_fail";

    private StringIds() {
    }
}
