package com.solralix.sdk.moneytree;

import static com.solralix.server.ServerRule.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.solralix.sdk.R;
import com.solralix.sdk.moneytree.entity.ClassifyInfo;
import com.solralix.sdk.moneytree.entity.CommodityDetial;
import com.solralix.sdk.moneytree.fragment.ClassifyFragment;
import com.solralix.sdk.moneytree.fragment.CommodityDetialFragment;
import com.solralix.server.ServerRule;

import java.util.ArrayList;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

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

	/** The category strip: all goods first, then the goods of the category tapped. */
	@Test
	public void aCategoryShowsItsGoods() throws Exception {
		ServerRule.wifi();
		ArrayList<ClassifyInfo> classifies = new ArrayList<ClassifyInfo>();
		for (String[] one : new String[][] {{"1", "数码"}, {"2", "话费"}}) {
			ClassifyInfo info = new ClassifyInfo();
			info.setId(Integer.parseInt(one[0]));
			info.setName(one[1]);
			classifies.add(info);
		}
		Bundle strip = new Bundle();
		strip.putSerializable(ClassifyActivity.ARG_CLASSIFIES, classifies);
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ClassifyActivity.class)
				.putExtra(ClassifyActivity.FRAGMENT_CLASS, ClassifyFragment.class).putExtra(ClassifyActivity.BUNDLE, new Bundle())
				.putExtra(ClassifyActivity.ARG_IS_CLASSIFY, true).putExtra(ClassifyActivity.ARG_CLASSIFIES, strip);
		ClassifyActivity activity = Robolectric.buildActivity(ClassifyActivity.class, intent).setup().get();
		waitFor(() -> goods(activity) == 3);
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
