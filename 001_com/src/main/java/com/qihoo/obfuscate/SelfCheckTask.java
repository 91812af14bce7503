/*
 * An AsyncTask that builds a fixed JSON self-check result (error code, version name and version
 * code) in the background and hands the string to the callback in onPostExecute.
 */
package com.qihoo.obfuscate;

import android.os.AsyncTask;

import com.qihoo.gamecenter.sdk.common.IDispatcherCallback;

import org.json.JSONException;
import org.json.JSONObject;

final class SelfCheckTask extends AsyncTask {
    final SelfChecker owner;
    final IDispatcherCallback callback;

    SelfCheckTask(SelfChecker owner, IDispatcherCallback callback) {
        this.owner = owner;
        this.callback = callback;
    }

    /**
     * error_code goes in as the string "0" while ver_code is a number. If a put throws, the
     * exception is printed and the object is returned as filled so far.
     */
    private static String buildSelfCheckResult() {
        JSONObject result = new JSONObject();
        try {
            result.put("error_code", "0");
            JSONObject content = new JSONObject();
            content.put("ver_name", "1.0.2");
            content.put("ver_code", 232);
            result.put("content", content);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return result.toString();
    }

    @Override
    protected final Object doInBackground(Object[] params) {
        return buildSelfCheckResult();
    }

    /**
     * With a null callback the result is built and then dropped.
     */
    @Override
    protected final void onPostExecute(Object resultObject) {
        String result = (String) resultObject;
        String message = "self check result is " + result;
        SelfCheckLog.log();
        if (callback != null)
            callback.onFinished(result);
    }
}
