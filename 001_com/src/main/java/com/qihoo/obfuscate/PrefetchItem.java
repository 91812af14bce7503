/*
 * Holds one bound card's bank name, card type and card number.
 */
package com.qihoo.obfuscate;

/**
 * A bank card bound to the account, prefetched with the configuration. BoundCard reads it from
 * the configuration's JSON.
 */
public class PrefetchItem {
    String bankName;
    String cardNo;
    String cardType;

    @Override
    public String toString() {
        // Gives bank, type and number separated by spaces; a field never set prints as "null".
        return bankName + " " + cardType + " " + cardNo;
    }
}
