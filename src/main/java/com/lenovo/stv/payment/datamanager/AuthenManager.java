/*
 * Posts a name and ID number as a URL-encoded form to a caller-given URL on a new background
 * thread, parses a 200 answer into AuthenData with Gson, and posts the result or a failure to the
 * main thread. One shared instance holds a single listener, read when the result is delivered
 * rather than when the request starts, so replacing it mid-request redirects the answer.
 */
package com.lenovo.stv.payment.datamanager;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;
import com.lenovo.stv.payment.models.AuthenData;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

/**
 * Sends a real-name check to the identity service and hands its AuthenData answer to the one
 * registered listener, on the main thread.
 */
public class AuthenManager {

    public interface DataResultInterface {
        void ShowData(Object data);

        void NoData();

        void Failed(String msg, int code, String url);
    }

    private static AuthenManager instance;
    /**
     * Bound to the main looper, so every listener call runs on the UI thread whichever thread
     * posts it.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private DataResultInterface listener;

    public static synchronized AuthenManager getInstance() {
        if (instance == null) {
            instance = new AuthenManager();
        }
        return instance;
    }

    public void setDataResultListener(DataResultInterface listener) {
        this.listener = listener;
    }

    /**
     * Returns at once; each call starts its own thread, so overlapping requests all report to the
     * same listener in the order they finish.
     */
    public void executeAuthen(final String url, final String realName, final String idCard, final Context context) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
                    conn.setRequestMethod("POST");
                    conn.setDoOutput(true);
                    conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                    OutputStream out = conn.getOutputStream();
                    // URLEncoder turns a name such as "A B" into "A+B"; a null realName or idCard
                    // makes encode throw, which ends in Failed with code -1.
                    out.write(("realName=" + URLEncoder.encode(realName, "UTF-8")
                            + "&idCard=" + URLEncoder.encode(idCard, "UTF-8")).getBytes("UTF-8"));
                    out.close();
                    // getResponseCode sends the form and waits for the status; any code but 200,
                    // even another 2xx, is reported as "HTTP <code>" with that code.
                    final int code = conn.getResponseCode();
                    if (code != HttpURLConnection.HTTP_OK) {
                        deliverFailure("HTTP " + code, code, url);
                        return;
                    }
                    InputStream in = conn.getInputStream();
                    ByteArrayOutputStream body = new ByteArrayOutputStream();
                    byte[] buf = new byte[1024];
                    // Copies the body in 1 KB chunks until read stops returning bytes.
                    for (int n; (n = in.read(buf)) > 0; ) {
                        body.write(buf, 0, n);
                    }
                    in.close();
                    // The JSON is parsed on the worker thread before the hop to the main thread;
                    // malformed JSON throws and reaches the catch below.
                    final AuthenData data = new Gson().fromJson(body.toString("UTF-8"), AuthenData.class);
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            // With no listener set at delivery time, the answer is dropped.
                            if (listener != null) {
                                listener.ShowData(data);
                            }
                        }
                    });
                } catch (Exception e) {
                    // Every exception, network or parsing, gives code -1; String.valueOf turns a
                    // null message into the text "null", so msg is never null.
                    deliverFailure(String.valueOf(e.getMessage()), -1, url);
                }
            }
        }).start();
    }

    /**
     * Shared failure path: posts to the main thread and, as on success, drops the report when no
     * listener is set.
     */
    private void deliverFailure(final String msg, final int code, final String url) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.Failed(msg, code, url);
                }
            }
        });
    }
}
