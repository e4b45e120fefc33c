package com.solralix.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * The place an advert is shown in; it holds whatever advert view is added to it.
 */
public class AdvertShowView extends FrameLayout {

	public AdvertShowView(Context context) {
		super(context);
	}

	public AdvertShowView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
