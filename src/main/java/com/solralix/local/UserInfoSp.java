package com.solralix.local;

import com.solralix.x585.SolraLixDragonApp;
import com.solralix.x585.db.AppDB;
import com.solralix.x585.entity.ShowUserInfo;

/**
 * The signed-in account across restarts. It is kept as the active row of the accounts table of
 * AppDB (the table the account manager lists) and put back into SolraLixDragonApp at start.
 */
public class UserInfoSp {

	public static void updateAcountInfoToDb(ShowUserInfo user) {
		if (user == null || user.getId() == null || user.getId().length() == 0) {
			return;
		}
		// the logins keep the new token in SolraLixDragonApp.token; the account is kept with it
		if (user == SolraLixDragonApp.user && SolraLixDragonApp.token != null) {
			user.setToken(SolraLixDragonApp.token);
		}
		AppDB.getInstance().updateAccountInfo(user);
	}

	/** Restores the account in use when the app last ran; without one the app stays anonymous. */
	public static void initAccoutFromDb() {
		ShowUserInfo user = AppDB.getInstance().selectActiveAccount();
		if (user != null) {
			SolraLixDragonApp.user = user;
			SolraLixDragonApp.myuserid = user.getId();
			SolraLixDragonApp.token = user.getToken();
		}
	}

	/** The test build restores the stored account the same way but never registers a new one. */
	public static void initAccountForTest() {
		initAccoutFromDb();
	}
}
