/*
 * Runs HTTP requests on the shared I/O pool, trying each one a set number of times. request
 * repeats execute while it throws IOException and reports only the last error. execute opens one
 * connection, writes the optional body, rejects status codes outside 2xx and reads the whole
 * reply. callServer makes a single attempt against the base URL and parses a JSON reply with code,
 * msg and data. It then passes the result to a DataCallback on the main thread.
 */
package com.meta.android.mpg.mix.http;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.meta.android.mpg.mix.callback.DataCallback;
import com.meta.android.mpg.mix.env.ServerConfig;
import com.meta.android.mpg.mix.eventcache.RequestHeaders;
import com.meta.android.mpg.mix.util.AppContextProvider;
import com.meta.android.mpg.mix.util.JsonUtil;
import com.meta.android.mpg.mix.util.ThreadPool;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;
import java.util.Scanner;

public class HttpRequester {

    private final int tries;

    private HttpRequester(int tries) {
        this.tries = tries;
    }

    /**
     * The number of tries is clamped to at least one, so zero or a negative value still makes one
     * attempt.
     */
    public static HttpRequester create(Context context, int tries) {
        return new HttpRequester(Math.max(1, tries));
    }

    public void request(String url, String method, Map<String, String> headers, BodyProvider body, HttpCallback callback) {
        ThreadPool.getInstance().io().execute(() -> {
            IOException error = null;
            // A success returns at once. Each IOException overwrites the previous one, so
            // onFailure gets the last. A runtime exception, including one thrown by onSuccess,
            // leaves the loop and never reaches onFailure.
            for (int i = 0; i < tries; i++) {
                try {
                    callback.onSuccess(execute(url, method, headers, body));
                    return;
                } catch (IOException e) {
                    error = e;
                }
            }
            callback.onFailure(error);
        });
    }

    private static HttpResponse execute(String url, String method, Map<String, String> headers, BodyProvider body) throws IOException {
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        try {
            // These timeouts apply to each attempt separately: 10 s to connect and 15 s per read.
            conn.setConnectTimeout(10000);
            conn.setReadTimeout(15000);
            conn.setRequestMethod(method);
            for (Map.Entry<String, String> header : headers.entrySet()) {
                conn.setRequestProperty(header.getKey(), header.getValue());
            }
            // Output is enabled only when a body provider is given. Without one, no body is
            // written.
            if (body != null) {
                conn.setDoOutput(true);
                try (OutputStream out = conn.getOutputStream()) {
                    out.write(body.getBody().getBytes("UTF-8"));
                }
            }
            int code = conn.getResponseCode();
            // Integer division checks the status class. For example, 204 / 100 = 2 passes, while
            // 304 gives 3 and raises an IOException, which request then retries.
            if (code / 100 != 2) {
                throw new IOException("HTTP " + code + " from " + url);
            }
            try (Scanner in = new Scanner(conn.getInputStream(), "UTF-8")) {
                // With the start-of-input delimiter, Scanner returns the whole stream as one
                // token. An empty reply gives an empty body.
                return new HttpResponse(code, in.useDelimiter("\\A").hasNext() ? in.next() : "");
            }
        } finally {
            // Runs on every path, including thrown exceptions, so each attempt releases its
            // connection.
            conn.disconnect();
        }
    }

    /**
     * A null body sends a GET without content. Any other body is sent as a POST with its JSON
     * form. The Handler is bound to the main looper, whatever thread calls this.
     */
    public static void callServer(String path, Object body, DataCallback<Object> callback) {
        Handler main = new Handler(Looper.getMainLooper());
        create(AppContextProvider.getContext(), 1).request(ServerConfig.getInstance().getBaseUrl() + path,
                body == null ? "GET" : "POST", RequestHeaders.create(), body == null ? null : () -> JsonUtil.toJson(body),
                new HttpCallback() {
                    @Override
                    public void onSuccess(HttpResponse response) {
                        try {
                            // A code of 0 delivers the data field, which may be null. Any other
                            // code delivers that code with msg. A reply that is not a JSON object,
                            // or that has no integer code, goes to onFailure.
                            JSONObject json = new JSONObject(response.body);
                            int code = json.getInt("code");
                            main.post(() -> {
                                if (code == 0) {
                                    callback.onSuccess(json.opt("data"));
                                } else {
                                    callback.onError(code, json.optString("msg"));
                                }
                            });
                        } catch (JSONException e) {
                            onFailure(e);
                        }
                    }

                    @Override
                    public void onFailure(Exception e) {
                        // Every failure is reported with code -1. String.valueOf turns a null
                        // message into the text "null".
                        main.post(() -> callback.onError(-1, String.valueOf(e.getMessage())));
                    }
                });
    }
}
