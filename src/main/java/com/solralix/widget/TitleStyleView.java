package com.solralix.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/**
 * A screen's title bar, whose colour the screen can set.
 */
public class TitleStyleView extends RelativeLayout {

	public TitleStyleView(Context context) {
		super(context);
	}

	public TitleStyleView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setColor(int color) {
		setBackgroundColor(color);
	}
}
