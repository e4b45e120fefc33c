package com.solralix.onesdk.fragment;

import static com.solralix.onesdk.OneBabyHelp.buy;
import static com.solralix.onesdk.OneBabyHelp.id;
import static com.solralix.onesdk.OneBabyHelp.signIn;
import static com.solralix.onesdk.OneBabyHelp.texts;
import static com.solralix.server.ServerRule.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.widget.AbsListView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.solralix.onesdk.OneBabyMainActivity;
import com.solralix.server.ServerRule;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class BrowseItemsTest {

	@ClassRule
	public static ServerRule server = new ServerRule();

	private static String order(ListAdapter items, ListView list, String... names) {
		StringBuilder all = new StringBuilder();
		for (int i = 0; i < items.getCount(); i++) {
			all.append(texts(items.getView(i, null, list)));
		}
		StringBuilder order = new StringBuilder();
		String shown = all.toString();
		java.util.List<String> sorted = new java.util.ArrayList<String>(java.util.Arrays.asList(names));
		sorted.sort((a, b) -> Integer.compare(shown.indexOf(a + "|"), shown.indexOf(b + "|")));
		for (String name : sorted) {
			order.append(shown.contains(name + "|") ? name + "," : "");
		}
		return order.toString();
	}

	/**
	 * The home list as OneBabyActivity opens it: most bought first; the tabs sort by
	 * progress and by total (ascending, then descending), and scrolling to the end loads the next page.
	 */
	@Test
	public void tabsSortTheItemsAndScrollingLoadsTheNextPage() throws Exception {
		ServerRule.wifi();
		JSONArray goods = server.state().seed.getJSONObject("onesdk").getJSONArray("goods");
		for (int i = 0; i < 12; i++) {
			goods.put(new JSONObject().put("id", String.valueOf(600 + i)).put("icon", 1).put("name", "测试商品" + i)
					.put("shortName", "测试" + i).put("status", 1).put("totalNum", 5000 + i).put("lessNum", 1));
		}
		JSONObject account = signIn();
		server.state().credit(account.optString("uid"), "balance", 30);
		buy(account, 3, 20); // 蓝牙耳机: 20 of 200
		buy(account, 2, 10); // 50元话费: 10 of 50

		Intent intent = new Intent(RuntimeEnvironment.getApplication(), OneBabyMainActivity.class)
				.putExtra("bundle", new Bundle()).putExtra("fragment", CommodityFragment.class);
		OneBabyMainActivity main = Robolectric.buildActivity(OneBabyMainActivity.class, intent).setup().get();
		ListView list = (ListView) main.findViewById(id("com_solralix_onesdk_commodity_list"));
		ListAdapter items = ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
		waitFor(() -> items.getCount() == 4); // the first page: 11 items, 3 to a row
		assertEquals("蓝牙耳机,50元话费,", order(items, list, "50元话费", "蓝牙耳机"));

		main.findViewById(id("com_solralix_onesdk_type_degree_top")).performClick();
		waitFor(() -> order(items, list, "50元话费", "蓝牙耳机").equals("50元话费,蓝牙耳机,"));

		main.findViewById(id("com_solralix_onesdk_type_total_top")).performClick();
		waitFor(() -> order(items, list, "50元话费", "蓝牙耳机", "智能手机").equals("50元话费,蓝牙耳机,智能手机,"));
		main.findViewById(id("com_solralix_onesdk_type_total_top")).performClick();
		waitFor(() -> order(items, list, "测试10", "测试11", "智能手机").equals("测试11,测试10,"));

		list.setSelection(list.getAdapter().getCount() - 1);
		shadowOf(Looper.getMainLooper()).idle();
		shadowOf(list).getOnScrollListener().onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
		waitFor(() -> items.getCount() == 5); // the next page: the 4 left
		assertEquals("测试11,测试10,智能手机,", order(items, list, "测试10", "测试11", "智能手机"));
	}
}
