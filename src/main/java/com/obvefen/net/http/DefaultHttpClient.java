/*
 * Runs each request synchronously on the caller's thread and reports the outcome to the callback.
 * onStart is always called first, followed by exactly one onResponse. The first instance installs
 * a process-wide cookie manager that accepts all cookies, so later connections send back the
 * cookies they received. isConnected checks the active network through the session's context.
 */
package com.obvefen.net.http;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.obvefen.core.SessionContext;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.CookieHandler;
import java.net.CookieManager;
import java.net.CookiePolicy;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;

/**
 * Sends requests with HttpURLConnection on the calling thread. The server knows the session by
 * its cookie, which a process-wide cookie store keeps.
 */
public class DefaultHttpClient implements HttpClient {
    /**
     * Applies to both connecting and reading, so a request can wait up to 15 s in each phase.
     */
    private static final int TIMEOUT_MS = 15000;

    public DefaultHttpClient() {
        // The class lock makes the check and the install one step, so two constructors running at
        // once cannot both install a manager. An existing handler is left in place.
        synchronized (DefaultHttpClient.class) {
            if (CookieHandler.getDefault() == null) {
                CookieHandler.setDefault(new CookieManager(null, CookiePolicy.ACCEPT_ALL));
            }
        }
    }

    @Override
    public void send(String url, HttpMethod method, String body, HttpCallback callback,
                     Map<String, List<String>> headers) {
        callback.onStart();
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(TIMEOUT_MS);
            connection.setReadTimeout(TIMEOUT_MS);
            connection.setRequestMethod(method.name());
            if (headers != null) {
                for (Map.Entry<String, List<String>> header : headers.entrySet()) {
                    // A header with several values is sent once per value.
                    for (String value : header.getValue()) {
                        connection.addRequestProperty(header.getKey(), value);
                    }
                }
            }
            // A GET never writes a body, even when one is given.
            if (body != null && method != HttpMethod.GET) {
                connection.setDoOutput(true);
                OutputStream out = connection.getOutputStream();
                out.write(body.getBytes(StandardCharsets.UTF_8));
                out.close();
            }
            int code = connection.getResponseCode();
            // Status 400 and above read the error stream. For example, a 404 body comes from
            // getErrorStream(), which can be null, and a null stream then gives null text.
            InputStream in = code >= 400 ? connection.getErrorStream() : connection.getInputStream();
            String text = in == null ? null : read(in);
            // A missing or empty body becomes an HttpResponse holding null. The status code and
            // headers are still passed on.
            callback.onResponse(new HttpResponse(text == null || text.isEmpty() ? null : text),
                    null, code, connection.getHeaderFields());
        } catch (Exception e) {
            // Any exception, from a bad URL to a timeout, is reported with a null response, the
            // exception, code 0 and null headers.
            callback.onResponse(null, e, 0, null);
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    private static String read(InputStream in) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        // Copies the stream in 8 KB chunks until read() reports end of stream, then decodes the
        // whole body as UTF-8 in one go.
        for (int n; (n = in.read(buffer)) > 0; ) {
            bytes.write(buffer, 0, n);
        }
        in.close();
        return new String(bytes.toByteArray(), StandardCharsets.UTF_8);
    }

    @Override
    public boolean isConnected() {
        Context context = SessionContext.getInstance().getContext();
        // With no context, the client reports that it is offline.
        if (context == null) {
            return false;
        }
        ConnectivityManager manager =
                (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        // Reports true only when there is an active network and it is connected. If there is no
        // connectivity service or no active network, it reports false.
        return info != null && info.isConnected();
    }
}
