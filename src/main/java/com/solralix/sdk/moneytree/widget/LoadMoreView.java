/*
 * Wraps an inflated layout holding a TextView and a ProgressBar, keeping references to both. Its
 * methods change the text and show or hide the bar.
 */
package com.solralix.sdk.moneytree.widget;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solralix.sdk.R;

public class LoadMoreView extends RelativeLayout {

	private View mLoadView;
	private ProgressBar mloadProgressBar;
	private TextView mLoadText;

	public LoadMoreView(Context context) {
		super(context);
		initView(context);

	}

	/**
	 * Each call adds another inflated copy and rebinds the fields to the newest one.
	 */
	public void initView(Context context) {
		setGravity(Gravity.CENTER_HORIZONTAL);
		mLoadView = LayoutInflater.from(context).inflate(
				R.layout.solralix_sdk_load_more_view, null);
		// Added without params, so the XML root's own size attributes are dropped and
		// RelativeLayout's default wrap_content applies.
		addView(mLoadView);
		mLoadText = (TextView) mLoadView.findViewById(R.id.load_more);
		mloadProgressBar = (ProgressBar) mLoadView
				.findViewById(R.id.progress_bar);
	}

	public void setLoadText(String loadText) {
		mLoadText.setText(loadText);
	}

	public void hideProgressBar() {
		// INVISIBLE keeps the bar's space, so the text does not shift when the spinner hides.
		mloadProgressBar.setVisibility(INVISIBLE);
	}

	public void showProgressBar() {
		mloadProgressBar.setVisibility(VISIBLE);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	@Override
	public void setVisibility(int visibility) {
		super.setVisibility(visibility);
		// The same visibility is also applied to the inflated child, so the two always match.
		mLoadView.setVisibility(visibility);
	}

}
