package com.solralix.x585.utils;

import android.view.View;

import com.solralix.local.AppConfig;
import com.solralix.x585.SolraLixDragonApp;

/**
 * Screens of a self-made ("DIY") star app lack some entries of the main and the built-in apps:
 * those views are hidden there, and the row that moves to the top gets the top background.
 */
public class DIYAppUtil {

	/** Any build whose manifest pid is neither the main app 133 nor one of AppConfig's built-in apps. */
	public static boolean isDIYApp() {
		String pid = SolraLixDragonApp.metedataPid;
		return pid != null && !pid.equals("133") && !pid.equals(AppConfig.DEFAULT_INTERNATIONAL_APPID)
				&& !pid.equals(AppConfig.DEFAULT_FOOTBALL_STARS_APPID) && !pid.equals(AppConfig.DEFAULT_TEST_APPID);
	}

	public static void setViewGone(View view) {
		if (view != null && isDIYApp()) {
			view.setVisibility(View.GONE);
		}
	}

	public static void setViewBack(View view, int resId) {
		if (view != null && isDIYApp()) {
			view.setBackgroundResource(resId);
		}
	}
}
