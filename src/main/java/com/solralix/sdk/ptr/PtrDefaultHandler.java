/*
 * Decides whether a pull-to-refresh gesture may start by checking that the content view is already
 * at its top. checkCanDoRefresh only forwards to the static checkContentCanBePulledDown, which
 * runs a fixed series of tests. Content that is not a ViewGroup, or a group with no children,
 * always passes. Lists and a RecyclerView wrapped in a FrameLayout get their own early rejections.
 * The final answer then comes from canScrollVertically, or from scroll and child offsets on very
 * old platforms. Subclasses still supply onRefreshBegin.
 */
package com.solralix.sdk.ptr;

import android.annotation.SuppressLint;
import android.os.Build;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.ScrollView;

import com.solralix.sdk.moneytree.solraLixAgent;
import com.solralix.sdk.util.Utils;

import in.srain.cube.views.ptr.PtrFrameLayout;

public abstract class PtrDefaultHandler implements PtrHandler {

    /**
     * Default implement for check can perform pull to refresh
     *
     * @param frame
     * @param content
     * @param header
     * @return
     */
    public boolean checkCanDoRefresh(final PtrFrameLayout frame, final View content, final View header) {
        // Subclasses can override this to add their own conditions and still call the static check
        // for the scroll test.
        return checkContentCanBePulledDown(frame, content, header);
    }

    /**
     * Default implement for check whether the conent view can be pulled down
     *
     * @param frame
     * @param content
     * @param header
     * @return true if it is available to pull down
     */
    @SuppressLint("NewApi")
	public static boolean checkContentCanBePulledDown(final PtrFrameLayout frame, final View content,
                                                      final View header) {
        if (content instanceof ViewGroup) {
            final ViewGroup viewGroup = (ViewGroup) content;
            final int count = viewGroup.getChildCount();
            // An empty group has nothing to scroll, so a pull is always allowed.
            if (count == 0) {
                return true;
            }
            // A list passes only when its first adapter item is visible and that row's top is not
            // above the list edge; position 0 with top -12 returns false. getChildAt(0) is
            // non-null here because count was checked above.
            if (viewGroup instanceof AbsListView) {
				AbsListView listView = (AbsListView) viewGroup;
				if (listView.getFirstVisiblePosition() <= 0
						&& listView.getChildAt(0).getTop() >= 0) {
				} else {
					return false;
				}
			}
            
            // Only the FrameLayout's first child is examined, and only when it is a RecyclerView;
            // if that RecyclerView has no children, firstView is null and this test is skipped.
            if (viewGroup instanceof FrameLayout) {
            	final View view = viewGroup.getChildAt(0);
            	if (view instanceof RecyclerView) {
					RecyclerView listView = (RecyclerView) view;
					View firstView = listView.getChildAt(0);
					if (firstView != null) {
						int top = firstView.getTop();
						int padding = Utils.dip2px(
								solraLixAgent.app, 30)
								+ Utils.dip2px(solraLixAgent.app, 5);
						// Rejects a negative top, or a top in (0, dip2px(8)]. With a threshold of
						// 16, top -3 and top 10 return false, while top 0 and top 20 fall through.
						if (top < 0
								|| (top <= Utils.dip2px(solraLixAgent.app, 8) && top > 0)) {
							return false;
						}
					}
				}

			}

            // canScrollVertically exists from API 14; a direction of -1 asks whether the content
            // can still scroll toward its top.
            if (Build.VERSION.SDK_INT >= 14) {
                if (content.canScrollVertically(-1)) {
                    return false;
                } else {
                    return true;
                }
            } else {
                if (viewGroup instanceof ScrollView || viewGroup instanceof AbsListView) {
                	int scrollY = viewGroup.getScrollY();
                	return scrollY == 0;
                } else {
                    // For any other group, the first child must sit exactly at padding top plus
                    // its top margin; with padding 8 and margin 4, the child's top must be 12.
                    final View child = viewGroup.getChildAt(0);
                    final ViewGroup.LayoutParams lp = child.getLayoutParams();
                    if (lp instanceof ViewGroup.MarginLayoutParams) {
                        return child.getTop() == (viewGroup.getPaddingTop()
                                + ((ViewGroup.MarginLayoutParams) lp).topMargin);
                    }
                    return child.getTop() == viewGroup.getPaddingTop();
                }
            }
        } else {
            return true;
        }
    }
}
