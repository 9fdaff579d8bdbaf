/*
 * Callbacks SlidingPanel fires when it reports an open or closed state.
 */
package com.fentalix.view.tools;

/**
 * SlidingPanel的状态回调
 */
public interface PanelListener {
    void onPanelOpened(SlidingPanel panel);

    void onPanelClosed(SlidingPanel panel);
}
