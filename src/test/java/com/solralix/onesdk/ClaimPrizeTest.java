package com.solralix.onesdk;

import static com.solralix.onesdk.OneBabyHelp.buy;
import static com.solralix.onesdk.OneBabyHelp.get;
import static com.solralix.onesdk.OneBabyHelp.id;
import static com.solralix.onesdk.OneBabyHelp.signIn;
import static com.solralix.onesdk.OneBabyHelp.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;

import com.solralix.onesdk.request.impl.SnatchInfoRequest;
import com.solralix.server.ServerRule;

import org.json.JSONObject;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ClaimPrizeTest {

	@ClassRule
	public static ServerRule server = new ServerRule();

	/** The win pop-up of issue gsid as my records open it (OneBabyFragment.getMyLuckSnatchinfo), from the server's answer. */
	public static Intent winPopUp(JSONObject me, int gsid) throws Exception {
		SnatchInfoRequest lucky = new SnatchInfoRequest(SnatchInfoRequest.REQUEST_VALUE_SNATCHINFO_ONEBABY);
		lucky.parse(get("api.snatchshop.example/v/goodsissue/ismylucky.json?gsid=" + gsid + "&uid=" + me.optString("uid")
				+ "&token=" + me.optString("token")));
		assertEquals(me.optString("uid"), lucky.getSnatchInfo().getLuckyUser().getSnatchUserInfo().getUid());
		Bundle data = new Bundle();
		data.putParcelable("snatch_commodity", lucky.getSnatchInfo());
		data.putParcelable("order_info", lucky.getOrderInfo());
		return new Intent(RuntimeEnvironment.getApplication(), PopActivity.class).putExtra("pop_type", 1).putExtra("pop_bundle", data);
	}

	/**
	 * I win the earphones (real goods) and the phone bill (a virtual prize): the pop-up shows my
	 * lucky number; claiming the goods opens the address order, the phone bill its top-up page.
	 */
	@Test
	public void winPopUpsLeadToTheirOrders() throws Exception {
		ServerRule.wifi();
		server.state().seed.getJSONObject("onesdk").put("countdownMs", 0);
		JSONObject me = signIn();
		server.state().credit(me.optString("uid"), "balance", 250);
		buy(me, 3, 200);
		buy(me, 2, 50);

		PopActivity goods = Robolectric.buildActivity(PopActivity.class, winPopUp(me, 3)).setup().get();
		String shown = texts(goods.getWindow().getDecorView());
		String lucky = "";
		for (JSONObject issue : server.state().table("onesdkIssues", java.util.ArrayList<JSONObject>::new)) {
			lucky = issue.optInt("id") == 3 ? issue.optString("luckyNum") : lucky;
		}
		assertTrue(shown, shown.contains("蓝牙耳机") && lucky.length() == 8 && shown.contains(lucky));
		goods.findViewById(id("com_solralix_onesdk_sure_order")).performClick();
		Intent order = shadowOf(goods).getNextStartedActivity();
		assertEquals(UserActivity.class.getName(), order.getComponent().getClassName());
		assertEquals("order_commodity_fragment", order.getStringExtra("fragment_name"));
		assertTrue(goods.isFinishing());

		PopActivity bill = Robolectric.buildActivity(PopActivity.class, winPopUp(me, 2)).setup().get();
		bill.findViewById(id("com_solralix_onesdk_sure_order")).performClick();
		Intent page = shadowOf(bill).getNextStartedActivity();
		assertEquals(UserActivity.class.getName(), page.getComponent().getClassName());
		assertEquals(UserActivity.RECHARAGE_FRAGMENT, page.getStringExtra(UserActivity.KEY_FRAGMENT_NAME));
		assertTrue(bill.isFinishing());
	}
}
