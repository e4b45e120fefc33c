package com.solralix.x585.http.task;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.solralix.server.ServerRule;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class BuyEmojiTaskTest {

	@Rule
	public ServerRule server = new ServerRule();

	@Test
	public void aPackIsRefusedUntilTheCoinsCoverItsPriceThenPaidFromThem() throws Exception {
		String uid = TaskAccounts.signIn("460000000000003");
		JSONObject account = server.state().accounts.get(uid);

		TaskAccounts.run(new BuyEmojiTask(RuntimeEnvironment.getApplication(), "9001"));
		assertEquals("米不够，请先充值", ShadowToast.getTextOfLatestToast());
		assertNull(account.optJSONArray("aimojis"));

		server.state().credit(uid, "xcoinRest", 80);
		TaskAccounts.run(new BuyEmojiTask(RuntimeEnvironment.getApplication(), "9001"));
		assertEquals("购买成功", ShadowToast.getTextOfLatestToast());
		assertEquals(30, account.optInt("xcoinRest"));
		assertEquals("9001", account.getJSONArray("aimojis").getString(0));
	}
}
