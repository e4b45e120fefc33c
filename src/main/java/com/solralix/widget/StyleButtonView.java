package com.solralix.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;

/**
 * The indicator bar under a tab title: a filled bar of the width and height set on it.
 */
public class StyleButtonView extends View {
	private int width;
	private int height;

	public StyleButtonView(Context context) {
		this(context, null);
	}

	public StyleButtonView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setBackgroundColor(Color.parseColor("#ff4f6d"));
	}

	public void setWidth(int width) {
		this.width = width;
		requestLayout();
	}

	public void setHeight(int height) {
		this.height = height;
		requestLayout();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
	}
}
