package com.telralor.game.core;

import android.os.Handler;
import android.os.Looper;

import com.telralor.game.core.user.LoginInfo;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/**
 * One request to the server. It runs off the main thread and answers on the main thread.
 * Method 0 sends the parameters in the query (GET), 1 as a form (POST). A request that needs
 * sign-in carries the signed-in user's uuid.
 */
public class HttpRequest {
    private String url = "";
    private boolean authRequired;
    private int method;
    private final List<NameValuePair> params = new ArrayList<>();
    private HttpCallback callback;

    /**
     * A request of a subclass, signed in unless it says otherwise.
     */
    public HttpRequest() {
        authRequired = true;
    }

    public HttpRequest(String url, boolean authRequired, int method) {
        this.url = url;
        this.authRequired = authRequired;
        this.method = method;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setMethod(int method) {
        this.method = method;
    }

    public void setAuthRequired(boolean authRequired) {
        this.authRequired = authRequired;
    }

    public void addParam(String name, String value) {
        params.add(new BasicNameValuePair(name, value));
    }

    public void setHandler(HttpCallback callback) {
        this.callback = callback;
    }

    public void send() {
        new Thread(() -> {
            String text;
            boolean ok = false;
            try {
                text = new String(fetch(), StandardCharsets.UTF_8);
                ok = true;
            } catch (IOException e) {
                text = String.valueOf(e.getMessage());
            }
            final String result = text;
            final boolean success = ok;
            onMain(() -> {
                if (callback != null && callback.isActive()) {
                    callback.onResult(this, result, success);
                }
            });
        }).start();
    }

    protected static void onMain(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }

    /**
     * Sends the request and returns the body; an answer other than 200 is an IOException.
     */
    protected byte[] fetch() throws IOException {
        List<NameValuePair> all = new ArrayList<>(params);
        String uuid = authRequired ? LoginInfo.getUuid(null) : null;
        if (uuid != null) {
            // the signed-in user
            all.add(new BasicNameValuePair("uuid", uuid));
        }
        StringBuilder form = new StringBuilder();
        for (NameValuePair p : all) {
            form.append(form.length() == 0 ? "" : "&")
                    .append(URLEncoder.encode(p.getName(), "UTF-8")).append('=')
                    .append(URLEncoder.encode(p.getValue() == null ? "" : p.getValue(), "UTF-8"));
        }
        String target = url;
        if (method == 0 && form.length() > 0) {
            target += (url.contains("?") ? "&" : "?") + form;
        }
        HttpURLConnection conn = (HttpURLConnection) new URL(target).openConnection();
        try {
            conn.setConnectTimeout(10000);
            conn.setReadTimeout(20000);
            if (method == 1) {
                conn.setDoOutput(true);
                conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                try (OutputStream out = conn.getOutputStream()) {
                    out.write(form.toString().getBytes(StandardCharsets.UTF_8));
                }
            }
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                throw new IOException("HTTP " + conn.getResponseCode());
            }
            try (InputStream in = conn.getInputStream()) {
                ByteArrayOutputStream body = new ByteArrayOutputStream();
                byte[] buf = new byte[8192];
                for (int n; (n = in.read(buf)) > 0; ) {
                    body.write(buf, 0, n);
                }
                return body.toByteArray();
            }
        } finally {
            conn.disconnect();
        }
    }
}
