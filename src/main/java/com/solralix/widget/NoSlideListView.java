package com.solralix.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * A list for use inside a scrolling parent: it measures itself as high as all its rows, so it
 * never scrolls on its own and the parent scrolls it whole.
 */
public class NoSlideListView extends ListView {

	public NoSlideListView(Context context) {
		super(context);
	}

	public NoSlideListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public NoSlideListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// AT_MOST with the largest size a spec can hold makes ListView measure every row.
		int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
		super.onMeasure(widthMeasureSpec, expandSpec);
	}
}
