/*
 * Empty view and presenter types for the pay screens; PayPresenter only fixes Presenter's type to
 * PayView.
 */
package com.selnolix.tvpay.pay;

public interface PayContract {
    interface PayView {

    }

    interface PayPresenter extends Presenter<PayView> {

    }

}
