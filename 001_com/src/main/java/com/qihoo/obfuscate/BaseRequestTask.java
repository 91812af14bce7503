/*
 * Base class for the library's HTTP calls. Subclasses give the URL and the params; execute runs
 * doInBackground on a worker thread, and onPostExecute reports on the main thread. The body is
 * read as UTF-8, decrypted with sessionKey when a subclass set one, parsed as JSON and passed
 * through parseConfig. Any failure yields a null result with errorMessage set, which the listener
 * sees as code -1.
 */
package com.qihoo.obfuscate;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONObject;

/**
 * Sends one request of this library and hands the parsed answer to the listener on the main
 * thread. With isGet the params go in the query, otherwise the post data (or the params) form the
 * body. An answer to a request that made a sessionKey comes encrypted with it.
 */
public abstract class BaseRequestTask extends AsyncTask<String, Void, Object> {
    protected final Context context;
    private final RequestListener listener;
    private final boolean isGet;
    /**
     * A subclass sets this before the answer is read; when it is empty or null, the answer is
     * taken as plain text.
     */
    protected String sessionKey;
    /**
     * Written only on failure, so a success reports a null message.
     */
    private String errorMessage;

    public BaseRequestTask(Context context, RequestListener listener, boolean isGet) {
        this.context = context;
        this.listener = listener;
        this.isGet = isGet;
    }

    protected abstract String getUrl();

    protected abstract Map buildParams(Context context, String... args);

    protected String buildPostData(Context context, String... args) {
        return null;
    }

    protected Object parseConfig(JSONObject json) {
        return json;
    }

    protected static String getArg(int index, String[] args) {
        // A missing argument gives null: getArg(2, {"a"}) is null, and so is any index when args
        // is null.
        return args != null && index < args.length ? args[index] : null;
    }

    static String encodeParams(Map params) throws Exception {
        StringBuilder builder = new StringBuilder();
        // Keeps the map's own order; a TreeMap from the caller gives sorted keys, which signing
        // relies on.
        for (Iterator it = params.entrySet().iterator(); it.hasNext(); ) {
            Map.Entry entry = (Map.Entry) it.next();
            if (builder.length() > 0) {
                builder.append('&');
            }
            // Keys are sent as they are and only values are encoded; a null value becomes the text
            // "null".
            builder.append(entry.getKey()).append('=')
                    .append(URLEncoder.encode(String.valueOf(entry.getValue()), "UTF-8"));
        }
        return builder.toString();
    }

    @Override
    protected final Object doInBackground(String... args) {
        try {
            Map params = buildParams(context, args);
            // A subclass returns null to skip the request; the listener then gets -1 with "no
            // request".
            if (params == null) {
                errorMessage = "no request";
                return null;
            }
            String query = encodeParams(params);
            String postData = isGet ? null : buildPostData(context, args);
            // With no custom body, a POST sends the encoded params as its form body.
            if (!isGet && postData == null) {
                postData = query;
            }
            // A GET with no params still ends in "?".
            String url = isGet ? getUrl() + "?" + query : getUrl();
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(15000);
            connection.setReadTimeout(15000);
            if (!isGet) {
                connection.setRequestMethod("POST");
                connection.setDoOutput(true);
                connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                OutputStream out = connection.getOutputStream();
                out.write(postData.getBytes("UTF-8"));
                out.close();
            }
            // Any status other than 200 fails with the message "http " followed by the status
            // code.
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                errorMessage = "http " + connection.getResponseCode();
                return null;
            }
            InputStream in = connection.getInputStream();
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            for (int read; (read = in.read(buffer)) > 0; ) {
                body.write(buffer, 0, read);
            }
            in.close();
            String text = body.toString("UTF-8");
            if (!TextUtils.isEmpty(sessionKey)) {
                text = CryptoUtil.decrypt(text, sessionKey);
            }
            // A parseConfig that returns null is reported as code -1 with no error message.
            return parseConfig(new JSONObject(text));
        } catch (Exception e) {
            errorMessage = String.valueOf(e);
            // Logs only the name of the calling method, not the exception.
            DebugLog.log();
            return null;
        }
    }

    @Override
    protected final void onPostExecute(Object result) {
        if (listener != null) {
            listener.onResult(result != null ? 0 : -1, errorMessage, result);
        }
    }
}
