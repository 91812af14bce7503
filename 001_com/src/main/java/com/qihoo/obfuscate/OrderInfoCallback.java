/*
 * Handles the order-creation reply. It always reports a state change first, then either opens
 * QcoinActivity with the returned token and seckey or reports a payment failure through the task's
 * callback.
 */
package com.qihoo.obfuscate;

import android.content.Intent;
import android.text.TextUtils;

import com.qihoo.gamecenter.sdk.common.CommonConstants;
import com.zentero.qcoinpay.QcoinActivity;

import org.json.JSONObject;

public final class OrderInfoCallback extends JsonResultCallback {
    final OrderTask task;

    public OrderInfoCallback(OrderTask task) {
        this.task = task;
    }

    @Override
    public final void onResult(int code, String message, JSONObject json) {
        String orderLog = "\nOrder Info: \n" + json;
        DebugLog.log();
        this.task.callback.onStateChanged(true, null);
        // A failed call or missing body is reported as LOCERROR with the message given to this
        // callback.
        if ((code != 0) || (json == null)) {
            this.task.callback.onPayResult(PayStatus.LOCERROR, "", message);
            return;
        }
        int errorCode = json.optInt("error_code", -1);
        if (errorCode == 0) {
            JSONObject record = json.optJSONObject("record");
            if (record != null) {
                String token = record.optString("token");
                String seckey = record.optString("seckey");
                // Both token and seckey are required; either one empty counts as a failed order.
                if ((TextUtils.isEmpty(token)) || (TextUtils.isEmpty(seckey))) {
                    this.task.callback.onPayResult(PayStatus.ORDER_FAILURE, "", StringResolver.getString(StringIds.order_num_achieve_fail));
                    return;
                }
                OrderTask orderTask = this.task;
                // The task's intent is cloned, so the extras below do not alter the original.
                Intent intent = (Intent) orderTask.intent.clone();
                intent.setClass(orderTask.activity, QcoinActivity.class);
                intent.putExtra("basefolder_load", CommonConstants.getProInternalStorageBase(orderTask.activity) + "232");
                intent.putExtra("token", token);
                intent.putExtra("seckey", seckey);
                orderTask.activity.startActivityForResult(intent, 2);
                return;
            }
            this.task.callback.onPayResult(PayStatus.ORDER_FAILURE, "", StringResolver.getString(StringIds.order_num_achieve_fail));
            return;
        }
        // This error code gets a fixed message instead of the server's error text.
        if (errorCode == 4010201) {
            this.task.callback.onPayResult(PayStatus.ORDER_FAILURE, "", "帐号会话已过期，请重新登录");
            return;
        }
        // Other codes pass the server's "error" text, which is "" when absent.
        this.task.callback.onPayResult(PayStatus.ORDER_FAILURE, "", json.optString("error"));
    }
}
