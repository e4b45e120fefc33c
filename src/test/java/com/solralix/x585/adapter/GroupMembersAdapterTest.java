package com.solralix.x585.adapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.solralix.x585.R;
import com.solralix.x585.entity.UserInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class GroupMembersAdapterTest {

	private static UserInfo user(String nick) {
		UserInfo info = new UserInfo();
		info.setNickname(nick);
		return info;
	}

	private static String nick(GroupMembersAdapter adapter, int position, Activity activity) {
		View row = adapter.getView(position, null, new FrameLayout(activity));
		return ((TextView) row.findViewById(R.id.nickname)).getText().toString();
	}

	/** GroupMembersFragment opens visitors.get(0) for row 1 and visitors.get(position - 2) below row 2. */
	@Test
	public void ownerRowOneAndOtherMembersBelowTheSecondHeading() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		ArrayList<UserInfo> members = new ArrayList<UserInfo>();
		members.add(user("群主甲"));
		members.add(user("成员乙"));
		members.add(user("成员丙"));
		GroupMembersAdapter adapter = new GroupMembersAdapter(members, activity, "1", true);

		assertEquals(5, adapter.getCount());
		assertFalse(adapter.isEnabled(0));
		assertFalse(adapter.isEnabled(2));
		assertTrue(adapter.isEnabled(3));
		assertEquals("群主甲", nick(adapter, 1, activity));
		assertEquals("成员乙", nick(adapter, 3, activity));
		assertEquals("成员丙", nick(adapter, 4, activity));
	}
}
