package com.solralix.swipemenumainlistview;

import android.content.Context;
import android.util.AttributeSet;

import com.solralix.widget.pulltorefresh.library.PullToRefreshBase;

public class PullToRefreshSwipeMenuListView extends PullToRefreshBase<SwipeMenuUnifyListView> {

	public PullToRefreshSwipeMenuListView(Context context) {
		super(context);
	}

	public PullToRefreshSwipeMenuListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected SwipeMenuUnifyListView createRefreshableView(Context context, AttributeSet attrs) {
		return new SwipeMenuUnifyListView(context, attrs);
	}
}
