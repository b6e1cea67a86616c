// Stand-in for the Fast Android Networking library's ANRequest and its PostRequestBuilder: one
// POST with an application/x-www-form-urlencoded body, sent with HttpURLConnection on a small
// background executor. The reply is parsed with org.json and reported on the main thread; an
// HTTP status of 400 or more, no connection or a reply that is not the expected JSON goes to
// onError.
package com.androidnetworking.common;

import android.os.Handler;
import android.os.Looper;

import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.JSONArrayRequestListener;
import com.androidnetworking.interfaces.JSONObjectRequestListener;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ANRequest {
    private static final ExecutorService EXECUTOR = Executors.newFixedThreadPool(4, r -> {
        Thread thread = new Thread(r, "AndroidNetworking");
        thread.setDaemon(true);
        return thread;
    });

    private final String url;
    private final Map<String, String> headers;
    private final String body;

    private ANRequest(String url, Map<String, String> headers, String body) {
        this.url = url;
        this.headers = headers;
        this.body = body;
    }

    public static class PostRequestBuilder {
        private String url;
        private final Map<String, String> headers = new LinkedHashMap<>();
        private final StringBuilder body = new StringBuilder();

        public PostRequestBuilder(String url) {
            this.url = url;
        }

        public PostRequestBuilder addHeaders(String key, String value) {
            headers.put(key, value);
            return this;
        }

        public PostRequestBuilder addBodyParameter(String key, String value) {
            if (body.length() > 0) body.append('&');
            body.append(encode(key)).append('=').append(encode(value));
            return this;
        }

        /** Replaces {key} in the url with the percent-encoded value (a space becomes %20). */
        public PostRequestBuilder addPathParameter(String key, String value) {
            url = url.replace("{" + key + "}", encode(value).replace("+", "%20"));
            return this;
        }

        /**
         * The tag is dropped here, whereas Fast Android Networking keeps it so requests can be
         * cancelled by tag.
         */
        public PostRequestBuilder setTag(Object tag) {
            return this;
        }

        /**
         * Priority is ignored and requests run in the order they are submitted; the library uses
         * it to order queued requests.
         */
        public PostRequestBuilder setPriority(Priority priority) {
            return this;
        }

        public ANRequest build() {
            return new ANRequest(url, headers, body.toString());
        }

        private static String encode(String s) {
            try {
                return URLEncoder.encode(s == null ? "" : s, "UTF-8");
            } catch (UnsupportedEncodingException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    public void getAsJSONObject(final JSONObjectRequestListener listener) {
        EXECUTOR.execute(() -> {
            try {
                JSONObject response = new JSONObject(send());
                post(() -> listener.onResponse(response));
            } catch (JSONException e) {
                post(() -> listener.onError(new ANError("Reply is not a JSON object: " + e.getMessage(), e)));
            } catch (ANError e) {
                post(() -> listener.onError(e));
            }
        });
    }

    public void getAsJSONArray(final JSONArrayRequestListener listener) {
        EXECUTOR.execute(() -> {
            try {
                JSONArray response = new JSONArray(send());
                post(() -> listener.onResponse(response));
            } catch (JSONException e) {
                post(() -> listener.onError(new ANError("Reply is not a JSON array: " + e.getMessage(), e)));
            } catch (ANError e) {
                post(() -> listener.onError(e));
            }
        });
    }

    private static void post(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }

    /** Sends the request and returns the reply body; an HTTP error or no connection throws. */
    private String send() throws ANError {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setRequestMethod("POST");
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(30000);
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
            for (Map.Entry<String, String> header : headers.entrySet()) {
                connection.setRequestProperty(header.getKey(), header.getValue());
            }
            byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
            connection.setFixedLengthStreamingMode(bytes.length);
            try (OutputStream out = connection.getOutputStream()) {
                out.write(bytes);
            }
            int status = connection.getResponseCode();
            InputStream in = status >= 400 ? connection.getErrorStream() : connection.getInputStream();
            String reply = read(in);
            if (status >= 400) {
                throw new ANError("HTTP error " + status + " from " + url + ": " + reply);
            }
            return reply;
        } catch (IOException e) {
            throw new ANError("No connection to " + url + ": " + e, e);
        } finally {
            if (connection != null) connection.disconnect();
        }
    }

    private static String read(InputStream in) throws IOException {
        if (in == null) return "";
        try (InputStream stream = in) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int n;
            while ((n = stream.read(buffer)) != -1) out.write(buffer, 0, n);
            return new String(out.toByteArray(), StandardCharsets.UTF_8);
        }
    }
}
