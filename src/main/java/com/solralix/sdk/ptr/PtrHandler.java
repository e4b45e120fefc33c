/*
 * Redeclares the library's two refresh callbacks under this package. checkCanDoRefresh decides
 * whether a pull may start, and onRefreshBegin is where data loading starts; PtrDefaultHandler
 * supplies a default for the first. Every implementation is also a library PtrHandler, so it can
 * be handed to PtrFrameLayout directly.
 */
package com.solralix.sdk.ptr;

import android.view.View;

import in.srain.cube.views.ptr.PtrFrameLayout;

public interface PtrHandler extends in.srain.cube.views.ptr.PtrHandler {

    /**
     * Invoke when Pull to Refresh begin<br/>
     * 
     * Header Layout: {@link PtrUIHandler#onUIRefreshBegin(PtrFrameLayout)}<br/>
     * 
     * Data Loading: {@link PtrHandler#onRefreshBegin(PtrFrameLayout)}
     * 
     * @param frame
     */
    public void onRefreshBegin(final PtrFrameLayout frame);

    /**
     * Check can do refresh or not. For example the content is empty or the first child is in view. <br/>
     * {@link PtrDefaultHandler#checkContentCanBePulledDown(PtrFrameLayout, View, View)}
     * 
     * @param frame
     * @param content
     *            the content view of PtrFrameLayout
     * @param header
     *            the header view of PtrFrameLayout
     * @return
     */
    public boolean checkCanDoRefresh(final PtrFrameLayout frame, final View content, final View header);
}
