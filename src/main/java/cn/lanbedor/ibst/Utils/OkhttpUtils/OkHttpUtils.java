package cn.lanbedor.ibst.Utils.OkhttpUtils;

import android.os.Handler;
import android.os.Looper;

import cn.lanbedor.ibst.Utils.OkhttpUtils.callback.Callback;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * GET requests over one shared okhttp3 client: {@code OkHttpUtils.get().url(url).build().execute(callback)}.
 * The callback parses the response on the network thread; onResponse and onError run on the main thread.
 */
public class OkHttpUtils {

    private static volatile OkHttpClient sClient;

    public static GetBuilder get() {
        return new GetBuilder();
    }

    private static OkHttpClient client() {
        if (sClient == null) {
            synchronized (OkHttpUtils.class) {
                if (sClient == null) {
                    sClient = new OkHttpClient();
                }
            }
        }
        return sClient;
    }

    public static class GetBuilder {
        private String url;
        private int id;

        public GetBuilder url(String url) {
            this.url = url;
            return this;
        }

        public GetBuilder id(int id) {
            this.id = id;
            return this;
        }

        public RequestCall build() {
            return new RequestCall(new Request.Builder().url(url).get().build(), id);
        }
    }

    public static class RequestCall {
        private final Request request;
        private final int id;

        RequestCall(Request request, int id) {
            this.request = request;
            this.id = id;
        }

        public void execute(final Callback callback) {
            final Handler main = new Handler(Looper.getMainLooper());
            client().newCall(request).enqueue(new okhttp3.Callback() {
                @Override
                public void onFailure(final Call call, final IOException e) {
                    sendError(main, callback, call, e);
                }

                @Override
                public void onResponse(final Call call, Response response) {
                    try {
                        if (!response.isSuccessful()) {
                            sendError(main, callback, call, new IOException("request failed, response's code is : " + response.code()));
                            return;
                        }
                        final Object result = callback.parseNetworkResponse(response, id);
                        main.post(new Runnable() {
                            @Override
                            public void run() {
                                callback.onResponse(result, id);
                            }
                        });
                    } catch (Exception e) {
                        sendError(main, callback, call, e);
                    } finally {
                        response.close();
                    }
                }
            });
        }

        private void sendError(Handler main, final Callback callback, final Call call, final Exception e) {
            main.post(new Runnable() {
                @Override
                public void run() {
                    callback.onError(call, e, id);
                }
            });
        }
    }
}
