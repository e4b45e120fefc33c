package com.solralix.local;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;

import com.solralix.x585.SolraLixDragonApp;

/**
 * Version bookkeeping in the preferences file "update_version": the version whose update hint the
 * user has seen, and whether the picture page's more-menu was ever shown.
 */
public class UpdateVersionSp {

	private static final String SP_NAME = "update_version";
	private static final String KEY_VERSION = "version";
	private static final String KEY_DETAIL_MORE = "detail_more_opened";

	private static SharedPreferences sp;

	public static void initUpdateVersionSp() {
		sp = SolraLixDragonApp.app.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
	}

	private static SharedPreferences sp() {
		if (sp == null) {
			initUpdateVersionSp();
		}
		return sp;
	}

	/** The installed version name, "" when it can't be read. */
	public static String getVersionName() {
		try {
			return SolraLixDragonApp.app.getPackageManager()
					.getPackageInfo(SolraLixDragonApp.app.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			return "";
		}
	}

	public static void setVersion(String version) {
		sp().edit().putString(KEY_VERSION, version).commit();
	}

	/** True only the first time it is asked: the first-open icon shows once. */
	public static boolean isFirstOpenDetailMoreMenu() {
		boolean first = !sp().getBoolean(KEY_DETAIL_MORE, false);
		if (first) {
			sp().edit().putBoolean(KEY_DETAIL_MORE, true).commit();
		}
		return first;
	}
}
