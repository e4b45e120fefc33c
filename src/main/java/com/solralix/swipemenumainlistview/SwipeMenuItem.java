package com.solralix.swipemenumainlistview;

import android.content.Context;

/** One button of a row's swipe menu: its width in pixels, background, title and title style. */
public class SwipeMenuItem {

	private int mBackground;
	private int mWidth;
	private String mTitle;
	private int mTitleSize;
	private int mTitleColor;

	public SwipeMenuItem(Context context) {
	}

	/** A drawable or colour resource. */
	public void setBackground(int resId) {
		mBackground = resId;
	}

	int getBackground() {
		return mBackground;
	}

	public void setWidth(int width) {
		mWidth = width;
	}

	int getWidth() {
		return mWidth;
	}

	public void setTitle(String title) {
		mTitle = title;
	}

	String getTitle() {
		return mTitle;
	}

	/** In sp. */
	public void setTitleSize(int size) {
		mTitleSize = size;
	}

	int getTitleSize() {
		return mTitleSize;
	}

	public void setTitleColor(int color) {
		mTitleColor = color;
	}

	int getTitleColor() {
		return mTitleColor;
	}
}
