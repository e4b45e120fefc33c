/*
 * A load-more footer: a label and a progress bar inflated once, in the constructor, from a layout
 * looked up by name. Callers set the label text and show or hide the bar as loading starts and
 * ends.
 */
package com.solralix.views;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solralix.onesdk.OneBabyApplication;

public class LoadMoreView extends RelativeLayout {
	private View mLoadView;
	private TextView mLoadText;
	private ProgressBar mloadProgressBar;
	public LoadMoreView(Context context) {
		super(context);
		initView(context);
	}
	public void initView(Context context){
		setGravity(Gravity.CENTER_HORIZONTAL);
		mLoadView = LayoutInflater.from(context).inflate(OneBabyApplication.getResIdScript("com_solralix_onesdk_load_more_view","layout"), null);
		addView(mLoadView);
		mLoadText = (TextView) mLoadView.findViewById(OneBabyApplication.getResIdScript("com_solralix_onesdk_load_more","id"));
		mloadProgressBar = (ProgressBar) mLoadView.findViewById(OneBabyApplication.getResIdScript("com_solralix_onesdk_progress_bar","id"));
	}
	public void setLoadText(CharSequence loadText){
		mLoadText.setText(loadText);
	}
	/**
	 * INVISIBLE keeps the bar's space in the layout, so the label does not move when the bar is
	 * hidden.
	 */
	public void hideProgressBar(){
		mloadProgressBar.setVisibility(View.INVISIBLE);
	}
	public void showProgressBar(){
		mloadProgressBar.setVisibility(View.VISIBLE);
	}
	/**
	 * Visibility is applied to the inflated child as well as to this container.
	 */
	@Override
	public void setVisibility(int visibility) {
		super.setVisibility(visibility);
		mLoadView.setVisibility(visibility);
	}
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}
}
