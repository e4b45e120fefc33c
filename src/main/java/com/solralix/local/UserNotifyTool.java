package com.solralix.local;

import android.content.Context;
import android.content.SharedPreferences;

import com.solralix.x585.SolraLixDragonApp;

/**
 * The badges of the current account kept in the preferences file "user_notify": new-find tips,
 * visitor counts and the unread-apps number. They are cleared when the account or app changes.
 */
public class UserNotifyTool {

	private static final String SP_NAME = "user_notify";
	private static final String KEY_FIND_TIPS = "find_tips";
	private static final String KEY_VISITOR = "visitor_count";
	private static final String KEY_UNREAD_APPS = "unread_apps_num";

	private static SharedPreferences sp;

	public static void initUserNotifySp() {
		sp = SolraLixDragonApp.app.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
	}

	private static SharedPreferences sp() {
		if (sp == null) {
			initUserNotifySp();
		}
		return sp;
	}

	public static void clearFindTips() {
		sp().edit().remove(KEY_FIND_TIPS).commit();
	}

	public static void clearVisitorSp() {
		sp().edit().remove(KEY_VISITOR).commit();
	}

	public static void resetUnreadAppsNum() {
		sp().edit().putInt(KEY_UNREAD_APPS, 0).commit();
	}
}
