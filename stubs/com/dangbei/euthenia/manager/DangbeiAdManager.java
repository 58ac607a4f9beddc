/*
 * Stand-in for the Dangbei (euthenia) ad SDK's manager: it makes splash ad containers that show
 * one short ad when opened (see IAdContainer). No ad is fetched or drawn.
 */
package com.dangbei.euthenia.manager;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.dangbei.euthenia.ui.IAdContainer;

public class DangbeiAdManager {

    /** How long the stand-in's ad stays on screen, in milliseconds. */
    public static final long AD_MILLIS = 5000;

    private static final DangbeiAdManager INSTANCE = new DangbeiAdManager();

    public static DangbeiAdManager getInstance() {
        return INSTANCE;
    }

    /**
     * The activity is ignored, and nothing is drawn on it.
     */
    public IAdContainer createSplashAdContainer(Activity activity) {
        return new SplashAd();
    }

    /** An ad that displays on open and finishes AD_MILLIS later, as a shown ad would. */
    private static class SplashAd implements IAdContainer {
        private OnAdDisplayListenerAdapter listener = new OnAdDisplayListenerAdapter();
        private boolean displayed;

        @Override
        public void setOnAdDisplayListener(OnAdDisplayListenerAdapter listener) {
            this.listener = listener;
        }

        @Override
        public void open() {
            final Handler main = new Handler(Looper.getMainLooper());
            main.post(new Runnable() {
                @Override
                public void run() {
                    displayed = true;
                    // Nothing is fetched, so only onDisplaying and onFinished ever fire, and
                    // onFailed, onSkipped and onClosed never do.
                    listener.onDisplaying();
                    main.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            listener.onFinished();
                        }
                    }, AD_MILLIS);
                }
            });
        }

        @Override
        public boolean isBeforeDisplaying() {
            return !displayed;
        }
    }
}
