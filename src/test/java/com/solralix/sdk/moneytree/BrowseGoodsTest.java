package com.solralix.sdk.moneytree;

import static com.solralix.server.ServerRule.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.solralix.sdk.R;
import com.solralix.sdk.moneytree.entity.CommodityDetial;
import com.solralix.sdk.moneytree.fragment.CommodityDetialFragment;
import com.solralix.server.ServerRule;


import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BrowseGoodsTest {

	@ClassRule
	public static ServerRule server = new ServerRule();

	/** The goods tab lists the server's goods; a placard and a good open their details; the me tab shows again after it. */
	@Test
	public void theGoodsTabListsTheGoodsAndOpensOne() throws Exception {
		MoneyTreeUsers.login();
		HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
		ProfileAddressTest.me(home); // the me tab first: the goods tab's page replaces it
		home.findViewById(R.id.tab1).performClick();
		shadowOf(android.os.Looper.getMainLooper()).idle();
		ListView list = (ListView) home.findViewById(R.id.commodity_list);
		waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 4); // the placards' header and 3 goods
		// the placard shown first is a good's: it opens that good's detail
		ViewPager placards = (ViewPager) list.getAdapter().getView(0, null, list).findViewById(R.id.commodity_icon_viewpager);
		waitFor(() -> placards.getChildCount() > 0);
		placards.getChildAt(0).performClick();
		Intent placard = shadowOf(home).getNextStartedActivity();
		assertEquals(CommodityDetialFragment.class, placard.getSerializableExtra("fragment"));
		assertEquals("88", placard.getBundleExtra("bundle").getString(CommodityDetialFragment.COMMODITY_DETIAL_ID));
		ViewGroup row = (ViewGroup) list.getAdapter().getView(3, null, list);
		assertEquals("运动手环", ((TextView) row.findViewById(R.id.commodity_desc)).getText().toString());
		row.findViewById(R.id.free_get).performClick();
		Intent detail = shadowOf(home).getNextStartedActivity();
		assertEquals(StubActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals(CommodityDetialFragment.class, detail.getSerializableExtra("fragment"));
		CommodityDetial good = (CommodityDetial) detail.getBundleExtra("bundle").getSerializable(CommodityDetialFragment.COMMODITY_DETIAL);
		assertEquals("运动手环", good.getName());
		// the me tab shows again
		assertTrue(ProfileAddressTest.me(home).isVisible());
	}

	/** A category under the placards opens the category strip at its goods; another category of the strip shows its own. */
	@Test
	public void aCategoryShowsItsGoods() throws Exception {
		MoneyTreeUsers.login();
		HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
		home.findViewById(R.id.tab1).performClick();
		shadowOf(android.os.Looper.getMainLooper()).idle();
		ListView list = (ListView) home.findViewById(R.id.commodity_list);
		waitFor(() -> list.getAdapter() != null);
		GridView classes = (GridView) list.getAdapter().getView(0, null, list).findViewById(R.id.gv_classify);
		waitFor(() -> classes.getAdapter() != null && classes.getAdapter().getCount() == 2);
		assertEquals("数码", classes.getAdapter().getItem(0));
		classes.performItemClick(classes.getAdapter().getView(0, null, classes), 0, 0);
		ClassifyActivity activity = Robolectric.buildActivity(ClassifyActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
		waitFor(() -> goods(activity) == 2);
		assertEquals("无线充电宝 10000毫安", name(activity));
		((ViewGroup) activity.findViewById(R.id.ll_classify_names)).getChildAt(2).performClick();
		waitFor(() -> goods(activity) == 1);
		assertEquals("30元话费", name(activity));
	}

	static int goods(ClassifyActivity activity) {
		ListView list = (ListView) activity.findViewById(R.id.lv_classifies);
		return list == null || list.getAdapter() == null ? -1 : list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
	}

	static String name(ClassifyActivity activity) {
		ListView list = (ListView) activity.findViewById(R.id.lv_classifies);
		ViewGroup row = (ViewGroup) list.getAdapter().getView(list.getHeaderViewsCount(), null, list);
		return ((TextView) row.findViewById(R.id.commodity_desc)).getText().toString();
	}
}
