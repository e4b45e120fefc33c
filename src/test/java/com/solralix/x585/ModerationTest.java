package com.solralix.x585;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.solralix.server.ServerRule;
import com.solralix.widget.pulltorefresh.library.PullToRefreshExpandableListView;
import com.solralix.widget.pulltorefresh.library.PullToRefreshListView;
import com.solralix.x585.entity.StarPoint;
import com.solralix.x585.fragments.VerifyFragment;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ModerationTest {

	@ClassRule
	public static ServerRule server = new ServerRule();

	/**
	 * Pending posts show only to a user with the pass right; an administrator (rcode 1999, granted on the server and read
	 * at the next login) bans a user from their homepage and lifts the ban; others see no ban control.
	 */
	@Test
	public void pendingPostsNeedTheRightAndOnlyAnAdministratorBans() throws Exception {
		ServerRule.wifi();
		ServerRule.awaitAccount();
		JSONObject me = server.state().accounts.get(SolraLixDragonApp.myuserid);
		StubActivity refused = PeopleScreens.stub(VerifyFragment.class, new Bundle());
		// no posts is no answer to wait on
		PeopleScreens.settle();
		assertEquals(0, pendingPosts(refused));
		me.put("fcodes", new JSONArray().put(101));
		StubActivity verify = PeopleScreens.stub(VerifyFragment.class, new Bundle());
		ServerRule.waitFor(() -> pendingPosts(verify) == 2);
		assertEquals(2, pendingPosts(verify));
		// opened with its title bar (as the web page's ft=26 link opens it) and rebuilt by the system, it stays without the sign header
		Bundle titled = new Bundle();
		titled.putBoolean("title", true);
		Intent page = new Intent(SolraLixDragonApp.app, StubActivity.class).putExtra(StubActivity.BUNDLE, titled).putExtra(StubActivity.FRAGMENT_CLASS, VerifyFragment.class);
		ActivityController<StubActivity> titledPage = Robolectric.buildActivity(StubActivity.class, page).setup();
		int headers = listOf(titledPage.get().getSupportFragmentManager().getFragments().get(0)).getHeaderViewsCount();
		Fragment restored = titledPage.recreate().get().getSupportFragmentManager().getFragments().get(0);
		assertEquals(headers, listOf(restored).getHeaderViewsCount());

		JSONObject other = server.state().newAccount(new JSONObject().put("imsi", "460000000000078"));
		assertEquals(View.GONE, homepage(other).findViewById(R.id.user_forbid_layout).getVisibility());

		String admin = EmailLoginTest.mailAccount("admin@mail.example", "secret1");
		server.state().accounts.get(admin).put("rcode", 1999);
		EmailLoginTest.signIn("admin@mail.example", "secret1");

		View header = homepage(other);
		assertEquals(View.VISIBLE, header.findViewById(R.id.user_forbid_layout).getVisibility());
		// "forever" picked and cancelled; the dialog opened again bans for its preselected 3 days
		header.findViewById(R.id.user_forbid_text).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getListView().performItemClick(null, 2, 2);
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		header.findViewById(R.id.user_forbid_text).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		ServerRule.waitFor(() -> SolraLixDragonApp.app.getString(R.string.forbidsuccess).equals(ShadowToast.getTextOfLatestToast()));
		assertTrue(other.optBoolean("disabled"));
		assertTrue(other.optLong("disabledUntil") > System.currentTimeMillis() + 2 * 86400000L);

		// reopened, the page offers to lift the ban
		header = homepage(other);
		assertEquals(SolraLixDragonApp.app.getString(R.string.clik_unforbid), ((TextView) header.findViewById(R.id.user_forbid_text)).getText().toString());
		header.findViewById(R.id.user_forbid_text).performClick();
		ServerRule.waitFor(() -> SolraLixDragonApp.app.getString(R.string.cancel_forbidsuccess).equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(false, other.optBoolean("disabled"));
	}

	private static int pendingPosts(StubActivity activity) {
		ListAdapter adapter = ((PullToRefreshListView) activity.findViewById(R.id.timeline_listview)).getRefreshableView().getAdapter();
		int posts = 0;
		for (int i = 0; i < adapter.getCount(); i++) {
			posts += adapter.getItem(i) instanceof StarPoint ? 1 : 0;
		}
		return posts;
	}

	/** The post list of a page of pending posts. */
	private static ListView listOf(Fragment verify) {
		return ((PullToRefreshListView) verify.getView().findViewById(R.id.timeline_listview)).getRefreshableView();
	}

	/** The header of the user's homepage. */
	private static View homepage(JSONObject user) throws Exception {
		Bundle bundle = new Bundle();
		bundle.putString("guid", user.optString("uid"));
		StubActivity activity = PeopleScreens.homepage(bundle);
		ExpandableListView list = ((PullToRefreshExpandableListView) activity.findViewById(R.id.homepage_list)).getRefreshableView();
		return PeopleScreens.row(list, 0);
	}
}
