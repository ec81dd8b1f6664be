/*
 * Wraps HttpURLConnection for one request per call. The caller's headers are set, and the status
 * code decides success, which in turn decides which stream is read. The whole body is read into
 * memory before the callback. requestCode passes through unchanged, so one ApiResponse can tell
 * several requests apart.
 */
package com.norbetec.apihandler;

import android.app.Activity;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

public class ApiHandler {
    private static final String HOST = "https://www.googleapis.com";

    /**
     * Sends the request on a background thread and hands the reply's body, or the error text, to
     * apiResponse on the main thread. The system property youtube.api, when set, replaces HOST.
     */
    public static void CreateStringHeaderRequestFragmentNoPregoress(final String url, final String method, HashMap<String, String> param, final HashMap<String, String> headerparam, final int requestCode, final Activity activity, final ApiResponse apiResponse) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                boolean output = false;
                String message;
                try {
                    String api = System.getProperty("youtube.api");
                    HttpURLConnection connection = (HttpURLConnection) new URL(api != null && url.startsWith(HOST) ? api + url.substring(HOST.length()) : url).openConnection();
                    connection.setRequestMethod(method);
                    // headerparam must not be null, since its entries are iterated directly.
                    for (Map.Entry<String, String> header : headerparam.entrySet()) {
                        connection.setRequestProperty(header.getKey(), header.getValue());
                    }
                    output = connection.getResponseCode() < 400;
                    InputStream in = output ? connection.getInputStream() : connection.getErrorStream();
                    ByteArrayOutputStream body = new ByteArrayOutputStream();
                    byte[] buffer = new byte[8192];
                    // getErrorStream can give null when there is no error body, and the loop then
                    // leaves the message empty.
                    for (int n; in != null && (n = in.read(buffer)) != -1; ) {
                        body.write(buffer, 0, n);
                    }
                    message = body.toString("UTF-8");
                } catch (IOException e) {
                    output = false;
                    message = e.toString();
                }
                // Copied into final locals so the inner Runnable can capture them.
                final boolean success = output;
                final String reply = message;
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        apiResponse.onProcessFinish(requestCode, success, reply);
                    }
                });
            }
        }).start();
    }
}
