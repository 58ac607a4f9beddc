/*
 * Plain stand-in for the Huan TV pay SDK (platforms ipvh1, ipvh2), with the members the app calls.
 * No Huan pay service runs here: an order handed to pay() ends cancelled, reported through the
 * Handler given to getInstance. Nothing is ever paid.
 */
package tv.huan.sdk.pay2.jar;

import android.content.Context;
import android.os.Handler;

public class HuanPayManager {

    public interface PayListener {
        void onPayResult(String order, boolean paid);
    }

    private Handler handler;

    private HuanPayManager(Handler handler) {
        this.handler = handler;
    }

    public static HuanPayManager getInstance(Context context, Handler handler) {
        return new HuanPayManager(handler);
    }

    public void pay(final String order, String name, String price, final PayListener listener) {
        if (handler == null) {
            listener.onPayResult(order, false);
            return;
        }
        handler.post(new Runnable() {
            public void run() {
                listener.onPayResult(order, false);
            }
        });
    }

    public void onResume() {
    }

    public void destory() {
        handler = null;
    }
}
