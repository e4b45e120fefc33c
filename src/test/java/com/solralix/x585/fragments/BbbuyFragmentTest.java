package com.solralix.x585.fragments;

import static com.solralix.server.ServerRule.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.solralix.server.ServerRule;
import com.solralix.x585.PurchaseDetialActivity;
import com.solralix.x585.R;
import com.solralix.x585.SquareActivity;
import com.solralix.x585.TimelineTabsTest;
import com.solralix.x585.adapter.SearchCommodityAdapter;
import com.solralix.x585.entity.ClassifyPoster;
import com.solralix.x585.entity.CommodityDetail;
import com.solralix.x585.entity.HotClassify;

import java.util.List;
import java.util.Map;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class BbbuyFragmentTest {

	@ClassRule
	public static ServerRule server = new ServerRule();

	/**
	 * The square's shop tab (this pack's trade code and the server's trade key) shows the server's
	 * posters, front classifies and hot items; tapping a hot item reports the click and opens the
	 * trade page, whose stand-in answers unpaid ("交易取消"); the classify poster and a classify cell
	 * open that classify's items.
	 */
	@Test
	public void shopShowsPostersClassifiesAndHotItemsAndAnItemPageAnswersUnpaid() throws Exception {
		SquareActivity activity = TimelineTabsTest.openSquare();
		View shopTab = activity.findViewById(R.id.order_to_buy);
		waitFor(() -> shopTab.getVisibility() == View.VISIBLE);
		activity.findViewById(R.id.ftang_and_order).performClick();
		ShadowLooper.idleMainLooper();
		BbbuyFragment shop = null;
		for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
			shop = f instanceof BbbuyFragment ? (BbbuyFragment) f : shop;
		}
		assertTrue(shop.isVisible());
		assertEquals("购物", ((TextView) shop.getView().findViewById(R.id.title)).getText().toString());
		ListView list = (ListView) shop.getView().findViewById(R.id.lv_datas);
		waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 4);

		List<?> posters = (List<?>) list.getItemAtPosition(0);
		assertEquals("数码好物", ((ClassifyPoster) posters.get(0)).getExtend());
		assertEquals("服饰", ((HotClassify) ((List<?>) list.getItemAtPosition(1)).get(1)).getName());
		List<?> hot = (List<?>) list.getItemAtPosition(2);
		assertEquals("蓝牙音箱", ((CommodityDetail) hot.get(0)).getName());
		assertEquals("纯棉T恤", ((CommodityDetail) hot.get(1)).getName());

		// the hot row: its first cell is the first hot item (taoke 0: the plain item page)
		View hotRow = list.getAdapter().getView(2, null, list);
		assertEquals("宝贝都喜欢", ((TextView) hotRow.findViewById(R.id.tv_bbbuy_item_hot_title)).getText().toString());
		ListView cells = (ListView) hotRow.findViewById(R.id.lv_bbbuy_item_hots);
		View row = cells.getAdapter().getView(0, null, cells);
		((ViewGroup) row).getChildAt(0).performClick();
		assertEquals("交易取消", ShadowToast.getTextOfLatestToast());
		Map<String, Integer> clicks = server.state().table("taobaoClicks", java.util.HashMap::new);
		waitFor(() -> clicks.containsKey("520001"));

		// the classify poster (type 2), tapped in the pager, opens its classify's items
		ViewGroup pager = (ViewGroup) shop.getView().findViewById(R.id.vp_bbbuy_item_poster);
		waitFor(() -> pager.getChildCount() > 0);
		pager.getChildAt(0).performClick();
		Intent open = Shadows.shadowOf(activity).getNextStartedActivity();
		assertEquals(PurchaseDetialActivity.class.getName(), open.getComponent().getClassName());
		PurchaseDetialActivity items = Robolectric.buildActivity(PurchaseDetialActivity.class, open).setup().get();
		assertEquals("数码好物", ((TextView) items.findViewById(R.id.title)).getText().toString());
		ListView goods = (ListView) items.findViewById(R.id.purchase_commodity_list);
		waitFor(() -> ((SearchCommodityAdapter) ((HeaderViewListAdapter) goods.getAdapter()).getWrappedAdapter()).getmList().size() == 2);
		List<CommodityDetail> found = ((SearchCommodityAdapter) ((HeaderViewListAdapter) goods.getAdapter()).getWrappedAdapter()).getmList();
		assertEquals("蓝牙音箱", found.get(0).getName());
		assertEquals("数据线三合一", found.get(1).getName());

		// a front classify cell opens the same page for its own classify
		View frontRow = list.getAdapter().getView(1, null, list);
		GridView classifies = (GridView) frontRow.findViewById(R.id.gv_front_list);
		classifies.performItemClick(classifies.getAdapter().getView(1, null, classifies), 1, 1);
		Intent cell = Shadows.shadowOf(activity).getNextStartedActivity();
		assertEquals(PurchaseDetialActivity.class.getName(), cell.getComponent().getClassName());
		PurchaseDetialActivity clothes = Robolectric.buildActivity(PurchaseDetialActivity.class, cell).setup().get();
		assertEquals("服饰", ((TextView) clothes.findViewById(R.id.title)).getText().toString());
		ListView shirts = (ListView) clothes.findViewById(R.id.purchase_commodity_list);
		waitFor(() -> ((SearchCommodityAdapter) ((HeaderViewListAdapter) shirts.getAdapter()).getWrappedAdapter()).getmList().size() == 1);
		assertEquals("纯棉T恤", ((SearchCommodityAdapter) ((HeaderViewListAdapter) shirts.getAdapter()).getWrappedAdapter()).getmList().get(0).getName());
	}
}
