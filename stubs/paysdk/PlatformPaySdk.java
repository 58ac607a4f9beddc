/*
 * Plain stand-in for the TV platforms' own pay SDKs that cn.lanbedor.activity.SDK_pay hands an
 * order to (Xiaomi ipvm, BST ipvbst, Dangbei ipvqt19, Safa ipvqt30, Coocaa ipvcw2, JS ipvj). No
 * platform store runs here: the pay screen is never shown and every order ends cancelled, reported
 * to the listener on the main thread as the SDKs report a closed pay screen. Nothing is ever paid.
 */
package paysdk;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

public final class PlatformPaySdk {

    public interface PayListener {
        void onPayResult(String order, boolean paid);
    }

    private PlatformPaySdk() {
    }

    public static void pay(Activity act, String platform, final String order, String name, String price,
            final PayListener listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            public void run() {
                listener.onPayResult(order, false);
            }
        });
    }
}
