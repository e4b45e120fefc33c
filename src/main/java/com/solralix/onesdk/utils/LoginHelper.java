/*
 * Gates an action behind login. If the shared user is not logged in, it opens LoginActivity with a
 * slide animation and stores the caller's callback in a static field; otherwise it runs the
 * callback at once. A stored callback runs only when callback() is later called, and then it is
 * cleared.
 */
package com.solralix.onesdk.utils;

import android.app.Activity;
import android.content.Intent;

import com.solralix.onesdk.LoginActivity;
import com.solralix.onesdk.OneBabyApplication;

public class LoginHelper {
	
	/**
	 * Holds one callback at most; a second login call before callback() replaces the first.
	 */
	public static LoginCallback loginCallback = null;
	public static boolean hasLogin = false;
	
	public static void callback() {
		if (loginCallback != null) {
			loginCallback.loginCallback();
			// Cleared after running, so a repeated callback() does nothing.
			loginCallback = null;
		}
	}
	
	public static void login(Activity context, LoginCallback ca) {
		if (OneBabyApplication.user.isLogin == 0) {
			// A null ca leaves any earlier stored callback in place.
			if (ca != null) {
				loginCallback = ca;
			}
			Intent intent = new Intent(context, LoginActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			context.startActivity(intent);
			// Animation IDs are found by name and type through getResIdScript.
			int mCommon_anim_slide_bottom_in = OneBabyApplication.getResIdScript("com_solralix_onesdk_slide_bottom_in", "anim");
			int mCommon_anim_slide_up_out = OneBabyApplication.getResIdScript("com_solralix_onesdk_slide_up_out", "anim");
			context.overridePendingTransition(mCommon_anim_slide_bottom_in,
					mCommon_anim_slide_up_out);
		} else if (ca != null) {
			ca.loginCallback();
		}
	}
	
	public interface LoginCallback {
		public void loginCallback();
	}
	
}
