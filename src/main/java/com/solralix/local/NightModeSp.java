package com.solralix.local;

import android.content.Context;
import android.content.SharedPreferences;

import com.solralix.x585.SolraLixDragonApp;

/**
 * Whether the screens are dimmed for night reading, kept in the preferences file "night_mode".
 */
public class NightModeSp {

	private static final String SP_NAME = "night_mode";
	private static final String KEY_NIGHT = "night_mode";

	private static SharedPreferences sp;

	public static void getNightModeSp() {
		sp = SolraLixDragonApp.app.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
	}

	public static boolean getNightMode() {
		if (sp == null) {
			getNightModeSp();
		}
		return sp.getBoolean(KEY_NIGHT, false);
	}
}
