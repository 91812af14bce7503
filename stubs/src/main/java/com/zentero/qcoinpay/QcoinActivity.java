/*
 * Billing stand-in for the payment page: it takes no payment and finishes unpaid.
 */
package com.zentero.qcoinpay;

import android.app.Activity;
import android.os.Bundle;

public class QcoinActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setResult(RESULT_CANCELED);
        finish();
    }
}
