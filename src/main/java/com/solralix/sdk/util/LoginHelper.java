package com.solralix.sdk.util;

import android.app.Activity;
import android.content.Intent;

import com.solralix.sdk.moneytree.LoginActivity;
import com.solralix.sdk.moneytree.solraLixAgent;

/**
 * Runs a MoneyTree action that needs a signed-in user: at once when the user is logged in, else
 * after MoneyTree's LoginActivity has logged one in (it calls callback()).
 */
public class LoginHelper {

	public static LoginCallback loginCallback = null;

	public static void callback() {
		if (loginCallback != null) {
			LoginCallback ca = loginCallback;
			loginCallback = null;
			ca.loginCallback();
		}
	}

	public static void login(Activity context, LoginCallback ca) {
		if (solraLixAgent.user == null || solraLixAgent.user.isLogin == 0) {
			loginCallback = ca;
			Intent intent = new Intent(context, LoginActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			context.startActivity(intent);
		} else if (ca != null) {
			ca.loginCallback();
		}
	}

	public interface LoginCallback {
		public void loginCallback();
	}
}
