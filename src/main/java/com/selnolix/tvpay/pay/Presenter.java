package com.selnolix.tvpay.pay;

/**
 * A presenter bound to one view at a time; detach clears the binding.
 */
public interface Presenter<T> {
    void attach(T view);

    void detach();
}
