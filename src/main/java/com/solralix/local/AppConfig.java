package com.solralix.local;

import android.content.Context;
import android.content.SharedPreferences;

import com.solralix.x585.SolraLixDragonApp;

/**
 * Which star app the pack shows (its app id) and the last app and square id the user opened, kept
 * in the preferences file "app_config". The main app (pid 133) reopens the last app it showed.
 */
public class AppConfig {

	/** Built-in apps that open their own main board instead of the square. */
	public static final String DEFAULT_INTERNATIONAL_APPID = "2001";
	public static final String DEFAULT_FOOTBALL_STARS_APPID = "2002";
	public static final String DEFAULT_TEST_APPID = "2003";

	private static final String SP_NAME = "app_config";
	private static final String KEY_APPID = "appid";
	private static final String KEY_LAST_APPID = "last_appid";
	private static final String KEY_LAST_SID = "last_sid";

	private static SharedPreferences sp;

	public static void getAppConfig() {
		sp = SolraLixDragonApp.app.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
	}

	private static SharedPreferences sp() {
		if (sp == null) {
			getAppConfig();
		}
		return sp;
	}

	public static void setAppId(String appid) {
		sp().edit().putString(KEY_APPID, appid).commit();
	}

	public static void setLastIds(String appid, String sid) {
		sp().edit().putString(KEY_LAST_APPID, appid).putString(KEY_LAST_SID, sid).commit();
	}

	/** The app last opened; before any, the one last set, else the pack's own pid. */
	public static String getLastAppId() {
		String last = sp().getString(KEY_LAST_APPID, null);
		if (last == null || last.length() == 0) {
			last = sp().getString(KEY_APPID, SolraLixDragonApp.metedataPid);
		}
		return last;
	}

	public static String getLastSid() {
		return sp().getString(KEY_LAST_SID, "");
	}
}
