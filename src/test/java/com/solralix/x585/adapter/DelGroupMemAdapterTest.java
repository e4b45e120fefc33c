package com.solralix.x585.adapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.solralix.x585.R;
import com.solralix.x585.entity.UserInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DelGroupMemAdapterTest {

	@Test
	public void rowShowsMemberAndCheckingItMarksItAndTellsTheScreen() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		UserInfo member = new UserInfo();
		member.setId("42");
		member.setNickname("小明");
		ArrayList<UserInfo> infos = new ArrayList<UserInfo>();
		infos.add(member);
		DelGroupMemAdapter adapter = new DelGroupMemAdapter(activity, 0);
		adapter.setInfos(infos);

		View row = adapter.getView(0, null, new FrameLayout(activity));
		assertEquals("小明", ((TextView) row.findViewById(R.id.nickname)).getText().toString());

		((CheckBox) row.findViewById(R.id.checkbox)).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(member.isSelected());
		List<Intent> sent = shadowOf(activity.getApplication()).getBroadcastIntents();
		Intent last = sent.get(sent.size() - 1);
		assertEquals(GroupMemberAdapter.DEL_MEMBER_SELECTED, last.getAction());
		assertTrue(last.getBooleanExtra("isSelected", false));
	}
}
