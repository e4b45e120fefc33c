package com.solralix.local;

import android.content.Context;
import android.content.SharedPreferences;

import com.solralix.x585.SolraLixDragonApp;

/**
 * The menu bar colour of the current app: set by the square's init answer (COLOR_NET, then
 * getSkinsp keeps it in the preferences file "skin"), and reset when the user switches app.
 */
public class SkinSp {

	public static String COLOR_NET = "";

	private static final String SP_NAME = "skin";
	private static final String KEY_COLOR = "color";

	/** Keeps COLOR_NET when the server sent one, otherwise restores the kept colour. */
	public static void getSkinsp() {
		SharedPreferences sp = SolraLixDragonApp.app.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
		if (COLOR_NET != null && COLOR_NET.length() > 0) {
			sp.edit().putString(KEY_COLOR, COLOR_NET).commit();
		} else {
			COLOR_NET = sp.getString(KEY_COLOR, "");
		}
	}

	public static void resetColor() {
		COLOR_NET = "";
		SolraLixDragonApp.app.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE).edit().remove(KEY_COLOR).commit();
	}
}
