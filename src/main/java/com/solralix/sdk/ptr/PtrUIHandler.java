/*
 * Callbacks that a pull-to-refresh header implements to follow reset, prepare, begin and complete
 * states and the pull position. The library reports position through a PtrIndicator; the default
 * method turns that into the seven-argument form, so implementers only write that one.
 * RotateLoadingLayout is one implementation.
 */
package com.solralix.sdk.ptr;

import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.indicator.PtrIndicator;

/**
 * Change UI state based on event
 */
public interface PtrUIHandler extends in.srain.cube.views.ptr.PtrUIHandler {

    /**
     * When the content view has reached top and refresh has been completed, view will be reset. <br/>
     * <p/>
     * You can do some business here. For example, on this point, you can let the say {@link android.widget.TextView}
     * changed from 'Loading' to 'Pull to Refresh'.
     */
    public void onUIReset(PtrFrameLayout frame);

    public void onUIRefreshPrepare(PtrFrameLayout frame);

    public void onUIRefreshBegin(PtrFrameLayout frame);

    public void onUIRefreshComplete(PtrFrameLayout frame);

    /**
     * When in scrolling state, the ui will be changed along with the scrolling.
     */
    public void onUIPositionChange(final PtrFrameLayout frame, boolean isUnderTouch, byte status, final int oldPosition, final int currentPosition, float oldPercent, float currentPercent);

    /** The frame reports the position through its indicator; hand it on in the form above. */
    default void onUIPositionChange(PtrFrameLayout frame, boolean isUnderTouch, byte status, PtrIndicator indicator) {
        // Last and current values come from the same indicator. A handler can therefore compare
        // the previous frame with this one, for example a percent going from 0.8 to 1.1 to see the
        // threshold crossed.
        onUIPositionChange(frame, isUnderTouch, status, indicator.getLastPosY(), indicator.getCurrentPosY(),
                indicator.getLastPercent(), indicator.getCurrentPercent());
    }
}
