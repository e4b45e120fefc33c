package com.solralix.local;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.solralix.x585.SolraLixDragonApp;
import com.solralix.x585.db.AppDB;
import com.solralix.x585.entity.ShowUserInfo;


import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AccountStoreTest {

	private static ShowUserInfo account(String uid, String token, String nick) {
		ShowUserInfo u = new ShowUserInfo();
		u.setId(uid);
		u.setToken(token);
		u.setNickname(nick);
		u.setHasRegist(1);
		return u;
	}

	/**
	 * The account signed in last is the one the app runs as after a restart, and the account
	 * manager lists every account with only that one active.
	 */
	@Test
	public void lastSignedInAccountIsRestoredAndTheOnlyActiveOne() {
		UserInfoSp.updateAcountInfoToDb(account("1001", "t-1001", "甲"));
		UserInfoSp.updateAcountInfoToDb(account("1002", "t-1002", "乙"));

		SolraLixDragonApp.user = new ShowUserInfo();
		SolraLixDragonApp.myuserid = "";
		SolraLixDragonApp.token = "";
		UserInfoSp.initAccoutFromDb();

		assertEquals("1002", SolraLixDragonApp.myuserid);
		assertEquals("t-1002", SolraLixDragonApp.token);
		assertEquals("乙", SolraLixDragonApp.user.getNickname());
		assertEquals(1, SolraLixDragonApp.user.getHasRegist());

		int active = 0;
		for (ShowUserInfo one : AppDB.getInstance().selectAccountNumsInfo()) {
			active += one.getActive();
			assertEquals(one.getId().equals("1002") ? 1 : 0, one.getActive());
		}
		assertEquals(1, active);
	}

	/** The new-fans bubble shows only when the count grew since the last look. */
	@Test
	public void newFansAreReportedOnlyWhenTheCountGrows() {
		AppDB db = AppDB.getInstance();
		assertTrue(db.checUnReadByUidAndType("1001", 1, 3));
		assertFalse(db.checUnReadByUidAndType("1001", 1, 3));
		assertTrue(db.checUnReadByUidAndType("1001", 1, 5));
		assertFalse(db.checUnReadByUidAndType("1001", 2, 0));
	}
}
