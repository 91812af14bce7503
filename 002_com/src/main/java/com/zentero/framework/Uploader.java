/*
 * Builds a multipart/form-data body by hand over HttpURLConnection. Every extra becomes a text
 * part and every UploadFile a file part read fully into memory, and a closing boundary ends the
 * body. Only a 200 answer counts as success. Any IOException is logged through LogUtil.w and
 * turned into false, and the connection is always disconnected.
 */
package com.zentero.framework;

import android.content.Context;

import com.qihoo.obfuscate.NetworkUtil;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

/**
 * Sends crash files to the log server as one multipart/form-data POST.
 */
public final class Uploader {

    /**
     * The extras go as text parts and each file as a file part named by its UploadFile. Returns
     * true when the server answers 200.
     */
    public boolean upload(String url, HashMap<?, ?> extras, UploadFile[] files) {
        // The boundary is "----" followed by 32 hex digits from a random UUID, which makes it very
        // unlikely to appear inside a file's bytes.
        String boundary = "----" + UUID.randomUUID().toString().replace("-", "");
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
            try (OutputStream out = connection.getOutputStream()) {
                if (extras != null) {
                    for (Map.Entry<?, ?> entry : extras.entrySet()) {
                        write(out, "--" + boundary + "\r\n"
                                + "Content-Disposition: form-data; name=\"" + entry.getKey() + "\"\r\n\r\n"
                                + entry.getValue() + "\r\n");
                    }
                }
                for (UploadFile file : files) {
                    write(out, "--" + boundary + "\r\n"
                            + "Content-Disposition: form-data; name=\"" + file.name + "\"; filename=\"" + file.name + "\"\r\n"
                            + "Content-Type: application/octet-stream\r\n\r\n");
                    // readAllBytes loads the whole file into memory, so each crash file costs
                    // memory equal to its size while it is sent.
                    out.write(Files.readAllBytes(file.file.toPath()));
                    write(out, "\r\n");
                }
                // The trailing "--" marks the final boundary; without it the body would end
                // mid-part.
                write(out, "--" + boundary + "--\r\n");
            }
            // This waits for the server's answer. Any status other than 200, including other 2xx
            // codes, gives false.
            return connection.getResponseCode() == 200;
        } catch (IOException e) {
            LogUtil.w("Uploader", "upload failed: " + e);
            return false;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    /**
     * True when the active network is connected.
     */
    public static boolean isNetworkAvailable(Context context) {
        return NetworkUtil.isNetworkAvailable(context);
    }

    private static void write(OutputStream out, String text) throws IOException {
        out.write(text.getBytes(StandardCharsets.UTF_8));
    }
}
