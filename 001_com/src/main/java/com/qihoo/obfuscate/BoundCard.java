/*
 * Builds a PrefetchItem from one bound-card JSON entry, copying its bank name, card number and
 * card type.
 */
package com.qihoo.obfuscate;

import android.text.TextUtils;

import org.json.JSONObject;

/**
 * A PrefetchItem as the configuration lists it.
 */
final class BoundCard extends PrefetchItem {
    /** Null for a missing entry or one without a card number. */
    static BoundCard fromJson(JSONObject json) {
        // optString returns "" for absent keys, so a missing card_no also gives null here; other
        // absent fields become "".
        if (json == null || TextUtils.isEmpty(json.optString("card_no"))) {
            return null;
        }
        BoundCard card = new BoundCard();
        card.bankName = json.optString("bank_name");
        card.cardNo = json.optString("card_no");
        card.cardType = json.optString("card_type");
        return card;
    }
}
