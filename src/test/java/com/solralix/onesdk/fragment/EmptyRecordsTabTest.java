package com.solralix.onesdk.fragment;

import static com.solralix.onesdk.OneBabyHelp.buy;
import static com.solralix.onesdk.OneBabyHelp.id;
import static com.solralix.onesdk.OneBabyHelp.signIn;
import static com.solralix.onesdk.OneBabyHelp.texts;
import static com.solralix.server.ServerRule.waitFor;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.solralix.onesdk.CommodityDetailActivity;
import com.solralix.onesdk.OneBabyMainActivity;
import com.solralix.onesdk.StubActivity;
import com.solralix.server.LocalServer;
import com.solralix.server.ServerRule;

import org.json.JSONObject;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

/** My records' empty tab and its strip of goods; a class of its own, as it sells out an issue that MySnatchRecordsTest buys. */
@RunWith(RobolectricTestRunner.class)
public class EmptyRecordsTabTest {

	@ClassRule
	public static ServerRule server = new ServerRule();

	/** The row of list whose texts hold text, or null. */
	private static View row(AbsListView list, String text) {
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			View row = list.getAdapter().getView(i, null, list);
			if (texts(row).contains(text)) {
				return row;
			}
		}
		return null;
	}

	/**
	 * My records, opened before the home has its goods: the empty 揭晓 tab offers them once they come.
	 * After a record's detail page and back, the phone bill bought whole from that strip is drawn,
	 * and 揭晓 shows it without a pull.
	 */
	@Test
	public void theEmptyTabOffersTheHomesGoodsAndShowsOneBoughtThere() throws Exception {
		ServerRule.wifi();
		server.state().seed.getJSONObject("onesdk").put("countdownMs", 0);
		JSONObject me = signIn();
		server.state().credit(me.optString("uid"), "balance", 55);
		buy(me, 1, 5); // the phone: running
		Intent home = new Intent(RuntimeEnvironment.getApplication(), OneBabyMainActivity.class)
				.putExtra("bundle", new Bundle()).putExtra("fragment", CommodityFragment.class);
		OneBabyMainActivity main;
		synchronized (LocalServer.class) { // the home's goods come after my records are built
			main = Robolectric.buildActivity(OneBabyMainActivity.class, home).setup().get();
			main.findViewById(id("com_solralix_onesdk_title_img")).performClick();
			ShadowLooper.idleMainLooper();
			main.findViewById(id("com_solralix_onesdk_my_votes")).performClick();
			ShadowLooper.idleMainLooper();
		}
		GridView strip = (GridView) main.findViewById(id("com_solralix_onesdk_commodity_grid"));
		waitFor(() -> strip.getAdapter().getCount() == 3);
		assertTrue(strip.getLayoutParams().width > 0); // as wide as its goods

		ListView all = (ListView) main.findViewById(id("com_solralix_onesdk_user_baby_list"));
		waitFor(() -> row(all, "智能手机") != null);
		row(all, "智能手机").performClick();
		waitFor(() -> main.findViewById(id("com_solralix_onesdk_start_new_snatch")) != null);
		main.onBackPressed();
		ShadowLooper.idleMainLooper();
		main.findViewById(id("com_solralix_onesdk_commodity_tab_publish")).performClick();
		waitFor(() -> strip.isShown());

		while (shadowOf(main).getNextStartedActivity() != null) {
			// what the records page started before is passed over
		}
		row(strip, "50元话费").performClick();
		CommodityDetailActivity goods = Robolectric.buildActivity(CommodityDetailActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
		goods.findViewById(id("com_solralix_onesdk_go_snatch")).performClick();
		StubActivity pay = Robolectric.buildActivity(StubActivity.class, shadowOf(goods).getNextStartedActivity()).setup().get();
		TextView balance = (TextView) pay.findViewById(id("com_solralix_onesdk_user_balance"));
		waitFor(() -> balance.getText().toString().contains("50"));
		pay.findViewById(id("com_solralix_onesdk_snatch_tail")).performClick();
		pay.findViewById(id("com_solralix_onesdk_yu_e_pay")).performClick();
		pay.findViewById(id("com_solralix_onesdk_pay_lottery")).performClick();
		((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitFor(() -> pay.findViewById(id("com_solralix_onesdk_my_luck_num_layout")) != null);

		ListView published = (ListView) main.findViewById(id("com_solralix_onesdk_baby_list_publish"));
		waitFor(() -> row(published, "50元话费") != null);
	}
}
