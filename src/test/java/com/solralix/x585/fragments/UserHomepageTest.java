package com.solralix.x585.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import com.solralix.server.ServerRule;
import com.solralix.widget.pulltorefresh.library.PullToRefreshExpandableListView;
import com.solralix.x585.PeopleScreens;
import com.solralix.x585.FavActivity;
import com.solralix.x585.PersonalInformationActivity;
import com.solralix.x585.R;
import com.solralix.x585.SolraLixDragonApp;
import com.solralix.x585.StubActivity;
import com.solralix.x585.UserListAcitvity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class UserHomepageTest {

	@ClassRule
	public static ServerRule server = new ServerRule();

	/** Another user's homepage shows their name, fans, follows, coins and visitors; following them counts on the server and shows on reopening; fans, visitors and ranks open their user lists. */
	@Test
	public void homepageOfAnotherUserFollowsAndListsFans() throws Exception {
		ServerRule.wifi();
		ServerRule.awaitAccount();
		SolraLixDragonApp.user.setHasRegist(1);
		JSONObject other = server.state().newAccount(new JSONObject().put("imsi", "460000000000071"));
		List<String> earlier = new ArrayList<String>();
		for (int i = 0; i < 3; i++) {
			earlier.add(server.state().newAccount(new JSONObject().put("imsi", "46000000000008" + i)).optString("uid"));
		}
		server.state().<Map<String, List<String>>>table("visitors", HashMap::new).put(other.optString("uid"), earlier);
		server.state().credit(other.optString("uid"), "xcoinRest", 12);
		Bundle bundle = new Bundle();
		bundle.putString("guid", other.optString("uid"));
		StubActivity activity = PeopleScreens.homepage(bundle);

		assertEquals(other.optString("nick"), ((TextView) activity.findViewById(R.id.home_title)).getText().toString());
		ExpandableListView list = ((PullToRefreshExpandableListView) activity.findViewById(R.id.homepage_list)).getRefreshableView();
		View header = PeopleScreens.row(list, 0);
		TextView fans = (TextView) header.findViewById(R.id.user_home_fanscount);
		assertTrue(fans.getText().toString().startsWith("0\n"));
		assertTrue(((TextView) header.findViewById(R.id.user_home_followscount)).getText().toString().startsWith("0\n"));
		assertEquals("12" + activity.getString(R.string.app_rice), ((TextView) header.findViewById(R.id.user_money)).getText().toString());

		header.findViewById(R.id.follow).performClick();
		ServerRule.waitFor(() -> activity.getString(R.string.follow_success).equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(activity.getString(R.string.follow_success), ShadowToast.getTextOfLatestToast());
		assertEquals(activity.getString(R.string.cancel), ((TextView) header.findViewById(R.id.follow)).getText().toString());
		StubActivity again = PeopleScreens.homepage(bundle);
		View reopened = PeopleScreens.row(((PullToRefreshExpandableListView) again.findViewById(R.id.homepage_list)).getRefreshableView(), 0);
		assertTrue(((TextView) reopened.findViewById(R.id.user_home_fanscount)).getText().toString().startsWith("1\n"));
		assertEquals(activity.getString(R.string.cancel), ((TextView) reopened.findViewById(R.id.follow)).getText().toString());

		fans.performClick();
		Intent next = Shadows.shadowOf(activity).getNextStartedActivity();
		assertEquals(UserListAcitvity.class.getName(), next.getComponent().getClassName());
		assertEquals(other.optString("uid"), next.getStringExtra("guid"));

		// my visit comes first among their 4 visitors: 3 heads and the count
		ViewGroup visitors = (ViewGroup) header.findViewById(R.id.recent_visitor_layout);
		assertEquals("4", ((TextView) visitors.getChildAt(3)).getText().toString());
		String me = server.state().accounts.get(SolraLixDragonApp.myuserid).optString("nick") + "(我)";
		assertEquals(me, firstOfListOpenedBy(activity, visitors));
		assertEquals(me, firstOfListOpenedBy(activity, header.findViewById(R.id.user_money_layout)));
		assertEquals(other.optString("nick"), firstOfListOpenedBy(activity, header.findViewById(R.id.user_level_layout)));

		// rebuilt by the system, the page it restores shows the same user
		Intent page = new Intent(SolraLixDragonApp.app, StubActivity.class).putExtra(StubActivity.BUNDLE, bundle).putExtra(StubActivity.FRAGMENT_CLASS, HomepageFragment.class);
		ActivityController<StubActivity> rebuilt = Robolectric.buildActivity(StubActivity.class, page).setup().recreate();
		Fragment restored = rebuilt.get().getSupportFragmentManager().getFragments().get(0);
		ServerRule.waitFor(() -> other.optString("nick").equals(((TextView) restored.getView().findViewById(R.id.home_title)).getText().toString()));
	}

	/** Taps the view of a homepage and gives the nickname of the first row of the user list it opens. */
	private static String firstOfListOpenedBy(StubActivity homepage, View view) throws Exception {
		view.performClick();
		StubActivity page = Robolectric.buildActivity(StubActivity.class, Shadows.shadowOf(homepage).getNextStartedActivity()).setup().get();
		ServerRule.waitFor(() -> ((ListView) page.findViewById(R.id.list)).getAdapter().getCount() > 0);
		View row = PeopleScreens.row((ListView) page.findViewById(R.id.list), 0);
		return ((TextView) row.findViewById(R.id.nickname)).getText().toString();
	}

	/** On one's own homepage the head opens the profile editor; an empty name is refused, a new one is saved on the server. */
	@Test
	public void ownProfileEditorSavesTheNickname() throws Exception {
		ServerRule.wifi();
		ServerRule.awaitAccount();
		Bundle bundle = new Bundle();
		bundle.putString("guid", SolraLixDragonApp.myuserid);
		StubActivity activity = PeopleScreens.homepage(bundle);
		ExpandableListView list = ((PullToRefreshExpandableListView) activity.findViewById(R.id.homepage_list)).getRefreshableView();
		PeopleScreens.row(list, 0).findViewById(R.id.user_img).performClick();
		Intent edit = Shadows.shadowOf(activity).getNextStartedActivity();
		assertEquals(PersonalInformationActivity.class.getName(), edit.getComponent().getClassName());

		PersonalInformationActivity editor = Robolectric.buildActivity(PersonalInformationActivity.class, edit).setup().get();
		EditText nick = (EditText) editor.findViewById(R.id.nickname);
		nick.setText("");
		editor.findViewById(R.id.save).performClick();
		assertEquals(editor.getString(R.string.empty_msg), ShadowToast.getTextOfLatestToast());
		nick.setText("龙星铁粉");
		editor.findViewById(R.id.save).performClick();
		ServerRule.waitFor(() -> editor.getString(R.string.setting_remind_savesuccess).equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(editor.getString(R.string.setting_remind_savesuccess), ShadowToast.getTextOfLatestToast());
		assertEquals("龙星铁粉", server.state().accounts.get(SolraLixDragonApp.myuserid).optString("nick"));
	}

	/** Without VIP another user's favourites show their first page and the offer to become VIP. */
	@Test
	public void favouritesOfAnotherUserShowTheirFirstPageWithoutVip() throws Exception {
		ServerRule.wifi();
		ServerRule.awaitAccount();
		JSONObject other = server.state().newAccount(new JSONObject().put("imsi", "460000000000079"));
		Map<String, List<String>> likes = server.state().table("likes", HashMap::new);
		likes.put(other.optString("uid"), new ArrayList<String>(Arrays.asList("1")));
		Intent intent = new Intent(SolraLixDragonApp.app, FavActivity.class).putExtra("uid", other.optString("uid")).putExtra("nick", other.optString("nick"));
		FavActivity favs = Robolectric.buildActivity(FavActivity.class, intent).setup().get();
		ServerRule.waitFor(() -> ((ExpandableListView) favs.findViewById(R.id.fav_list)).getExpandableListAdapter().getGroupCount() == 1);
		assertEquals(View.VISIBLE, favs.findViewById(R.id.vip_layout).getVisibility());
		assertEquals(1, ((ExpandableListView) favs.findViewById(R.id.fav_list)).getExpandableListAdapter().getGroupCount());
	}
}
