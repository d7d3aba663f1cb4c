/*
 * A stand-in for com.a.a.b.g, an obfuscated HTTP client library that cannot be had. It has only
 * the members the app calls (a() singleton, a(Context) init, a(url, params, callback, id) GET) and
 * does the request for real with HttpURLConnection, answering on the main thread.
 */
package com.a.a.b;

import android.content.Context;
import android.os.Handler;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class g {
    private static g instance;
    private Handler handler;

    public static synchronized g a() {
        if (instance == null) {
            instance = new g();
        }
        return instance;
    }

    /**
     * Answers are delivered on the main thread of this context.
     */
    public void a(Context context) {
        handler = new Handler(context.getMainLooper());
    }

    /**
     * Asynchronous GET of url; the app passes no params (null). callback.a() comes first, then
     * a(body, headers, url, id) for status 200 or a(body, url, status) otherwise (status -1 with
     * the message when the request fails).
     */
    public void a(final String url, final Map<String, String> params, final a_2 callback, final int id) {
        callback.a();
        new Thread() {
            @Override
            public void run() {
                HttpURLConnection connection = null;
                try {
                    connection = (HttpURLConnection) new URL(url).openConnection();
                    connection.setConnectTimeout(15000);
                    connection.setReadTimeout(15000);
                    final int status = connection.getResponseCode();
                    final String body = read(status < 400 ? connection.getInputStream() : connection.getErrorStream());
                    final Map<String, String> headers = new HashMap<String, String>();
                    for (Map.Entry<String, List<String>> header : connection.getHeaderFields().entrySet()) {
                        if (header.getKey() != null && !header.getValue().isEmpty()) {
                            headers.put(header.getKey(), header.getValue().get(0));
                        }
                    }
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (status == HttpURLConnection.HTTP_OK) {
                                callback.a(body, headers, url, id);
                            } else {
                                callback.a(body, url, status);
                            }
                        }
                    });
                } catch (final IOException e) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.a(e.getMessage(), url, -1);
                        }
                    });
                } finally {
                    if (connection != null) {
                        connection.disconnect();
                    }
                }
            }
        }.start();
    }

    private static String read(InputStream in) throws IOException {
        if (in == null) {
            return "";
        }
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
            return out.toString("UTF-8");
        } finally {
            in.close();
        }
    }

    /**
     * Request callback: a() start, a(body, headers, url, id) success, a(body, url, status) failure.
     */
    public interface a_2 {
        void a();

        void a(String body, Map<String, String> headers, String url, int id);

        void a(String body, String url, int status);
    }
}
