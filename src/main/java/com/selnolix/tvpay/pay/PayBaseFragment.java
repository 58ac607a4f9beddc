/*
 * Base for the pay screens. It binds the shared presenter to the fragment while the fragment is
 * resumed and unbinds it when the view is destroyed. It also gives subclasses a Handler that
 * forwards messages to onMessage.
 */
package com.selnolix.tvpay.pay;

import android.app.Fragment;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.lang.ref.WeakReference;

public abstract class PayBaseFragment extends Fragment implements PayContract.PayView {
    /**
     * Subclasses set this before onResume; while it is null, attach and detach are skipped.
     */
    PayContract.PayPresenter presenter;
    FragmentHandler handler;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
        if (presenter != null) {
            presenter.attach(PayBaseFragment.this);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (presenter != null) {
            presenter.detach(PayBaseFragment.this);
        }
    }

    void onMessage(PayBaseFragment fragment, Message msg) {

    }

    /**
     * Holds the fragment only weakly, so a pending message does not keep a removed fragment in
     * memory; once the fragment is collected, its messages are dropped.
     */
    public static class FragmentHandler extends Handler {
        private WeakReference<PayBaseFragment> fragmentRef;

        FragmentHandler(PayBaseFragment fragment) {
            fragmentRef = new WeakReference<>(fragment);
        }

        @Override
        public void handleMessage(Message msg) {
            PayBaseFragment fragment = fragmentRef.get();
            if (fragment != null) {
                fragment.onMessage(fragment, msg);
            }
        }
    }

}
