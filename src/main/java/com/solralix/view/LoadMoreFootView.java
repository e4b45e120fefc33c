/*
 * Builds a list footer that shows either a loading row or a no-more-data message. init inflates
 * load_more_footview once and caches its children, which the setters then change directly.
 * setVisibility never calls super, so the footer itself stays shown. VISIBLE shows the loading row
 * and clears the padding, while any other value shows the no-more text and shifts the content up
 * by the footer's height.
 */
package com.solralix.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solralix.x585.R;

@SuppressLint("InflateParams")
public class LoadMoreFootView extends LinearLayout {
	private View mFootView;

	private View mLoadMore;

	private View progressView;
	private TextView loadText;

	private TextView mNoMoreText;

	public LoadMoreFootView(Context context) {
		super(context);
		init(context);
	}

	private void init(Context context) {
		setGravity(Gravity.CENTER);
		// Inflated with no parent, so the layout root's own layout params are dropped, which is
		// why the lint check is silenced on the class.
		mFootView = LayoutInflater.from(context).inflate(
				R.layout.load_more_footview, null);
		addView(mFootView);
		loadText = (TextView) mFootView
				.findViewById(R.id.load_more_footview_text);
		progressView = mFootView.findViewById(R.id.loadmore_progress);
		mLoadMore = mFootView.findViewById(R.id.load_more);
		mNoMoreText = (TextView) mFootView.findViewById(R.id.loadmore_nomore);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	public void setLoadText(String msg) {
		loadText.setText(msg);
	}

	public void setLoadText(int msg) {
		loadText.setText(msg);
	}

	public void hideProgress() {
		progressView.setVisibility(View.GONE);
	}

	public void showProgress() {
		progressView.setVisibility(View.VISIBLE);
	}

	/**
	 * Writes the loading string into the no-more text rather than loadText, because that text is
	 * the one shown while the footer counts as hidden.
	 */
	public void setFirstLoadText() {
		mNoMoreText.setText(R.string.loadding);
	}

	@Override
	public void setVisibility(int visibility) {
		if (visibility == VISIBLE) {
			mLoadMore.setVisibility(View.VISIBLE);
			mNoMoreText.setVisibility(View.GONE);
			setPadding(0, 0, 0, 0);
		} else {
			mLoadMore.setVisibility(View.GONE);
			mNoMoreText.setVisibility(View.VISIBLE);
			// Before the first layout getHeight is 0, so no offset applies; a 120-pixel footer
			// gets a top padding of -120.
			setPadding(0, -getHeight(), 0, 0);
		}
	}
}
