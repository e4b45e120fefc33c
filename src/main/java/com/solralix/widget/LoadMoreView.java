/*
 * Builds a load-more footer by inflating a layout that holds a text label and a progress bar,
 * centred horizontally in this RelativeLayout. Callers can change the label, show or hide the bar,
 * and set the visibility of the container and its inflated content together.
 */
package com.solralix.widget;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solralix.x585.R;

public class LoadMoreView extends RelativeLayout {

	private View mLoadView;
	private TextView mLoadText;
	private ProgressBar mloadProgressBar;

	public LoadMoreView(Context context) {
		super(context);
		initView(context);
	}

	public void initView(Context context) {
		this.setGravity(Gravity.CENTER_HORIZONTAL);
		// Inflated with no parent, so layout_ attributes on the layout's root are not applied, and
		// addView gives it default RelativeLayout params.
		mLoadView = LayoutInflater.from(context).inflate(R.layout.load_more_view, null);
		this.addView(mLoadView);
		mLoadText = (TextView) mLoadView.findViewById(R.id.load_more);
		mloadProgressBar = (ProgressBar) mLoadView.findViewById(R.id.progress_bar);
	}

	public void setLoadText(String loadText) {	
		mLoadText.setText(loadText);
	}
	
	public void hideProgressBar(){
		// INVISIBLE keeps the space the bar takes up in the layout, unlike GONE.
		mloadProgressBar.setVisibility(View.INVISIBLE);
	}
	
	public void showProgressBar (){
		mloadProgressBar.setVisibility(View.VISIBLE);
	}
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}
	
	@Override
	public void setVisibility(int visibility){
		super.setVisibility (visibility);
		// mLoadView is assigned in the constructor, so this depends on initView having already
		// run.
		mLoadView.setVisibility(visibility);
	}
}
