package com.solralix.x585;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.solralix.server.ServerRule;
import com.solralix.widget.pulltorefresh.library.PullToRefreshExpandableListView;
import com.solralix.widget.pulltorefresh.library.PullToRefreshListView;
import com.solralix.x585.entity.StarPoint;
import com.solralix.x585.fragments.HomepageFragment;
import com.solralix.x585.fragments.VerifyFragment;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ModerationTest {

	@ClassRule
	public static ServerRule server = new ServerRule();

	/** Pending posts show only to a user with the pass right; an administrator (rcode 1999) bans a user from their homepage, others are refused. */
	@Test
	public void pendingPostsNeedTheRightAndOnlyAnAdministratorBans() throws Exception {
		ServerRule.wifi();
		ServerRule.awaitAccount();
		JSONObject me = server.state().accounts.get(SolraLixDragonApp.myuserid);
		assertEquals(0, pendingPosts(PeopleScreens.stub(VerifyFragment.class, new Bundle())));
		me.put("fcodes", new JSONArray().put(101));
		assertEquals(2, pendingPosts(PeopleScreens.stub(VerifyFragment.class, new Bundle())));

		JSONObject other = server.state().newAccount(new JSONObject().put("imsi", "460000000000078"));
		SolraLixDragonApp.user.setRcode(1999);
		ban(other);
		assertEquals(SolraLixDragonApp.app.getString(R.string.failed), ShadowToast.getTextOfLatestToast());
		assertEquals(false, other.optBoolean("disabled"));

		me.put("rcode", 1999);
		ban(other);
		assertEquals(SolraLixDragonApp.app.getString(R.string.forbidsuccess), ShadowToast.getTextOfLatestToast());
		assertTrue(other.optBoolean("disabled"));
	}

	private static int pendingPosts(StubActivity activity) {
		ListAdapter adapter = ((PullToRefreshListView) activity.findViewById(R.id.timeline_listview)).getRefreshableView().getAdapter();
		int posts = 0;
		for (int i = 0; i < adapter.getCount(); i++) {
			posts += adapter.getItem(i) instanceof StarPoint ? 1 : 0;
		}
		return posts;
	}

	/** On the user's homepage: the ban control, three days, confirm. */
	private static void ban(JSONObject user) throws Exception {
		Bundle bundle = new Bundle();
		bundle.putString("guid", user.optString("uid"));
		StubActivity activity = PeopleScreens.stub(HomepageFragment.class, bundle);
		ExpandableListView list = ((PullToRefreshExpandableListView) activity.findViewById(R.id.homepage_list)).getRefreshableView();
		View header = PeopleScreens.row(list, 0);
		assertEquals(View.VISIBLE, header.findViewById(R.id.user_forbid_layout).getVisibility());
		header.findViewById(R.id.user_forbid_text).performClick();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		PeopleScreens.settle();
	}
}
