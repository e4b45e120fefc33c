package com.solralix.swipemenumainlistview;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.WrapperListAdapter;

import java.util.List;

/**
 * A ListView whose rows slide left under a horizontal swipe to show the buttons of a menu that the
 * SwipeMenuCreator fills for each row. A tap on a button calls back with the row's position in
 * the adapter and the button's index.
 */
public class SwipeMenuUnifyListView extends ListView {

	public interface OnMenuItemClickListener {
		void onMenuItemClick(int position, SwipeMenu menu, int index);
	}

	private final int mTouchSlop;
	private SwipeMenuCreator mMenuCreator;
	private OnMenuItemClickListener mOnMenuItemClickListener;
	private float mDownX, mDownY;
	private SwipeRow mTouchRow;
	private SwipeRow mOpenRow;
	private int mStartOffset;
	private boolean mSwiping;

	public SwipeMenuUnifyListView(Context context) {
		this(context, null);
	}

	public SwipeMenuUnifyListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	public void setMenuCreator(SwipeMenuCreator creator) {
		mMenuCreator = creator;
	}

	public void setOnMenuItemClickListener(OnMenuItemClickListener listener) {
		mOnMenuItemClickListener = listener;
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		super.setAdapter(adapter == null ? null : new MenuAdapter(adapter));
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
			touchDown(ev);
		} else if (ev.getActionMasked() == MotionEvent.ACTION_MOVE && startSwipe(ev)) {
			return true;
		}
		return super.onInterceptTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			touchDown(ev);
			break;
		case MotionEvent.ACTION_MOVE:
			if (startSwipe(ev)) {
				mTouchRow.setOffset(mStartOffset + (int) (ev.getX() - mDownX));
				return true;
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			if (mSwiping) {
				mSwiping = false;
				// A row left open past half its menu's width stays open.
				if (-mTouchRow.mOffset > mTouchRow.menuWidth() / 2) {
					mTouchRow.setOffset(-mTouchRow.menuWidth());
					mOpenRow = mTouchRow;
				} else {
					mTouchRow.setOffset(0);
				}
				return true;
			}
			break;
		}
		return super.onTouchEvent(ev);
	}

	private void touchDown(MotionEvent ev) {
		mDownX = ev.getX();
		mDownY = ev.getY();
		mSwiping = false;
		View child = getChildAt(pointToPosition((int) mDownX, (int) mDownY) - getFirstVisiblePosition());
		mTouchRow = child instanceof SwipeRow ? (SwipeRow) child : null;
		if (mOpenRow != null && mOpenRow != mTouchRow) {
			mOpenRow.setOffset(0);
			mOpenRow = null;
		}
		mStartOffset = mTouchRow == null ? 0 : mTouchRow.mOffset;
	}

	/** True once the finger moves sideways more than it moves up or down on a row with a menu. */
	private boolean startSwipe(MotionEvent ev) {
		if (mSwiping) return true;
		float dx = ev.getX() - mDownX;
		if (mTouchRow == null || mTouchRow.menuWidth() == 0 || Math.abs(dx) < mTouchSlop
				|| Math.abs(dx) <= Math.abs(ev.getY() - mDownY)) {
			return false;
		}
		mSwiping = true;
		if (getParent() != null) getParent().requestDisallowInterceptTouchEvent(true);
		// The list's own press and scroll handling end here.
		MotionEvent cancel = MotionEvent.obtain(ev);
		cancel.setAction(MotionEvent.ACTION_CANCEL);
		super.onTouchEvent(cancel);
		cancel.recycle();
		return true;
	}

	/** A row: the adapter's view, with the menu laid right of it, both slid by mOffset. */
	private class SwipeRow extends ViewGroup {
		final View mContent;
		final LinearLayout mMenuView;
		final SwipeMenu mMenu;
		int mPosition;
		int mOffset;

		SwipeRow(Context context, View content) {
			super(context);
			mContent = content;
			mMenu = new SwipeMenu();
			if (mMenuCreator != null) mMenuCreator.create(mMenu);
			mMenuView = new LinearLayout(context);
			List<SwipeMenuItem> items = mMenu.getMenuItems();
			for (int i = 0; i < items.size(); i++) {
				SwipeMenuItem item = items.get(i);
				TextView button = new TextView(context);
				button.setGravity(Gravity.CENTER);
				button.setText(item.getTitle());
				if (item.getTitleSize() > 0) button.setTextSize(TypedValue.COMPLEX_UNIT_SP, item.getTitleSize());
				button.setTextColor(item.getTitleColor());
				if (item.getBackground() != 0) button.setBackgroundResource(item.getBackground());
				final int index = i;
				button.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						if (mOnMenuItemClickListener != null) {
							mOnMenuItemClickListener.onMenuItemClick(mPosition, mMenu, index);
						}
						setOffset(0);
					}
				});
				mMenuView.addView(button, new LinearLayout.LayoutParams(item.getWidth(), LinearLayout.LayoutParams.MATCH_PARENT));
			}
			addView(content);
			addView(mMenuView);
		}

		int menuWidth() {
			return mMenuView.getMeasuredWidth();
		}

		void setOffset(int offset) {
			mOffset = Math.max(-menuWidth(), Math.min(0, offset));
			mContent.setTranslationX(mOffset);
			mMenuView.setTranslationX(mOffset);
		}

		@Override
		protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
			int width = MeasureSpec.getSize(widthMeasureSpec);
			ViewGroup.LayoutParams lp = mContent.getLayoutParams();
			mContent.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
					getChildMeasureSpec(heightMeasureSpec, 0, lp == null ? LayoutParams.WRAP_CONTENT : lp.height));
			int height = mContent.getMeasuredHeight();
			mMenuView.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
					MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
			setMeasuredDimension(width, height);
		}

		@Override
		protected void onLayout(boolean changed, int l, int t, int r, int b) {
			int width = r - l;
			mContent.layout(0, 0, width, mContent.getMeasuredHeight());
			mMenuView.layout(width, 0, width + mMenuView.getMeasuredWidth(), mMenuView.getMeasuredHeight());
		}
	}

	/** Hands each of the adapter's views to the list inside a SwipeRow. */
	private class MenuAdapter implements WrapperListAdapter {
		private final ListAdapter mAdapter;

		MenuAdapter(ListAdapter adapter) {
			mAdapter = adapter;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			SwipeRow row = convertView instanceof SwipeRow ? (SwipeRow) convertView : null;
			View content = mAdapter.getView(position, row == null ? null : row.mContent, parent);
			if (row == null || row.mContent != content) {
				row = new SwipeRow(getContext(), content);
			}
			if (row == mOpenRow) mOpenRow = null;
			row.mPosition = position;
			row.setOffset(0);
			return row;
		}

		@Override
		public ListAdapter getWrappedAdapter() {
			return mAdapter;
		}

		@Override
		public int getCount() {
			return mAdapter.getCount();
		}

		@Override
		public Object getItem(int position) {
			return mAdapter.getItem(position);
		}

		@Override
		public long getItemId(int position) {
			return mAdapter.getItemId(position);
		}

		@Override
		public boolean hasStableIds() {
			return mAdapter.hasStableIds();
		}

		@Override
		public int getItemViewType(int position) {
			return mAdapter.getItemViewType(position);
		}

		@Override
		public int getViewTypeCount() {
			return mAdapter.getViewTypeCount();
		}

		@Override
		public boolean isEmpty() {
			return mAdapter.isEmpty();
		}

		@Override
		public boolean areAllItemsEnabled() {
			return mAdapter.areAllItemsEnabled();
		}

		@Override
		public boolean isEnabled(int position) {
			return mAdapter.isEnabled(position);
		}

		@Override
		public void registerDataSetObserver(DataSetObserver observer) {
			mAdapter.registerDataSetObserver(observer);
		}

		@Override
		public void unregisterDataSetObserver(DataSetObserver observer) {
			mAdapter.unregisterDataSetObserver(observer);
		}
	}
}
