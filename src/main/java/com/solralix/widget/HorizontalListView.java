package com.solralix.widget;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.Scroller;

import java.util.LinkedList;

/**
 * A list laid out from left to right that scrolls sideways, reusing the rows that leave the
 * screen. A tap on a row calls the item click listener; while the view is disabled, or when no
 * item listener is set, a tap calls the view's own click listener instead.
 */
public class HorizontalListView extends AdapterView<ListAdapter> {
	private ListAdapter mAdapter;
	private int mFirstPosition;
	/** left edge of the first child, 0 or less */
	private int mFirstLeft;
	private boolean mDataChanged;
	private OnClickListener mClickListener;
	private final LinkedList<View> mRecycled = new LinkedList<View>();
	private final Scroller mScroller;
	private int mLastFlingX;
	private final GestureDetector mGesture;

	private final DataSetObserver mObserver = new DataSetObserver() {
		@Override
		public void onChanged() {
			mDataChanged = true;
			requestLayout();
			invalidate();
		}

		@Override
		public void onInvalidated() {
			mFirstPosition = 0;
			mFirstLeft = 0;
			onChanged();
		}
	};

	public HorizontalListView(Context context) {
		this(context, null);
	}

	public HorizontalListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mScroller = new Scroller(context);
		mGesture = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onDown(MotionEvent e) {
				mScroller.forceFinished(true);
				return true;
			}

			@Override
			public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
				getParent().requestDisallowInterceptTouchEvent(true);
				scrollByPixels((int) distanceX);
				return true;
			}

			@Override
			public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
				mLastFlingX = 0;
				mScroller.fling(0, 0, (int) -velocityX, 0, Integer.MIN_VALUE / 2, Integer.MAX_VALUE / 2, 0, 0);
				requestLayout();
				return true;
			}

			@Override
			public boolean onSingleTapUp(MotionEvent e) {
				tapAt((int) e.getX(), (int) e.getY());
				return true;
			}
		});
	}

	@Override
	public ListAdapter getAdapter() {
		return mAdapter;
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		if (mAdapter != null) mAdapter.unregisterDataSetObserver(mObserver);
		mAdapter = adapter;
		if (mAdapter != null) mAdapter.registerDataSetObserver(mObserver);
		removeAllViewsInLayout();
		mRecycled.clear();
		mFirstPosition = 0;
		mFirstLeft = 0;
		requestLayout();
	}

	@Override
	public View getSelectedView() {
		return null;
	}

	@Override
	public void setSelection(int position) {
	}

	@Override
	public void setOnClickListener(OnClickListener l) {
		// AdapterView refuses a click listener; this view hands taps to it as described above.
		mClickListener = l;
	}

	private void tapAt(int x, int y) {
		if (isEnabled() && getOnItemClickListener() != null) {
			for (int i = 0; i < getChildCount(); i++) {
				View child = getChildAt(i);
				if (x >= child.getLeft() && x < child.getRight() && y >= child.getTop() && y < child.getBottom()) {
					int position = mFirstPosition + i;
					performItemClick(child, position, mAdapter.getItemId(position));
					return;
				}
			}
		} else if (mClickListener != null) {
			mClickListener.onClick(this);
		}
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// gestures are handled here, whether or not the view is enabled
		super.dispatchTouchEvent(ev);
		return mGesture.onTouchEvent(ev);
	}

	private void scrollByPixels(int dx) {
		mFirstLeft -= dx;
		requestLayout();
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		if (mAdapter == null) return;
		if (mScroller.computeScrollOffset()) {
			int x = mScroller.getCurrX();
			mFirstLeft -= x - mLastFlingX;
			mLastFlingX = x;
		}
		if (mDataChanged) {
			mDataChanged = false;
			while (getChildCount() > 0) recycle(0);
			if (mFirstPosition >= mAdapter.getCount()) {
				mFirstPosition = 0;
				mFirstLeft = 0;
			}
		}
		fill();
		int x = mFirstLeft;
		int height = bottom - top;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			child.layout(x, 0, x + child.getMeasuredWidth(), Math.min(height, child.getMeasuredHeight()));
			x += child.getMeasuredWidth();
		}
		if (!mScroller.isFinished()) {
			post(new Runnable() {
				@Override
				public void run() {
					requestLayout();
				}
			});
		}
	}

	/** Adds the rows that came into sight, drops the ones that left it, and keeps the ends in. */
	private void fill() {
		int width = getWidth();
		int count = mAdapter.getCount();
		// rows scrolled out on the left
		while (getChildCount() > 1 && mFirstLeft + getChildAt(0).getMeasuredWidth() <= 0) {
			mFirstLeft += getChildAt(0).getMeasuredWidth();
			recycle(0);
			mFirstPosition++;
		}
		// rows coming in on the left
		while (mFirstLeft > 0 && mFirstPosition > 0) {
			mFirstPosition--;
			View child = obtain(mFirstPosition, 0);
			mFirstLeft -= child.getMeasuredWidth();
		}
		if (mFirstPosition == 0 && mFirstLeft > 0) mFirstLeft = 0;
		// rows coming in on the right
		int right = mFirstLeft + childrenWidth();
		while (right < width && mFirstPosition + getChildCount() < count) {
			right += obtain(mFirstPosition + getChildCount(), -1).getMeasuredWidth();
		}
		// the last row stops at the right edge
		if (right < width && mFirstPosition + getChildCount() >= count) {
			int shift = width - right;
			mFirstLeft += shift;
			while (mFirstLeft > 0 && mFirstPosition > 0) {
				mFirstPosition--;
				mFirstLeft -= obtain(mFirstPosition, 0).getMeasuredWidth();
			}
			if (mFirstPosition == 0 && mFirstLeft > 0) mFirstLeft = 0;
			right = mFirstLeft + childrenWidth();
			mScroller.forceFinished(true);
		}
		// rows scrolled out on the right
		while (getChildCount() > 1 && right - getChildAt(getChildCount() - 1).getMeasuredWidth() >= width) {
			right -= getChildAt(getChildCount() - 1).getMeasuredWidth();
			recycle(getChildCount() - 1);
		}
	}

	private int childrenWidth() {
		int w = 0;
		for (int i = 0; i < getChildCount(); i++) w += getChildAt(i).getMeasuredWidth();
		return w;
	}

	private View obtain(int position, int index) {
		View child = mAdapter.getView(position, mRecycled.poll(), this);
		LayoutParams params = child.getLayoutParams();
		if (params == null) {
			params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
		}
		addViewInLayout(child, index, params, true);
		int heightSpec = params.height >= 0 ? MeasureSpec.makeMeasureSpec(params.height, MeasureSpec.EXACTLY)
				: MeasureSpec.makeMeasureSpec(getHeight(), params.height == LayoutParams.MATCH_PARENT ? MeasureSpec.EXACTLY : MeasureSpec.AT_MOST);
		int widthSpec = params.width >= 0 ? MeasureSpec.makeMeasureSpec(params.width, MeasureSpec.EXACTLY)
				: MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
		child.measure(widthSpec, heightSpec);
		return child;
	}

	private void recycle(int index) {
		View child = getChildAt(index);
		removeViewInLayout(child);
		mRecycled.offer(child);
	}
}
