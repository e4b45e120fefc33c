package com.solralix.sdk.moneytree;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.webkit.WebView;
import android.widget.ListView;

import com.solralix.sdk.R;
import com.solralix.sdk.moneytree.entity.TaskInfo;
import com.solralix.server.LocalServer;
import com.solralix.server.ServerRule;

import java.time.Duration;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TaskTimingTest {

	@ClassRule
	public static ServerRule server = new ServerRule();

	/** The ad page is timed to its submit (the app trial, timed by the watchdog, is run in ClaimGoodsTest). */
	@Test
	public void theAdPageIsTimedAndSubmitted() throws Exception {
		String uid = MoneyTreeUsers.login().getString("uid");
		HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
		adPage(home, MoneyTreeUsers.chooseGoods(home, "88"), uid);
	}

	/** The ad page from the task list: its countdown runs once the page is loaded, then it submits. */
	static void adPage(HomeActivity home, ListView list, String uid) throws Exception {
		Map<String, JSONObject> chosen = LocalServer.state().table("mtUserGoods", HashMap::new);
		StubActivity adDetail = taskDetail(home, list, 12);
		adDetail.findViewById(R.id.tv_start).performClick();
		AdvertiseActivity ad = Robolectric.buildActivity(AdvertiseActivity.class, ServerRule.nextActivity(adDetail, AdvertiseActivity.class)).setup().get();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(40));
		WebView page = (WebView) ad.findViewById(R.id.web);
		shadowOf(page).getWebViewClient().onPageFinished(page, shadowOf(page).getLastLoadedUrl());
		// the clock runs until the server has the submit, 30 s or more after the load
		long took = ServerRule.runClockUntil(() -> chosen.containsKey(uid) && chosen.get(uid).optJSONObject("done").has("3"));
		assertTrue("submitted " + took + " ms after the load", chosen.get(uid).optJSONObject("done").has("3") && took >= 30000);
	}

	/** Clicks the first task row of the type and opens the task detail page it asks for. */
	static StubActivity taskDetail(HomeActivity home, ListView list, int type) {
		int row = list.getHeaderViewsCount();
		while (((TaskInfo) list.getAdapter().getItem(row)).isTab || ((TaskInfo) list.getAdapter().getItem(row)).getTypeId() != type) {
			row++;
		}
		list.getAdapter().getView(row, null, list).performClick();
		return Robolectric.buildActivity(StubActivity.class, ServerRule.nextActivity(home, StubActivity.class)).setup().get();
	}
}
