package com.solralix.sdk.moneytree;

import static com.solralix.server.ServerRule.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.solralix.sdk.R;
import com.solralix.server.ServerRule;
import com.solralix.x585.SolraLixDragonApp;

import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONObject;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MoneyTreeEntryTest {

	@ClassRule
	public static ServerRule server = new ServerRule();

	/**
	 * The host app's user logs in to MoneyTree by its uid: the server makes the MoneyTree account,
	 * ForwardActivity opens HomeActivity, and its goods (no goods chosen yet) load from the server.
	 */
	@Test
	public void hostUserLogsInAndTheGoodsLoad() throws Exception {
		ServerRule.wifi();
		ServerRule.awaitAccount();
		String hostUid = SolraLixDragonApp.user.getId();
		AtomicInteger answer = new AtomicInteger();
		solraLixAgent.login(hostUid, (message, code, mode) -> answer.set(mode == 1 ? code : -code));
		waitFor(() -> answer.get() != 0);
		assertEquals(200, answer.get());

		JSONObject account = null;
		for (JSONObject one : server.state().accounts.values()) {
			account = one.optString("otheruid").equals(hostUid) ? one : account;
		}
		assertNotNull(account);
		assertEquals(account.optString("uid"), solraLixAgent.user.getUid());
		assertEquals(account.optString("token"), solraLixAgent.user.getToken());

		ForwardActivity forward = Robolectric.buildActivity(ForwardActivity.class).setup().get();
		Intent next = shadowOf(forward).getNextStartedActivity();
		assertEquals(HomeActivity.class.getName(), next.getComponent().getClassName());
		HomeActivity home = Robolectric.buildActivity(HomeActivity.class, next).setup().get();
		GridView goods = (GridView) home.findViewById(R.id.gv_exchange_task);
		waitFor(() -> goods.getAdapter() != null && goods.getAdapter().getCount() > 0);
		// the page of three the server gives, in the seed's order
		assertEquals(3, goods.getAdapter().getCount());
		View first = goods.getAdapter().getView(0, null, goods);
		assertEquals("无线充电宝 10000毫安", ((TextView) first.findViewById(R.id.tv_exchange_head_des)).getText().toString());
	}
}
