/*
 * Keeps one lazily created, synchronized instance holding the IdentityAuthenListener that reports
 * the real-name outcome as success or a failure message; the getter returns the stored field as it
 * is, null while none has been stored.
 */
package com.lenovo.stv.payment.lepay;

/**
 * The payment SDK's entry object; the real-name screen reads the listener that hears its result.
 */
public class LenovoPayment {

    public interface IdentityAuthenListener {
        void onSuccess();

        void onFaile(String msg);
    }

    private static LenovoPayment instance;
    private IdentityAuthenListener identityAuthenListener;

    public static synchronized LenovoPayment getInstance() {
        if (instance == null) {
            instance = new LenovoPayment();
        }
        return instance;
    }

    public IdentityAuthenListener getIdentityAuthenListener() {
        return identityAuthenListener;
    }
}
