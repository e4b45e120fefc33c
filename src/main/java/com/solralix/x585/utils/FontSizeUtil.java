package com.solralix.x585.utils;

import android.util.TypedValue;
import android.widget.TextView;

import com.solralix.x585.SolraLixDragonApp;

/**
 * Picks a text size by screen: the small size on phones, the large one on pads (sp).
 */
public class FontSizeUtil {

	private static final int DEFAULT_SMALL = 15;
	private static final int DEFAULT_LARGE = 20;

	public static void setFontSize(TextView view) {
		setFontSize(view, DEFAULT_SMALL, DEFAULT_LARGE);
	}

	public static void setFontSize(TextView view, int small, int large) {
		if (view == null) {
			return;
		}
		view.setTextSize(TypedValue.COMPLEX_UNIT_SP, SolraLixDragonApp.ispad ? large : small);
	}
}
