package com.solralix.sdk.ptr;

/**
 * Change UI state based on event
 */
public interface PtrUIHandler {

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
}
