package com.qihoo.obfuscate;

import android.text.TextUtils;

import org.json.JSONObject;

/**
 * A bank card bound to the account, as the configuration lists it.
 */
final class BoundCard {
    String bankName;
    String cardNo;
    String cardType;

    /** Null for a missing entry or one without a card number. */
    static BoundCard fromJson(JSONObject json) {
        if (json == null || TextUtils.isEmpty(json.optString("card_no"))) {
            return null;
        }
        BoundCard card = new BoundCard();
        card.bankName = json.optString("bank_name");
        card.cardNo = json.optString("card_no");
        card.cardType = json.optString("card_type");
        return card;
    }

    @Override
    public String toString() {
        return bankName + " " + cardType + " " + cardNo;
    }
}
