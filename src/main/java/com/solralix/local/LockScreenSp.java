package com.solralix.local;

import android.content.Context;
import android.content.SharedPreferences;

import com.solralix.x585.SolraLixDragonApp;

/**
 * The lock screen's data: the circle icon of the current app (sent by the square's init answer)
 * and the preferences file "lock_screen"; logging out clears both.
 */
public class LockScreenSp {

	public static String DEFAULT_CIRCLE_ICON = "";

	private static final String SP_NAME = "lock_screen";

	private static SharedPreferences sp;

	public static void initLockScreenSp() {
		sp = SolraLixDragonApp.app.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
	}

	public static void clearLockScreenData() {
		if (sp == null) {
			initLockScreenSp();
		}
		sp.edit().clear().commit();
		DEFAULT_CIRCLE_ICON = "";
	}
}
