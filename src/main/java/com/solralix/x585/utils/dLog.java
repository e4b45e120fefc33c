package com.solralix.x585.utils;

import android.util.Log;

/**
 * The app's log switch: d and i are written only while DEBUG is on (toggled from the settings and
 * about screens), errors are always written.
 */
public class dLog {

	public static boolean DEBUG = false;

	public static void d(String tag, String msg) {
		if (DEBUG) {
			Log.d(tag, String.valueOf(msg));
		}
	}

	public static void i(String tag, String msg) {
		if (DEBUG) {
			Log.i(tag, String.valueOf(msg));
		}
	}

	public static void e(String tag, String msg) {
		Log.e(tag, String.valueOf(msg));
	}

	public static void e(String tag, String msg, Throwable e) {
		Log.e(tag, String.valueOf(msg), e);
	}
}
