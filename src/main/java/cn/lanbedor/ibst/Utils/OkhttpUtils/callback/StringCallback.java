package cn.lanbedor.ibst.Utils.OkhttpUtils.callback;

import java.io.IOException;

import okhttp3.Response;

/**
 * A callback that hands on the response body as text.
 */
public abstract class StringCallback extends Callback<String> {

    @Override
    public String parseNetworkResponse(Response response, int id) throws IOException {
        return response.body().string();
    }
}
