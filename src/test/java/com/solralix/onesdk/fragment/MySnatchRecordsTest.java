package com.solralix.onesdk.fragment;

import static com.solralix.onesdk.OneBabyHelp.buy;
import static com.solralix.onesdk.OneBabyHelp.id;
import static com.solralix.onesdk.OneBabyHelp.signIn;
import static com.solralix.onesdk.OneBabyHelp.texts;
import static com.solralix.server.ServerRule.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.solralix.onesdk.OneBabyMainActivity;
import com.solralix.onesdk.PopActivity;
import com.solralix.onesdk.entity.SnatchInfo;
import com.solralix.server.LocalServer;
import com.solralix.server.ServerRule;

import in.srain.cube.views.ptr.PtrFrameLayout;
import org.json.JSONObject;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class MySnatchRecordsTest {

	@ClassRule
	public static ServerRule server = new ServerRule();

	private static String rows(ListView list) {
		StringBuilder all = new StringBuilder();
		for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
			all.append(texts(list.getAdapter().getView(i, null, list))).append('\n');
		}
		return all.toString();
	}

	/**
	 * Home → mine → my snatch records: all three issues I joined; under way the running one and the
	 * one counting down to its draw; published the one drawn, which I won, and its win pop-up opens;
	 * the running one's detail page opens the pay page to snatch it again.
	 */
	@Test
	public void recordsByTabAndTheWinPopUp() throws Exception {
		ServerRule.wifi();
		JSONObject onesdk = server.state().seed.getJSONObject("onesdk");
		JSONObject me = signIn();
		server.state().credit(me.optString("uid"), "balance", 255);
		onesdk.put("countdownMs", 0);
		buy(me, 2, 50); // the phone bill: sold out and drawn at once, I win it
		onesdk.put("countdownMs", 600000);
		buy(me, 3, 200); // the earphones: sold out, drawn in 10 minutes
		buy(me, 1, 5); // the phone: running

		Intent home = new Intent(RuntimeEnvironment.getApplication(), OneBabyMainActivity.class)
				.putExtra("bundle", new Bundle()).putExtra("fragment", CommodityFragment.class);
		OneBabyMainActivity main = Robolectric.buildActivity(OneBabyMainActivity.class, home).setup().get();
		main.findViewById(id("com_solralix_onesdk_title_img")).performClick();
		waitFor(() -> main.findViewById(id("com_solralix_onesdk_my_votes")) != null);
		synchronized (LocalServer.class) { // my records, left before the server answers
			main.findViewById(id("com_solralix_onesdk_my_votes")).performClick();
			ShadowLooper.idleMainLooper();
			assertNotNull(main.findViewById(id("com_solralix_onesdk_user_baby_list")));
			main.onBackPressed();
		}
		main.findViewById(id("com_solralix_onesdk_my_votes")).performClick();
		waitFor(() -> main.findViewById(id("com_solralix_onesdk_user_baby_list")) != null);

		// my lucky results: the win I have not seen yet pops up on the next visit
		waitFor(() -> shadowOf(main).peekNextStartedActivity() != null);
		Intent pop = shadowOf(main).getNextStartedActivity();
		assertEquals(PopActivity.class.getName(), pop.getComponent().getClassName());
		SnatchInfo won = pop.getBundleExtra("pop_bundle").getParcelable("snatch_commodity");
		assertEquals("502", won.getGoodsId());

		ListView all = (ListView) main.findViewById(id("com_solralix_onesdk_user_baby_list"));
		waitFor(() -> rows(all).split("\n").length == 3);
		String shown = rows(all);
		assertTrue(shown, shown.contains("智能手机") && shown.contains("50元话费") && shown.contains("蓝牙耳机"));

		main.findViewById(id("com_solralix_onesdk_commodity_tab_underway")).performClick();
		ListView underway = (ListView) main.findViewById(id("com_solralix_onesdk_baby_list_underway"));
		waitFor(() -> rows(underway).split("\n").length == 2);
		shown = rows(underway);
		assertTrue(shown, shown.contains("智能手机") && shown.contains("蓝牙耳机") && !shown.contains("50元话费"));
		assertTrue(shown, shown.matches("(?s).*蓝牙耳机.*\\d\\d:\\d\\d:\\d\\d.*")); // the sold-out one counts down to its draw

		main.findViewById(id("com_solralix_onesdk_commodity_tab_publish")).performClick();
		ListView published = (ListView) main.findViewById(id("com_solralix_onesdk_baby_list_publish"));
		waitFor(() -> rows(published).contains("50元话费"));
		shown = rows(published);
		assertTrue(shown, shown.contains(me.optString("nick")) && !shown.contains("智能手机"));
		// a refresh of all that answers once the published tab is back stays out of the published list
		main.findViewById(id("com_solralix_onesdk_commodity_tab_all")).performClick();
		PtrFrameLayout pull = (PtrFrameLayout) main.findViewById(id("com_solralix_onesdk_baby_list_all_PtrFrameLayout"));
		synchronized (LocalServer.class) {
			pull.autoRefresh();
			main.findViewById(id("com_solralix_onesdk_commodity_tab_publish")).performClick();
		}
		ServerRule.runClockUntil(() -> !pull.isRefreshing());
		assertFalse(rows(published), rows(published).contains("智能手机"));

		// the running phone's detail page: snatching it again opens the pay page
		for (int i = 0; i < all.getAdapter().getCount(); i++) {
			View row = all.getAdapter().getView(i, null, all);
			if (texts(row).contains("智能手机")) {
				row.performClick();
			}
		}
		waitFor(() -> main.findViewById(id("com_solralix_onesdk_start_new_snatch")) != null);
		main.findViewById(id("com_solralix_onesdk_start_new_snatch")).performClick();
		waitFor(() -> main.getSupportFragmentManager().findFragmentById(id("com_solralix_onesdk_container")) instanceof PayFragment);
	}
}
