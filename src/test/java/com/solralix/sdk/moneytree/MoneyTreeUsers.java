package com.solralix.sdk.moneytree;

import static com.solralix.server.ServerRule.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.solralix.sdk.R;

import com.solralix.server.LocalServer;
import com.solralix.server.ServerRule;
import com.solralix.x585.SolraLixDragonApp;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONArray;
import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;

/** For the MoneyTree job tests: the host's user logged in to MoneyTree, and waiting for the server's answers. */
class MoneyTreeUsers {

	/** Logs the app's device account in to MoneyTree (as the host's tile does); returns its server account. */
	static JSONObject login() throws Exception {
		ServerRule.wifi();
		ServerRule.awaitAccount();
		String hostUid = SolraLixDragonApp.user.getId();
		AtomicInteger answer = new AtomicInteger();
		solraLixAgent.login(hostUid, (message, code, mode) -> answer.set(code));
		waitFor(() -> answer.get() != 0);
		assertEquals(200, answer.get());
		return LocalServer.state().accounts.get(solraLixAgent.user.getUid());
	}

	/** Chooses goods id from the goods tab: its detail's "免费领" hands it to HomeActivity; returns the exchange page's task list, filled. */
	static ListView chooseGoods(HomeActivity home, String id) throws Exception {
		home.findViewById(R.id.tab1).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		ListView goods = (ListView) home.findViewById(R.id.commodity_list);
		waitFor(() -> goods.getAdapter() != null && goods.getAdapter().getCount() > goods.getHeaderViewsCount());
		JSONArray seeded = LocalServer.state().seed.getJSONObject("moneytree").getJSONArray("goods");
		String name = null;
		for (int i = 0; i < seeded.length(); i++) {
			name = id.equals(seeded.getJSONObject(i).getString("id")) ? seeded.getJSONObject(i).getString("name") : name;
		}
		View row = null;
		for (int i = goods.getHeaderViewsCount(); row == null; i++) {
			View one = goods.getAdapter().getView(i, null, goods);
			row = name.equals(((TextView) one.findViewById(R.id.commodity_desc)).getText().toString()) ? one : null;
		}
		row.findViewById(R.id.free_get).performClick();
		ShadowActivity.IntentForResult opened = shadowOf(home).getNextStartedActivityForResult();
		StubActivity detail = Robolectric.buildActivity(StubActivity.class, opened.intent).setup().get();
		waitFor(() -> detail.findViewById(R.id.free_purchase).hasOnClickListeners());
		detail.findViewById(R.id.free_purchase).performClick();
		assertEquals(Activity.RESULT_OK, shadowOf(detail).getResultCode());
		shadowOf(home).receiveResult(opened.intent, shadowOf(detail).getResultCode(), shadowOf(detail).getResultIntent());
		shadowOf(Looper.getMainLooper()).idle();
		ListView list = (ListView) home.getSupportFragmentManager().findFragmentByTag(HomeActivity.EXCHANGE_FRAGMENT)
				.getView().findViewById(R.id.lv_tasks);
		waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() - list.getHeaderViewsCount() > 4); // the tasks under their tab rows
		return list;
	}

	/** A shipped order of the user's for goods 88 (as the operator marks it), in the server's orders. */
	static JSONObject shippedOrder(String uid) throws Exception {
		List<JSONObject> orders = LocalServer.state().table("mtOrders", ArrayList::new);
		JSONObject order = new JSONObject().put("id", 7).put("uid", uid).put("goodsId", 88).put("name", "无线充电宝 10000毫安")
				.put("icon", 21).put("officialPrice", 12900).put("virtual", 0).put("status", 170).put("orderTime", System.currentTimeMillis())
				.put("expressType", 1).put("expressNum", "SF1000");
		orders.add(order);
		return order;
	}
}
