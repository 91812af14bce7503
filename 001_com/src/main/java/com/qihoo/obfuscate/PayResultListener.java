/*
 * The two callbacks an order reports through: the busy or idle state with a message, and the final
 * status with the order id.
 */
package com.qihoo.obfuscate;

/**
 * The caller's hooks for an order: busy or idle, and how the payment ended.
 */
public interface PayResultListener {
    void onStateChanged(boolean idle, String message);

    void onPayResult(PayStatus status, String orderId, String message);
}
