package com.solralix.local;

import android.content.Context;
import android.content.SharedPreferences;

import com.solralix.x585.SolraLixDragonApp;

/**
 * Address of the splash picture the server last named, in the preferences file "splash"; "" until
 * one was named.
 */
public class SplashSp {

	private static final String SP_NAME = "splash";
	private static final String KEY_URL = "splash_url";

	private static SharedPreferences sp;

	public static void getSplashsp() {
		sp = SolraLixDragonApp.app.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
	}

	private static SharedPreferences sp() {
		if (sp == null) {
			getSplashsp();
		}
		return sp;
	}

	public static String getSplash() {
		return sp().getString(KEY_URL, "");
	}

	public static void setSplashUrl(String url) {
		sp().edit().putString(KEY_URL, url).commit();
	}
}
