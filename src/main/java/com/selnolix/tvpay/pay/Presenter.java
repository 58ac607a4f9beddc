package com.selnolix.tvpay.pay;

/**
 * A presenter bound to one view at a time; detach clears the binding if it is to that view (a
 * screen that goes away after the next one attached leaves that one bound).
 */
public interface Presenter<T> {
    void attach(T view);

    void detach(T view);
}
