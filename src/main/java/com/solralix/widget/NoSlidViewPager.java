package com.solralix.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * A ViewPager that never swipes: touches go to its pages, and the page changes only through
 * setCurrentItem.
 */
public class NoSlidViewPager extends ViewPager {

	public NoSlidViewPager(Context context) {
		super(context);
	}

	public NoSlidViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		return false;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		return false;
	}
}
