/*
 * Stand-in for the Dangbei (euthenia) ad SDK's ad container: the members the splash calls.
 */
package com.dangbei.euthenia.ui;

import com.dangbei.euthenia.manager.OnAdDisplayListenerAdapter;

public interface IAdContainer {

    void setOnAdDisplayListener(OnAdDisplayListenerAdapter listener);

    void open();

    /** true while the container has an ad that has not been displayed yet */
    boolean isBeforeDisplaying();
}
