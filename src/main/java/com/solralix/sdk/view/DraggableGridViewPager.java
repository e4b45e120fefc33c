package com.solralix.sdk.view;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListAdapter;

/**
 * A grid of the adapter's views, three square cells a row, whose cells can be tapped, long-pressed
 * and, after a long press, dragged onto another cell: the drop reports (old index, new index) to
 * the OnRearrangeListener, which reorders the data. mValidateViewCount is the caller's count of
 * cells that hold a real item.
 */
public class DraggableGridViewPager extends ViewGroup {

	public static final int COLUMNS = 3;

	public interface OnRearrangeListener {
		void onRearrange(int oldIndex, int newIndex);
	}

	public int mValidateViewCount = 0;

	private ListAdapter mAdapter;
	private AdapterView.OnItemClickListener mOnItemClickListener;
	private AdapterView.OnItemLongClickListener mOnItemLongClickListener;
	private OnRearrangeListener mOnRearrangeListener;
	private int mDragIndex = -1;

	private final DataSetObserver mObserver = new DataSetObserver() {
		@Override
		public void onChanged() {
			fillViews();
		}

		@Override
		public void onInvalidated() {
			fillViews();
		}
	};

	public DraggableGridViewPager(Context context) {
		super(context);
	}

	public DraggableGridViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setAdapter(ListAdapter adapter) {
		if (mAdapter != null) {
			mAdapter.unregisterDataSetObserver(mObserver);
		}
		mAdapter = adapter;
		if (mAdapter != null) {
			mAdapter.registerDataSetObserver(mObserver);
		}
		fillViews();
	}

	public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
		mOnItemClickListener = listener;
	}

	public void setOnItemLongClickListener(AdapterView.OnItemLongClickListener listener) {
		mOnItemLongClickListener = listener;
	}

	public void setOnRearrangeListener(OnRearrangeListener listener) {
		mOnRearrangeListener = listener;
	}

	private void fillViews() {
		removeAllViews();
		if (mAdapter == null) {
			return;
		}
		for (int i = 0; i < mAdapter.getCount(); i++) {
			final int position = i;
			final View child = mAdapter.getView(i, null, this);
			child.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if (mOnItemClickListener != null) {
						mOnItemClickListener.onItemClick(null, child, position, mAdapter.getItemId(position));
					}
				}
			});
			child.setOnLongClickListener(new OnLongClickListener() {
				@Override
				public boolean onLongClick(View v) {
					mDragIndex = position;
					if (mOnItemLongClickListener != null) {
						mOnItemLongClickListener.onItemLongClick(null, child, position, mAdapter.getItemId(position));
					}
					return true;
				}
			});
			addView(child);
		}
	}

	/** The cell under x, y, or -1. */
	private int indexAt(float x, float y) {
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if (x >= child.getLeft() && x < child.getRight() && y >= child.getTop() && y < child.getBottom()) {
				return i;
			}
		}
		return -1;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		return mDragIndex >= 0 && ev.getAction() == MotionEvent.ACTION_MOVE;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (mDragIndex < 0) {
			return super.onTouchEvent(ev);
		}
		int action = ev.getAction();
		if (action == MotionEvent.ACTION_UP) {
			int target = indexAt(ev.getX(), ev.getY());
			int from = mDragIndex;
			mDragIndex = -1;
			if (target >= 0 && target < mValidateViewCount && from < mValidateViewCount && target != from && mOnRearrangeListener != null) {
				mOnRearrangeListener.onRearrange(from, target);
			}
		} else if (action == MotionEvent.ACTION_CANCEL) {
			mDragIndex = -1;
		}
		return true;
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		if (mDragIndex >= 0 && ev.getAction() == MotionEvent.ACTION_UP) {
			return onTouchEvent(ev);
		}
		return super.dispatchTouchEvent(ev);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = MeasureSpec.getSize(widthMeasureSpec);
		int cell = width / COLUMNS;
		int spec = MeasureSpec.makeMeasureSpec(cell, MeasureSpec.EXACTLY);
		for (int i = 0; i < getChildCount(); i++) {
			getChildAt(i).measure(spec, spec);
		}
		int rows = Math.max(1, (getChildCount() + COLUMNS - 1) / COLUMNS);
		setMeasuredDimension(width, resolveSize(rows * cell, heightMeasureSpec));
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int cell = (r - l) / COLUMNS;
		for (int i = 0; i < getChildCount(); i++) {
			int left = (i % COLUMNS) * cell;
			int top = (i / COLUMNS) * cell;
			getChildAt(i).layout(left, top, left + cell, top + cell);
		}
	}
}
