// Stand-in for the PLA (Pinterest-like) list base (com.huewu.pla.lib.internal.PLA_AbsListView): a one-column ListView whose scrolling reaches the PLA scroll listener (states as AbsListView's, 0 = idle).
package com.huewu.pla.lib.internal;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.AbsListView;
import android.widget.ListAdapter;

public abstract class PLA_AbsListView extends PLA_AdapterView<ListAdapter> {

	public interface OnScrollListener {
		void onScrollStateChanged(PLA_AbsListView view, int scrollState);

		void onScroll(PLA_AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount);
	}

	public PLA_AbsListView(Context context) {
		super(context);
	}

	public PLA_AbsListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setOnScrollListener(final OnScrollListener listener) {
		super.setOnScrollListener(listener == null ? null : new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				listener.onScrollStateChanged(PLA_AbsListView.this, scrollState);
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				listener.onScroll(PLA_AbsListView.this, firstVisibleItem, visibleItemCount, totalItemCount);
			}
		});
	}
}
