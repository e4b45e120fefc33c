package com.solralix.sdk.moneytree;

import static org.junit.Assert.assertEquals;

import com.solralix.sdk.moneytree.db.UserInfoManager;
import com.solralix.sdk.moneytree.entity.UserInfo;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SolraLixAgentUserTest {

	@Test
	public void theLoggedInUserIsKeptInOneRowAndComesBackOnTheNextStart() throws Exception {
		solraLixAgent.load(RuntimeEnvironment.getApplication());
		UserInfo user = new UserInfo();
		user.parseThis(new JSONObject("{uid:'u7', token:'t1', nick:'小树', mobile:'13800000007'}"));
		user.isLogin = UserInfo.LOGIN;
		UserInfoManager.getInstance().updateUserInfo(user);
		user.parseThis(new JSONObject("{uid:'u7', token:'t2', nick:'小树', mobile:'13800000007'}"));
		UserInfoManager.getInstance().updateUserInfo(user);

		solraLixAgent.user = new UserInfo();
		solraLixAgent.load(RuntimeEnvironment.getApplication());

		assertEquals("u7", solraLixAgent.user.getUid());
		assertEquals("t2", solraLixAgent.user.getToken());
		assertEquals(UserInfo.LOGIN, solraLixAgent.user.isLogin);
		assertEquals(1, UserInfoManager.getInstance().updateUserInfo(solraLixAgent.user));

		solraLixAgent.logoutUserInfo();
		assertEquals(UserInfo.LOGOUT, UserInfoManager.getInstance().getUserInfo().isLogin);
		assertEquals("", UserInfoManager.getInstance().getUserInfo().getUid());
	}
}
