package com.qihoo.obfuscate;

/**
 * How a payment ended.
 */
public enum PayStatus {
    /** The order request got no answer. */
    LOCERROR,
    /** The order service refused the order. */
    ORDER_FAILURE
}
