/*
 * Sends one JSON POST per call on a shared background thread and returns the outcome on the main
 * thread through a WFPayRequestCallBack. HttpPostRequest does all network work inside the
 * executor. Every path through it ends in one answer call, which posts either onRequestSuccess
 * with the response body or onRequestFail with a reason.
 */
package com.miviren.commonsdk.utils;

import android.os.Handler;
import android.os.Looper;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Posts JSON to the payment server off the main thread and answers on the main thread: the body on HTTP 200, the
 * reason otherwise.
 */
public class WFPayHttpRequest {
    private static final WFPayHttpRequest instance = new WFPayHttpRequest();
    /**
     * There is a single worker thread, so requests run one at a time in the order they were
     * submitted, and a slow server delays every later request.
     */
    private final ExecutorService executor = Executors.newSingleThreadExecutor();
    /**
     * Answers go through the main looper, so under Robolectric they only arrive when a test idles
     * it, which Jobs.waitFor does.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public interface WFPayRequestCallBack {
        void onRequestSuccess(String body);

        void onRequestFail(String reason);

        void onRequestCancel(String reason);
    }

    public static WFPayHttpRequest getInstance() {
        return instance;
    }

    public void HttpPostRequest(final String url, final JSONObject json, final WFPayRequestCallBack callBack) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
                    connection.setRequestMethod("POST");
                    connection.setDoOutput(true);
                    connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
                    try (OutputStream out = connection.getOutputStream()) {
                        out.write(json.toString().getBytes(StandardCharsets.UTF_8));
                    }
                    // Getting the response code sends the request and waits for the reply; refused
                    // connections and timeouts throw and land in the catch below.
                    final int code = connection.getResponseCode();
                    if (code != HttpURLConnection.HTTP_OK) {
                        // The body of a non-200 reply is never read; a 500, for example, ends as
                        // onRequestFail with the text HTTP 500.
                        answer(callBack, false, "HTTP " + code);
                        return;
                    }
                    ByteArrayOutputStream body = new ByteArrayOutputStream();
                    try (InputStream in = connection.getInputStream()) {
                        byte[] buffer = new byte[4096];
                        for (int n; (n = in.read(buffer)) != -1; ) {
                            body.write(buffer, 0, n);
                        }
                    }
                    // The bytes are decoded only after the whole body has been read, so a UTF-8
                    // character split across two 4096-byte reads still comes out whole.
                    answer(callBack, true, body.toString("UTF-8"));
                } catch (Exception e) {
                    // Any failure, including a malformed URL, reports the exception's toString as
                    // the reason.
                    answer(callBack, false, e.toString());
                }
            }
        });
    }

    private void answer(final WFPayRequestCallBack callBack, final boolean success, final String text) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (success) {
                    callBack.onRequestSuccess(text);
                } else {
                    callBack.onRequestFail(text);
                }
            }
        });
    }
}
