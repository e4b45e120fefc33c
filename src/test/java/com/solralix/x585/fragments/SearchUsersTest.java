package com.solralix.x585.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Bundle;
import android.widget.EditText;
import android.widget.ListView;

import com.solralix.server.ServerRule;
import com.solralix.widget.pulltorefresh.library.PullToRefreshExpandableListView;
import com.solralix.x585.EmailLoginTest;
import com.solralix.x585.MainSearchActivity;
import com.solralix.x585.PeopleScreens;
import com.solralix.x585.R;
import com.solralix.x585.SolraLixDragonApp;
import com.solralix.x585.StubActivity;
import com.solralix.x585.adapter.CheckUserAdapter;
import com.solralix.x585.data.OptionalUser;

import java.util.List;

import org.json.JSONObject;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowToast;

import android.support.v4.app.FragmentActivity;

@RunWith(RobolectricTestRunner.class)
public class SearchUsersTest {

	@ClassRule
	public static ServerRule server = new ServerRule();

	/** Searching by nickname lists the users whose name holds it; an empty text is refused; a hit opens the homepage. */
	@Test
	public void searchByNicknameOpensTheUsersHomepage() throws Exception {
		ServerRule.wifi();
		ServerRule.awaitAccount();
		JSONObject other = server.state().newAccount(new JSONObject().put("imsi", "460000000000072"));
		MainSearchActivity activity = Robolectric.buildActivity(MainSearchActivity.class).setup().get();
		activity.findViewById(R.id.searchfans).performClick();
		assertEquals(activity.getString(R.string.empty_msg), ShadowToast.getTextOfLatestToast());

		((EditText) activity.findViewById(R.id.search_fans_input)).setText(other.optString("uid"));
		activity.findViewById(R.id.searchfans).performClick();
		ListView list = (ListView) activity.findViewById(R.id.search_list);
		ServerRule.waitFor(() -> list.getAdapter().getCount() == 1);
		assertEquals(1, list.getAdapter().getCount());
		list.performItemClick(PeopleScreens.row(list, 0), 0, 0);
		Intent next = Shadows.shadowOf(activity).getNextStartedActivity();
		assertEquals(StubActivity.class.getName(), next.getComponent().getClassName());
		assertEquals(other.optString("uid"), next.getBundleExtra("bundle").getString("guid"));
	}

	/**
	 * The friend picker (which nothing in the app opens; see README) lists the users one followed from their homepages;
	 * a tick stays on a user when the list is loaded again.
	 */
	@Test
	public void pickedFriendsStayTickedAcrossSearches() throws Exception {
		ServerRule.wifi();
		ServerRule.awaitAccount();
		EmailLoginTest.mailAccount("picker@mail.example", "secret1");
		EmailLoginTest.signIn("picker@mail.example", "secret1");
		for (String imsi : new String[] {"460000000000073", "460000000000074"}) {
			Bundle bundle = new Bundle();
			bundle.putString("guid", server.state().newAccount(new JSONObject().put("imsi", imsi)).optString("uid"));
			StubActivity home = PeopleScreens.homepage(bundle);
			PeopleScreens.row(((PullToRefreshExpandableListView) home.findViewById(R.id.homepage_list)).getRefreshableView(), 0)
					.findViewById(R.id.follow).performClick();
			ServerRule.waitFor(() -> home.getString(R.string.follow_success).equals(ShadowToast.getTextOfLatestToast()));
			ShadowToast.reset();
		}
		SearchFriendFragment fragment = SearchFriendFragment.newInstance();
		FragmentActivity activity = PeopleScreens.host(fragment);
		ListView list = (ListView) activity.findViewById(R.id.search_list);
		ServerRule.waitFor(() -> list.getAdapter().getCount() == 2);
		assertEquals(2, list.getAdapter().getCount());
		PeopleScreens.row(list, 1).performClick();
		assertEquals(1, fragment.getCheckedList().size());

		activity.findViewById(R.id.searchfans).performClick();
		ServerRule.waitFor(() -> list.getAdapter().getCount() == 2);
		assertEquals(2, list.getAdapter().getCount());
		List<?> users = ((CheckUserAdapter) list.getAdapter()).getCheckableList();
		assertTrue(((OptionalUser) users.get(1)).isCheck());
		assertEquals(false, ((OptionalUser) users.get(0)).isCheck());
	}
}
