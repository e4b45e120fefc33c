package com.solralix.x585;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.solralix.server.ServerRule;
import com.solralix.swipemenumainlistview.PullToRefreshSwipeMenuListView;
import com.solralix.x585.entity.Ftuan;
import com.solralix.x585.entity.StarInfo;
import com.solralix.x585.http.Constants;
import com.solralix.widget.pulltorefresh.library.PullToRefreshListView;

import java.util.List;
import java.util.Map;

import org.json.JSONObject;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import android.app.AlertDialog;
import android.content.DialogInterface;

@RunWith(RobolectricTestRunner.class)
public class FanGroupsTest {

	@ClassRule
	public static ServerRule server = new ServerRule();

	/**
	 * The board's star head lists the stars; a star's swiped follow (after a login) joins its group, which the square's
	 * 饭团 tab then lists and opens in its chat. A hot group opens its info, where only its owner may remove a member.
	 */
	@Test
	public void followingAStarJoinsItsGroupAndOnlyTheOwnerRemovesMembers() throws Exception {
		SquareActivity square = TimelineTabsTest.openSquare();
		TimelineTabsTest.awaitPosts(square);
		ServerRule.waitFor(() -> Constants.fameRankUrls.containsKey(0));
		TimelineTabsTest.shown(square).getView().findViewById(R.id.center_img).performClick();
		HallOfFameDetailActivity stars = Robolectric.buildActivity(HallOfFameDetailActivity.class, Shadows.shadowOf(square).getNextStartedActivity()).setup().get();
		ListView starList = ((PullToRefreshSwipeMenuListView) stars.findViewById(R.id.ptrslv_weeks)).getRefreshableView();
		ServerRule.waitFor(() -> starList.getCount() > starList.getHeaderViewsCount());
		StarInfo star = (StarInfo) starList.getItemAtPosition(starList.getHeaderViewsCount());
		assertEquals("龙星", star.getName());
		swipeAndTap(starList, starList.getHeaderViewsCount(), "关注");

		// a new user signs up first; the follow then runs
		EmailRegisterTest.registerFrom(stars, "fan@mail.example", "123456");
		ServerRule.waitFor(() -> ShadowToast.showedToast("关注龙星饭团团成功"));
		Map<String, List<JSONObject>> members = server.state().table("ftuanMembers", null);
		assertEquals(SolraLixDragonApp.myuserid, members.get("585").get(0).optString("uid"));

		// the square's 饭团 tab lists the group; the member writes in its chat
		square.findViewById(R.id.discovery_ll_task_percent).performClick();
		ListView groups = (ListView) square.findViewById(R.id.main_group_listView);
		ServerRule.waitFor(() -> groups.getCount() > 1);
		View row = PeopleScreens.row(groups, 1);
		assertEquals("龙星饭团", ((TextView) row.findViewById(R.id.newgroup_listitem_title)).getText().toString());
		row.performClick();
		TuanChatActivity chat = Robolectric.buildActivity(TuanChatActivity.class, Shadows.shadowOf(square).getNextStartedActivity()).setup().get();
		// the chat's first load (no lines yet) shows nothing to wait on; it must be back before a send's reload
		PeopleScreens.settle();
		((EditText) chat.findViewById(R.id.comment_text)).setText("大家好");
		chat.findViewById(R.id.send).performClick();
		ListView lines = (ListView) chat.findViewById(R.id.chat_list);
		ServerRule.waitFor(() -> lines.getAdapter().getCount() > 0 && lines.getAdapter().getItem(lines.getAdapter().getCount() - 1).toString().endsWith(": 大家好"));

		// the other user joined first: a group without a set owner is led by its first member
		JSONObject other = server.state().newAccount(new JSONObject().put("imsi", "460000000000075"));
		members.get("585").add(0, new JSONObject().put("uid", other.optString("uid")).put("score", 0));
		PeopleScreens.row(groups, 0).performClick();
		HotGroupListActivity hot = Robolectric.buildActivity(HotGroupListActivity.class, Shadows.shadowOf(square).getNextStartedActivity()).setup().get();
		ListView list = (ListView) hot.findViewById(R.id.hotgrouplist_listview);
		ServerRule.waitFor(() -> list.getAdapter().getCount() > 0);
		PeopleScreens.row(list, 0).performClick();
		Intent info = Shadows.shadowOf(hot).getNextStartedActivity();
		assertEquals(GroupInfoActivity.class.getName(), info.getComponent().getClassName());
		Ftuan ftuan = (Ftuan) info.getSerializableExtra("ftuan");
		GroupInfoActivity group = Robolectric.buildActivity(GroupInfoActivity.class, info).setup().get();
		assertEquals("龙星饭团", ((TextView) group.findViewById(R.id.showgroupinfo_gorupname)).getText().toString());
		assertEquals("2/500", ((TextView) group.findViewById(R.id.showgroupinfo_num)).getText().toString());

		// not the owner: the server refuses; then the group's owner is set to me
		removeMember(ftuan, other.optString("nick"));
		ServerRule.waitFor(() -> hot.getString(R.string.kick_fail).equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(hot.getString(R.string.kick_fail), ShadowToast.getTextOfLatestToast());
		assertEquals(2, members.get("585").size());

		server.state().seed.getJSONObject("tasks").getJSONArray("ftuans").getJSONObject(0).put("owner", SolraLixDragonApp.myuserid);
		removeMember(ftuan, other.optString("nick"));
		ServerRule.waitFor(() -> hot.getString(R.string.kick_success).equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(hot.getString(R.string.kick_success), ShadowToast.getTextOfLatestToast());
		assertEquals(1, members.get("585").size());
	}

	/** Swipes the list's row at position open, as a finger drags it left, and taps the menu button of that title, which has slid in. */
	private static void swipeAndTap(ListView list, int position, String title) throws Exception {
		ServerRule.waitFor(() -> list.getChildCount() > position - list.getFirstVisiblePosition());
		ViewGroup row = (ViewGroup) list.getChildAt(position - list.getFirstVisiblePosition());
		float y = row.getTop() + row.getHeight() / 2f;
		long time = SystemClock.uptimeMillis();
		list.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, 280, y, 0));
		for (int x = 240; x >= 40; x -= 40) {
			list.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_MOVE, x, y, 0));
		}
		list.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_UP, 40, y, 0));
		for (View view : TimelineTabsTest.all(row)) {
			if (view instanceof TextView && title.equals(((TextView) view).getText().toString())) {
				int[] at = new int[2];
				view.getLocationInWindow(at);
				assertEquals(true, at[0] + view.getWidth() <= list.getWidth());
				view.performClick();
			}
		}
	}

	/** In the member remover, ticks the member of that name and confirms. */
	private static void removeMember(Ftuan ftuan, String nick) throws Exception {
		Intent intent = new Intent().putExtra("ftuan", ftuan).putExtra("moder", 0);
		DelGroupMemActivity remover = Robolectric.buildActivity(DelGroupMemActivity.class, intent.setClass(
				org.robolectric.RuntimeEnvironment.getApplication(), DelGroupMemActivity.class)).setup().get();
		ListView rows = ((PullToRefreshListView) remover.findViewById(R.id.member_add_list)).getRefreshableView();
		ServerRule.waitFor(() -> rows.getAdapter().getCount() > 0);
		for (int i = 0; i < rows.getAdapter().getCount(); i++) {
			View row = PeopleScreens.row(rows, i);
			if (((TextView) row.findViewById(R.id.nickname)).getText().toString().equals(nick)) {
				((CheckBox) row.findViewById(R.id.checkbox)).setChecked(true);
			}
		}
		// the ticked row's broadcast reaches the screen
		ServerRule.waitFor(() -> remover.mMemberSelected == 1);
		remover.findViewById(R.id.select_ok).performClick();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
	}
}
