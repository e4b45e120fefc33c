package com.solralix.x585;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.ProgressDialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import com.solralix.server.ServerRule;

import java.util.ArrayList;

import org.json.JSONObject;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class ShareActivityTest {

	@ClassRule
	public static ServerRule server = new ServerRule();

	/** A post's share page, opened from the post, with no network chosen asks for one and stores no share. */
	@Test
	public void sharingWithNoNetworkChosenIsRefused() throws Exception {
		SquareActivity square = TimelineTabsTest.openSquare();
		ListView list = TimelineTabsTest.awaitPosts(square);
		list.getAdapter().getView(list.getHeaderViewsCount(), null, list).performClick();
		Intent intent = Shadows.shadowOf(square).getNextStartedActivity();
		ContentActivity post = Robolectric.buildActivity(ContentActivity.class, intent).setup().get();
		post.findViewById(R.id.share_content).performClick();
		ShareActivity share = Robolectric.buildActivity(ShareActivity.class, Shadows.shadowOf(post).getNextStartedActivity()).setup().get();
		EditText content = (EditText) share.findViewById(R.id.content);
		assertTrue(content.getText().toString().contains("龙星"));
		share.findViewById(R.id.share).performClick();
		TimelineTabsTest.idle(10);
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
		assertFalse(share.isFinishing());
		assertEquals(0, server.state().table("shares", ArrayList<JSONObject>::new).size());
	}

	/** The invite share page, opened with no network chosen, asks for one. */
	@Test
	public void invitingWithNoNetworkChosenIsRefused() throws Exception {
		ServerRule.wifi();
		ServerRule.awaitAccount();
		ShareAppActivity share = Robolectric.buildActivity(ShareAppActivity.class).setup().get();
		share.findViewById(R.id.share).performClick();
		assertEquals(share.getString(R.string.sharenull), Shadows.shadowOf((ProgressDialog) ShadowDialog.getLatestDialog()).getMessage().toString());
	}
}
