package com.solralix.sdk.util.pickerview.lib;

/**
 * Wheel scrolled listener interface.
 * <p>The onScrollingStarted(WheelView) method is called when a wheel view's scrolling started.
 * <p>The onScrollingFinished(WheelView) method is called when a wheel view's scrolling has ended.
 */
public interface OnWheelScrollListener {
    /**
     * Callback method to be invoked when scrolling started.
     * @param wheel the wheel view whose scrolling started
     */
    void onScrollingStarted(WheelView wheel);

    /**
     * Callback method to be invoked when scrolling ended.
     * @param wheel the wheel view whose scrolling ended
     */
    void onScrollingFinished(WheelView wheel);
}
