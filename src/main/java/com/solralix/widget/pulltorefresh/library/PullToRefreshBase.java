package com.solralix.widget.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * A vertical container that holds a header above a list. Pulling the list down while it shows its
 * first row opens the header; releasing past the header's height starts a refresh and calls the
 * listener, which ends it with onRefreshComplete.
 */
public abstract class PullToRefreshBase<T extends AbsListView> extends LinearLayout {

	public interface OnRefreshListener {
		void onRefresh();
	}

	private static final float PULL_RESISTANCE = 2f;

	protected final LinearLayout mHeaderLayout;
	private final TextView mHeaderText;
	private final ProgressBar mHeaderProgress;
	private final T mRefreshableView;
	private final int mRefreshHeight;
	private final int mTouchSlop;

	private OnRefreshListener mOnRefreshListener;
	private boolean mRefreshing;
	private boolean mBeingPulled;
	private float mDownX, mDownY;

	public PullToRefreshBase(Context context) {
		this(context, null);
	}

	public PullToRefreshBase(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		// The list gets the layout's attributes (divider, columns, padding...), so the padding is
		// not applied twice.
		setPadding(0, 0, 0, 0);
		mRefreshHeight = (int) (60 * getResources().getDisplayMetrics().density);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();

		mHeaderLayout = new LinearLayout(context);
		mHeaderLayout.setGravity(Gravity.CENTER);
		mHeaderProgress = new ProgressBar(context, null, android.R.attr.progressBarStyleSmall);
		mHeaderProgress.setVisibility(View.GONE);
		mHeaderLayout.addView(mHeaderProgress);
		mHeaderText = new TextView(context);
		mHeaderText.setPadding(mRefreshHeight / 6, 0, 0, 0);
		mHeaderLayout.addView(mHeaderText);
		addView(mHeaderLayout, new LayoutParams(LayoutParams.MATCH_PARENT, 0));

		mRefreshableView = createRefreshableView(context, attrs);
		// The list is found through this container, so it does not repeat the layout's id, and
		// it stays visible: the layout's visibility is the container's.
		mRefreshableView.setId(View.NO_ID);
		mRefreshableView.setVisibility(View.VISIBLE);
		addView(mRefreshableView, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1f));
	}

	protected abstract T createRefreshableView(Context context, AttributeSet attrs);

	public final T getRefreshableView() {
		return mRefreshableView;
	}

	public void setOnRefreshListener(OnRefreshListener listener) {
		mOnRefreshListener = listener;
	}

	/** Shows the header as refreshing and calls the listener. */
	public void setRefreshing() {
		if (mRefreshing) return;
		mRefreshing = true;
		mHeaderProgress.setVisibility(View.VISIBLE);
		mHeaderText.setText("正在刷新...");
		setHeaderHeight(mRefreshHeight);
		if (mOnRefreshListener != null) mOnRefreshListener.onRefresh();
	}

	public void onRefreshComplete() {
		mRefreshing = false;
		mBeingPulled = false;
		mHeaderProgress.setVisibility(View.GONE);
		setHeaderHeight(0);
	}

	private void setHeaderHeight(int height) {
		LayoutParams lp = (LayoutParams) mHeaderLayout.getLayoutParams();
		lp.height = height;
		mHeaderLayout.setLayoutParams(lp);
	}

	private boolean isReadyForPull() {
		T list = mRefreshableView;
		if (list.getCount() == 0 || list.getChildCount() == 0) return true;
		return list.getFirstVisiblePosition() == 0 && list.getChildAt(0).getTop() >= list.getPaddingTop();
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (mRefreshing) return false;
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			mDownX = ev.getX();
			mDownY = ev.getY();
			mBeingPulled = false;
			break;
		case MotionEvent.ACTION_MOVE:
			float dy = ev.getY() - mDownY;
			if (dy > mTouchSlop && dy > Math.abs(ev.getX() - mDownX) && isReadyForPull()) {
				mBeingPulled = true;
			}
			break;
		}
		return mBeingPulled;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (mRefreshing) return false;
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			mDownX = ev.getX();
			mDownY = ev.getY();
			return isReadyForPull();
		case MotionEvent.ACTION_MOVE:
			int height = (int) Math.max(0, (ev.getY() - mDownY) / PULL_RESISTANCE);
			mBeingPulled = true;
			mHeaderText.setText(height >= mRefreshHeight ? "松开刷新" : "下拉刷新");
			setHeaderHeight(height);
			return true;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			if (!mBeingPulled) return false;
			mBeingPulled = false;
			boolean release = ev.getActionMasked() == MotionEvent.ACTION_UP
					&& (ev.getY() - mDownY) / PULL_RESISTANCE >= mRefreshHeight;
			if (release) {
				setRefreshing();
			} else {
				setHeaderHeight(0);
			}
			return true;
		}
		return false;
	}
}
