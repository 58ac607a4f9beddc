/*
 * Stand-in for the Dangbei (euthenia) ad SDK's display listener: every event does nothing until
 * overridden.
 */
package com.dangbei.euthenia.manager;

public class OnAdDisplayListenerAdapter {

    public void onDisplaying() {
    }

    public void onTriggered() {
    }

    public void onSkipped() {
    }

    public void onClosed() {
    }

    public void onTerminated() {
    }

    public void onFinished() {
    }

    public void onFailed(Throwable throwable) {
    }
}
