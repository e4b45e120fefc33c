/*
 * Calls a LoadMoreInterface callback when a scroll state change finds the last adapter item on
 * screen. onScroll is empty, and all the work is in onScrollStateChanged. That method compares the
 * last visible position with the adapter count minus one for ListView and GridView and ignores
 * other AbsListView types. Every state change can fire it, so one scroll may call loadMore more
 * than once.
 */
package com.solralix.view;

import android.widget.AbsListView;
import android.widget.Adapter;
import android.widget.GridView;
import android.widget.ListView;

import com.solralix.x585.utils.dLog;

public class LoadMoreScrollListener implements AbsListView.OnScrollListener {
	private LoadMoreInterface loadMore;
	public static final String TAG = "LOAD_MORE_TAG";

	public LoadMoreScrollListener(LoadMoreInterface loadMore) {
		this.loadMore = loadMore;
	}

	public static interface LoadMoreInterface {
		public abstract void loadMore();
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {

		Adapter adapter = view.getAdapter();
		if (adapter == null) {
			return;
		}
		int lastVisiblePostion;
		if (view instanceof ListView) {
			ListView list = (ListView) view;
			lastVisiblePostion = list.getLastVisiblePosition();
			int headerViewCount = list.getHeaderViewsCount();

			dLog.i(TAG, "last visible position:" + lastVisiblePostion
					+ " header view count:" + headerViewCount);
			dLog.i(TAG, "Adaptercount:" + (adapter.getCount() - 1));

			// A ListView with headers or footers returns its wrapping adapter, so the count
			// includes them; 20 items plus one footer give 21, and the call fires at position 20.
			if (lastVisiblePostion == adapter.getCount() - 1) {
				// 到达底部
				if (loadMore != null)
					loadMore.loadMore();
			}
		} else if (view instanceof GridView) {
			lastVisiblePostion = view.getLastVisiblePosition();
			dLog.i(TAG, "last visible position:" + lastVisiblePostion);
			if (lastVisiblePostion == adapter.getCount() - 1) {
				// A null callback is allowed, and reaching the end then only logs.
				if (loadMore != null)
					loadMore.loadMore();
			}
		}
	}

}
