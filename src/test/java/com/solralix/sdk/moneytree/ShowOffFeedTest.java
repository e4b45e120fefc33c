package com.solralix.sdk.moneytree;

import static com.solralix.server.ServerRule.waitFor;
import static org.junit.Assert.assertEquals;

import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.solralix.sdk.R;
import com.solralix.sdk.moneytree.fragment.SunOrderFragment;
import com.solralix.server.ServerRule;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class ShowOffFeedTest {

	@ClassRule
	public static ServerRule server = new ServerRule();

	/** The show-off tab: the award winners by issue, shown again after a visit to the goods tab. */
	@Test
	public void theWinnersAndTheFeedLoad() throws Exception {
		MoneyTreeUsers.login();
		HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
		home.findViewById(R.id.tab3).performClick();
		waitFor(() -> wins(home) == 1);
		ListView list = (ListView) home.findViewById(R.id.lv_wins);
		assertEquals("每周晒单奖", ((TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.header_tv)).getText().toString());

		// the tab itself, a child of the fragment's root: the pager's pages (laid out before it) hold stray copies of its id
		ViewGroup root = (ViewGroup) home.getSupportFragmentManager().getFragments().stream()
				.filter(f -> f instanceof SunOrderFragment).findFirst().get().getView();
		for (int i = 0; i < root.getChildCount(); i++) {
			if (root.getChildAt(i).getId() == R.id.tv_sun_tab_new) {
				root.getChildAt(i).performClick();
			}
		}
		waitFor(() -> {
			RecyclerView feed = (RecyclerView) home.findViewById(R.id.recyclerView);
			return feed != null && feed.getAdapter().getItemCount() == 2 + 2; // the two posts between header and footer
		});

		// the goods tab replaces the show-off page; tapping show-off again brings it back
		home.findViewById(R.id.tab1).performClick();
		ShadowLooper.idleMainLooper();
		home.findViewById(R.id.tab3).performClick();
		waitFor(() -> wins(home) == 1);
	}

	static int wins(HomeActivity home) {
		ListView list = (ListView) home.findViewById(R.id.lv_wins);
		return list == null || list.getAdapter() == null ? -1 : list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
	}
}
