package com.solralix.sdk.util.pickerview.lib;

import android.content.Context;

public class DensityUtil {

	/** Pixels for dpValue density-independent pixels on this screen, rounded. */
	public static int dip2px(Context context, float dpValue) {
		final float scale = context.getResources().getDisplayMetrics().density;
		return (int) (dpValue * scale + 0.5f);
	}
}
