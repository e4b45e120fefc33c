package com.solralix.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * A list row that remembers the index of the item it shows in its adapter's data, since the
 * list's own positions also count headers and grouped rows.
 */
public class CustomItemView extends LinearLayout {
	private int index;

	public CustomItemView(Context context) {
		super(context);
	}

	public CustomItemView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public int getIndex() {
		return index;
	}

	public void setIndex(int index) {
		this.index = index;
	}
}
