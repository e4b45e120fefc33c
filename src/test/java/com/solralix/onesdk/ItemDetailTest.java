package com.solralix.onesdk;

import static com.solralix.onesdk.OneBabyHelp.buy;
import static com.solralix.onesdk.OneBabyHelp.id;
import static com.solralix.onesdk.OneBabyHelp.signIn;
import static com.solralix.onesdk.OneBabyHelp.texts;
import static com.solralix.server.ServerRule.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.solralix.onesdk.fragment.CommodityFragment;
import com.solralix.onesdk.fragment.SnatchLuckerListFragment;
import com.solralix.onesdk.fragment.SunCommodityFragment;
import com.solralix.server.ServerRule;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.json.JSONObject;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ItemDetailTest {

	@ClassRule
	public static ServerRule server = new ServerRule();

	/**
	 * An item tapped on the home list: its running issue with who bought in, my numbers, the last
	 * issue's winner leading to the past winners, and the show-off posts.
	 */
	@Test
	public void detailShowsBuyersMyNumbersWinnersAndPosts() throws Exception {
		ServerRule.wifi();
		JSONObject onesdk = server.state().seed.getJSONObject("onesdk");
		onesdk.put("countdownMs", 0); // a sold-out issue is drawn at once
		// into the posts table itself: the other test's pages may have read the seed's posts already
		server.state().table("onesdkSuns", java.util.ArrayList<JSONObject>::new).add(new JSONObject().put("id", 1).put("goodsId", "502").put("issue", 1).put("userName", "晒单用户")
				.put("description", "话费秒到账").put("commodityName", "50元话费").put("pids", "2").put("createTime", System.currentTimeMillis()));
		JSONObject me = signIn();
		server.state().credit(me.optString("uid"), "balance", 52);
		buy(me, 2, 50); // issue 1 of the phone bill sells out and is drawn: I win it; issue 2 (id 4) starts
		JSONObject other = server.state().newAccount(new JSONObject());
		server.state().credit(other.optString("uid"), "balance", 3);
		buy(other, 4, 3);
		buy(me, 4, 2);

		CommodityDetailActivity activity = openItem("50元话费");
		View last = activity.findViewById(id("com_solralix_onesdk_rl_last"));
		waitFor(() -> last.getVisibility() == View.VISIBLE && texts(activity.findViewById(id("com_solralix_onesdk_ll_users"))).contains(other.optString("nick")));
		assertTrue(texts(last), texts(last).contains(me.optString("nick")));
		// the running issue's bar: 5 of its 50 numbers are sold, so the track beyond a tenth stays grey
		View bar = activity.findViewById(id("com_solralix_onesdk_prb_degree"));
		Bitmap drawn = Bitmap.createBitmap(200, 10, Bitmap.Config.ARGB_8888);
		bar.layout(0, 0, 200, 10);
		bar.draw(new Canvas(drawn));
		assertEquals(Color.parseColor("#E5E5E5"), drawn.getPixel(100, 5));

		activity.findViewById(id("com_solralix_onesdk_show_my_nums")).performClick();
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null
				&& ShadowAlertDialog.getLatestAlertDialog().findViewById(id("com_solralix_onesdk_user_luck_num")) != null);
		ListView mine = (ListView) ShadowAlertDialog.getLatestAlertDialog().findViewById(id("com_solralix_onesdk_user_luck_num"));
		String numbers = "";
		for (int i = 0; i < mine.getAdapter().getCount(); i++) {
			numbers += texts(mine.getAdapter().getView(i, null, mine));
		}
		assertTrue(numbers, numbers.contains("10000004") && numbers.contains("10000005") && !numbers.contains("10000003"));

		last.performClick();
		Intent winners = shadowOf(activity).getNextStartedActivity();
		assertEquals(SnatchLuckerListFragment.class, winners.getSerializableExtra("fragment"));
		ActivityController<StubActivity> winnersPage = Robolectric.buildActivity(StubActivity.class, winners).setup();
		ListView luckers = (ListView) winnersPage.get().findViewById(id("com_solralix_onesdk_luck_user_list"));
		waitFor(() -> luckers.getAdapter() != null && rows(luckers).getCount() > 0); // rows, not the load-more footer
		String winner = texts(luckers.getAdapter().getView(0, null, luckers));
		assertTrue(winner, winner.contains(me.optString("nick")));
		winnersPage.recreate(); // rebuilt by the system, the page lists the winners again
		ListView rebuilt = (ListView) winnersPage.get().findViewById(id("com_solralix_onesdk_luck_user_list"));
		waitFor(() -> rebuilt.getAdapter() != null && rows(rebuilt).getCount() > 0);

		View suns = activity.findViewById(id("com_solralix_onesdk_ll_suns"));
		waitFor(() -> suns.getVisibility() == View.VISIBLE);
		suns.performClick();
		Intent posts = shadowOf(activity).getNextStartedActivity();
		assertEquals(SunCommodityFragment.class, posts.getSerializableExtra("fragment"));
		ActivityController<StubActivity> postsPage = Robolectric.buildActivity(StubActivity.class, posts).setup();
		ListView postList = (ListView) postsPage.get().findViewById(id("com_solralix_onesdk_sun_order_list"));
		waitFor(() -> postList.getAdapter() != null && rows(postList).getCount() > 0);
		assertTrue(texts(postList.getAdapter().getView(0, null, postList)).contains("话费秒到账"));
		// rebuilt by the system (its fragment too), the page shows the item's posts again
		postsPage.recreate();
		ListView again = (ListView) postsPage.get().findViewById(id("com_solralix_onesdk_sun_order_list"));
		waitFor(() -> again.getAdapter() != null && rows(again).getCount() > 0);
		assertTrue(texts(again.getAdapter().getView(0, null, again)).contains("话费秒到账"));
	}

	/** A sold-out item's counting-down issue, tapped on the item's page, opens that issue with its rules page. */
	@Test
	public void countingDownIssueOpensWithItsRules() throws Exception {
		ServerRule.wifi();
		server.state().seed.getJSONObject("onesdk").put("countdownMs", 180000);
		JSONObject me = signIn();
		server.state().credit(me.optString("uid"), "balance", 200);
		buy(me, 3, 200); // issue 1 of the earphones sells out and counts down

		CommodityDetailActivity activity = openItem("蓝牙耳机");
		ViewGroup runs = (ViewGroup) activity.findViewById(id("com_solralix_onesdk_ll_running"));
		waitFor(() -> runs.getVisibility() == View.VISIBLE);
		assertEquals(1, runs.getChildCount());
		assertTrue(texts(runs), texts(runs).contains("您已参与了200人次"));
		runs.getChildAt(0).performClick();
		StubActivity issuePage = Robolectric.buildActivity(StubActivity.class, shadowOf(activity).getNextStartedActivity()).setup().get();
		View rule = issuePage.findViewById(id("com_solralix_onesdk_action_view"));
		waitFor(() -> texts(issuePage.getWindow().getDecorView()).contains("第0001期") && texts(issuePage.getWindow().getDecorView()).contains(me.optString("nick")));
		rule.performClick();
		UserActivity rulePage = Robolectric.buildActivity(UserActivity.class, shadowOf(issuePage).getNextStartedActivity()).setup().get();
		String url = shadowOf(findWebView(rulePage.getWindow().getDecorView())).getLastLoadedUrl();
		try (InputStream in = new URL(url).openStream()) {
			assertTrue(url, new String(in.readAllBytes(), StandardCharsets.UTF_8).contains("第1期 开奖规则"));
		}
	}

	/** Opens OneBaby's home and taps the item named name. */
	static CommodityDetailActivity openItem(String name) throws Exception {
		Intent home = new Intent(RuntimeEnvironment.getApplication(), OneBabyMainActivity.class)
				.putExtra("bundle", new Bundle()).putExtra("fragment", CommodityFragment.class);
		OneBabyMainActivity main = Robolectric.buildActivity(OneBabyMainActivity.class, home).setup().get();
		ListView list = (ListView) main.findViewById(id("com_solralix_onesdk_commodity_list"));
		ListAdapter items = rows(list);
		waitFor(() -> items.getCount() > 0);
		ViewGroup row = (ViewGroup) items.getView(0, null, list);
		View cell = null;
		for (int i = 0; i < row.getChildCount(); i++) {
			cell = texts(row.getChildAt(i)).contains(name) ? row.getChildAt(i) : cell;
		}
		cell.performClick();
		Intent detail = shadowOf(main).getNextStartedActivity();
		assertEquals(CommodityDetailActivity.class.getName(), detail.getComponent().getClassName());
		return Robolectric.buildActivity(CommodityDetailActivity.class, detail).setup().get();
	}

	/** The list's own rows, without its header and footer views. */
	static ListAdapter rows(ListView list) {
		return ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
	}

	static WebView findWebView(View view) {
		for (int i = 0; !(view instanceof WebView) && view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			WebView found = findWebView(((ViewGroup) view).getChildAt(i));
			if (found != null) {
				return found;
			}
		}
		return view instanceof WebView ? (WebView) view : null;
	}
}
