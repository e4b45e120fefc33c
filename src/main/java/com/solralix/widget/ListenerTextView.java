/*
 * A TextView that only stores a RefreshInterface through a getter and setter; the class itself
 * never calls it.
 */
package com.solralix.widget;

import android.content.Context;
import android.widget.TextView;

import com.solralix.x585.fragments.RefreshInterface;

public class ListenerTextView extends TextView {
	
	
	RefreshInterface ri;
	
	public RefreshInterface getRi() {
		return ri;
	}

	public void setRi(RefreshInterface ri) {
		this.ri = ri;
	}

	public ListenerTextView(Context context) {
		super(context);

	}
}
