package com.solralix.x585;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

/**
 * Runs a job that needs a signed-in user. The app itself runs on an anonymous device account; a
 * job given to login runs at once for a registered user, else it waits in l while FirstActivity
 * signs the user in, and that screen (or the SNS login it starts) runs it on success. bindPhone
 * does the same for a bound phone number through LoginMoneyTreeActivity and mobileL.
 */
public class LoginHelper {

	/** The job to run after a successful login; whoever completes the login runs it once and clears it. */
	public static View.OnClickListener l;
	/** The job to run after the phone number is bound. */
	public static View.OnClickListener mobileL;
	/** Run when an SNS login fails. */
	public static View.OnClickListener errl;
	/** Run after an SNS login, besides l. */
	public static View.OnTouchListener t;
	/** Whether an SNS login also downloads the stickers again. */
	public static boolean isDownMotion = false;

	/** The request code of the login screen, which the screens that wait for it check. */
	public static final int LOGIN_REQUEST = 1;

	public static void login(Activity activity, View.OnClickListener listener) {
		login(activity, -1, listener, false);
	}

	/** As login, with FirstActivity offering only the given SNS (0 leaves only Sina). */
	public static void login(Activity activity, int snsid, View.OnClickListener listener) {
		login(activity, snsid, listener, false);
	}

	/** As login, for the main app (pid 133). */
	public static void loginMain(Activity activity, View.OnClickListener listener) {
		login(activity, -1, listener, true);
	}

	private static void login(Activity activity, int snsid, View.OnClickListener listener, boolean mainApp) {
		if (SolraLixDragonApp.user.getHasRegist() != 0) {
			if (listener != null) {
				listener.onClick(null);
			}
			return;
		}
		l = listener;
		Intent intent = new Intent(activity, FirstActivity.class);
		intent.putExtra("main_app", mainApp);
		intent.putExtra("onesns", snsid);
		activity.startActivityForResult(intent, LOGIN_REQUEST);
	}

	/** Signs in one more account from the account list, whatever the current one is. */
	public static void addAccount(Activity activity, boolean mainApp, View.OnClickListener listener) {
		l = listener;
		Intent intent = new Intent(activity, FirstActivity.class);
		intent.putExtra("main_app", mainApp);
		activity.startActivityForResult(intent, AccountNumManage.ACC_REQUIST);
	}

	/** Runs the job at once when the user has a phone number, else after LoginMoneyTreeActivity binds one. */
	public static void bindPhone(Activity activity, View.OnClickListener listener) {
		// the phone login marks the user mobileBinding; a login answer gives the number itself
		if (SolraLixDragonApp.user.isMobileBinding() || !TextUtils.isEmpty(SolraLixDragonApp.user.getMobile())) {
			if (listener != null) {
				listener.onClick(null);
			}
			return;
		}
		mobileL = listener;
		activity.startActivity(new Intent(activity, LoginMoneyTreeActivity.class));
	}
}
