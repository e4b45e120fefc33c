package com.solralix.sdk.moneytree;

import static com.solralix.server.ServerRule.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;

import com.solralix.sdk.R;
import com.solralix.sdk.moneytree.fragment.CommodityDetialFragment;

import com.solralix.server.LocalServer;
import com.solralix.server.ServerRule;
import com.solralix.x585.SolraLixDragonApp;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONObject;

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

	/** Chooses goods id on its detail page as HomeActivity hands it on; returns the exchange page's task list, filled. */
	static ListView chooseGoods(HomeActivity home, String id) throws Exception {
		StubActivity detail = GoodsDetailTest.detail(id);
		waitFor(() -> detail.findViewById(R.id.free_purchase).hasOnClickListeners());
		detail.findViewById(R.id.free_purchase).performClick();
		Intent result = shadowOf(detail).getResultIntent();
		home.onFragmentInteraction(result.getStringExtra(CommodityDetialFragment.COMMODITY_METHOD),
				result.getBundleExtra(CommodityDetialFragment.COMMODITY_BUNDLE));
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
