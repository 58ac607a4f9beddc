/*
 * Wraps one OkHttpClient in a process-wide singleton: post, get and download build a request,
 * resolve its path against baseUrl unless it is already an absolute URL, and queue it. okhttp runs
 * the call and its Body reader on a worker thread; only the finished String or File, or a failure
 * message, is posted to the main thread. cancelAll stops every pending call of every caller at
 * once.
 */
package com.selnolix.tvpay.net;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * The pay SDK's one HTTP client (a shared instance over okhttp3): relative paths are resolved
 * against the base URL, and every callback runs on the main thread.
 */
public class HttpClient2 {

    public interface HttpCallback<S, F> {
        void onSuccess(S s);

        void onFailure(F f);
    }

    private static HttpClient2 instance;
    private final Context context;
    /**
     * One client serves all callers, so its 15-second connect and read timeouts, its dispatcher
     * and its connection pool are shared by every request.
     */
    private final OkHttpClient client = new OkHttpClient.Builder()
            .connectTimeout(15, TimeUnit.SECONDS).readTimeout(15, TimeUnit.SECONDS).build();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private String baseUrl = "";

    private HttpClient2(Context context) {
        // The application context is kept because the instance lives as long as the process;
        // holding an Activity here would keep that Activity alive.
        this.context = context.getApplicationContext();
    }

    public static synchronized HttpClient2 getInstance(Context context) {
        // The first caller's context wins; contexts passed later are ignored.
        if (instance == null) instance = new HttpClient2(context);
        return instance;
    }

    /**
     * Must hold an absolute http or https URL before any relative path is requested, because
     * resolve parses it and uses the result without a null check.
     */
    public void setBaseUrl(String baseUrl) {
        this.baseUrl = baseUrl;
    }

    public void post(String path, Map<String, String> params, HttpCallback<String, String> callback) {
        FormBody.Builder body = new FormBody.Builder();
        // Entries with null values are skipped, so an absent parameter is simply not sent; params
        // itself must not be null.
        for (Map.Entry<String, String> entry : params.entrySet()) {
            if (entry.getValue() != null) body.add(entry.getKey(), entry.getValue());
        }
        // The request is built on the caller's thread, so an exception from resolve is thrown
        // there and never reaches the callback.
        enqueue(new Request.Builder().url(resolve(path)).post(body.build()).build(), callback);
    }

    public void get(String path, HttpCallback<String, String> callback) {
        enqueue(new Request.Builder().url(resolve(path)).build(), callback);
    }

    /**
     * Saves the body of url as cacheDir/folderName/fileName and hands on that file.
     */
    public void download(String folderName, final String fileName, String url, final HttpCallback<File, String> callback) {
        // Only the path is fixed now; the folder is created when the answer arrives, on okhttp's
        // worker thread.
        final File dir = new File(context.getCacheDir(), folderName);
        enqueue(new Request.Builder().url(resolve(url)).build(), callback, new Body<File>() {
            @Override
            public File read(Response response) throws IOException {
                dir.mkdirs();
                File file = new File(dir, fileName);
                FileOutputStream out = new FileOutputStream(file);
                try {
                    // bytes() loads the whole body into memory, and an existing file of that name
                    // is overwritten; if mkdirs failed, opening the stream throws an IOException,
                    // which enqueue turns into onFailure.
                    out.write(response.body().bytes());
                } finally {
                    out.close();
                }
                return file;
            }
        });
    }

    public void cancelAll() {
        // Cancels queued and running calls of every caller; okhttp reports each cancelled call
        // through onFailure, so its callback still hears about it.
        client.dispatcher().cancelAll();
    }

    private HttpUrl resolve(String path) {
        HttpUrl url = HttpUrl.parse(path);
        return url != null ? url : HttpUrl.parse(baseUrl).resolve(path);
    }

    /** What a successful answer is handed on as. */
    private interface Body<T> {
        T read(Response response) throws IOException;
    }

    /**
     * string() reads the whole body, decoding it with the Content-Type charset or UTF-8 when none
     * is given.
     */
    private static final Body<String> TEXT = new Body<String>() {
        @Override
        public String read(Response response) throws IOException {
            return response.body().string();
        }
    };

    private void enqueue(Request request, HttpCallback<String, String> callback) {
        enqueue(request, callback, TEXT);
    }

    /**
     * Both okhttp callbacks run on a worker thread; the reader runs there too, so file and body
     * I/O stay off the main thread and only the result is posted.
     */
    private <T> void enqueue(Request request, final HttpCallback<T, String> callback, final Body<T> reader) {
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // An IOException may carry no message, so onFailure can receive null.
                deliverFailure(callback, e.getMessage());
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // isSuccessful covers codes 200 to 299; anything else is reported as, for example,
                // "http 404" without reading the body.
                if (!response.isSuccessful()) {
                    deliverFailure(callback, "http " + response.code());
                    response.close();
                    return;
                }
                final T body;
                try {
                    body = reader.read(response);
                } catch (IOException e) {
                    deliverFailure(callback, e.getMessage());
                    return;
                } finally {
                    // The response is closed on both the success and the read-failure path, after
                    // the reader has consumed the body.
                    response.close();
                }
                // Success is posted only once the response is closed and the body fully read.
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onSuccess(body);
                    }
                });
            }
        });
    }

    /**
     * The callback is invoked without a null check, so every caller must pass a non-null callback.
     */
    private void deliverFailure(final HttpCallback<?, String> callback, final String error) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                callback.onFailure(error);
            }
        });
    }
}
