package com.solralix.x585;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.solralix.server.ServerRule;
import com.solralix.x585.entity.Ftuan;
import com.solralix.x585.fragments.MainGroupFragment;
import com.solralix.x585.fragments.PrivateLetterFragment;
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

	/** A hot group opens its info; only its owner may remove a member, which leaves the group on the server; my groups open its chat. */
	@Test
	public void hotGroupOpensItsInfoAndOnlyTheOwnerRemovesMembers() throws Exception {
		ServerRule.wifi();
		ServerRule.awaitAccount();
		server.addMember("585", SolraLixDragonApp.myuserid);
		JSONObject other = server.state().newAccount(new JSONObject().put("imsi", "460000000000075"));
		Map<String, List<JSONObject>> members = server.state().table("ftuanMembers", null);
		// the other user joined first: a group without a set owner is led by its first member
		members.get("585").add(0, new JSONObject().put("uid", other.optString("uid")).put("score", 0));

		HotGroupListActivity hot = Robolectric.buildActivity(HotGroupListActivity.class).setup().get();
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

		// a member opens the group from my groups and writes in its chat
		FragmentActivity mine = PeopleScreens.host(new MainGroupFragment());
		ListView groups = ((PullToRefreshListView) mine.findViewById(R.id.main_group_listView)).getRefreshableView();
		ServerRule.waitFor(() -> groups.getAdapter().getCount() > 1);
		View row = PeopleScreens.row(groups, 1);
		assertEquals(true, ((TextView) row.findViewById(R.id.newgroup_listitem_title)).getText().toString().endsWith("]龙星饭团"));
		row.performClick();
		TuanChatActivity chat = Robolectric.buildActivity(TuanChatActivity.class, Shadows.shadowOf(mine).getNextStartedActivity()).setup().get();
		// the chat's first load (no lines yet) shows nothing to wait on; it must be back before a send's reload
		PeopleScreens.settle();
		((EditText) chat.findViewById(R.id.comment_text)).setText("大家好");
		chat.findViewById(R.id.send).performClick();
		ListView lines = (ListView) chat.findViewById(R.id.chat_list);
		ServerRule.waitFor(() -> lines.getAdapter().getCount() > 0 && lines.getAdapter().getItem(lines.getAdapter().getCount() - 1).toString().endsWith(": 大家好"));
		assertEquals(true, lines.getAdapter().getItem(lines.getAdapter().getCount() - 1).toString().endsWith(": 大家好"));
	}

	/** A letter written from another user's homepage reaches them on the server and shows in the chat and in my letters. */
	@Test
	public void privateLetterFromAHomepageReachesTheOtherUser() throws Exception {
		ServerRule.wifi();
		ServerRule.awaitAccount();
		EmailLoginTest.mailAccount("writer@mail.example", "secret1");
		FirstActivity first = EmailLoginTest.openLogin(null);
		EmailLoginTest.login(first, "writer@mail.example", "secret1");
		ServerRule.waitFor(first::isFinishing);
		JSONObject other = server.state().newAccount(new JSONObject().put("imsi", "460000000000076"));
		Bundle bundle = new Bundle();
		bundle.putString("guid", other.optString("uid"));
		StubActivity home = PeopleScreens.homepage(bundle);
		home.findViewById(R.id.private_letter).performClick();
		ChatActivity chat = Robolectric.buildActivity(ChatActivity.class, Shadows.shadowOf(home).getNextStartedActivity()).setup().get();
		PeopleScreens.settle();
		((EditText) chat.findViewById(R.id.comment_text)).setText("你好");
		chat.findViewById(R.id.send).performClick();
		ListView lines = (ListView) chat.findViewById(R.id.chat_list);
		ServerRule.waitFor(() -> lines.getAdapter().getCount() == 1);
		((EditText) chat.findViewById(R.id.comment_text)).setText("在吗");
		chat.findViewById(R.id.send).performClick();
		ServerRule.waitFor(() -> lines.getAdapter().getCount() == 2);

		JSONObject letter = server.state().<List<JSONObject>>table("letters", null).get(0);
		assertEquals(SolraLixDragonApp.myuserid + ">" + other.optString("uid") + ":你好",
				letter.optString("from") + ">" + letter.optString("to") + ":" + letter.optString("content"));
		// both letters show, the latest last
		assertEquals(2, lines.getAdapter().getCount());
		assertEquals(true, lines.getAdapter().getItem(0).toString().endsWith(": 你好"));
		assertEquals(true, lines.getAdapter().getItem(1).toString().endsWith(": 在吗"));
		StubActivity letters = PeopleScreens.stub(PrivateLetterFragment.class, new Bundle());
		ServerRule.waitFor(() -> ((ListView) letters.findViewById(R.id.list)).getAdapter().getCount() > 0);
		View row = PeopleScreens.row((ListView) letters.findViewById(R.id.list), 0);
		assertEquals(other.optString("nick"), ((TextView) row.findViewById(R.id.nickname)).getText().toString());
		assertEquals("在吗", ((TextView) row.findViewById(R.id.content)).getText().toString());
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
