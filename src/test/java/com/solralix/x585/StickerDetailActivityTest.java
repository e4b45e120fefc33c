package com.solralix.x585;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.solralix.server.ServerRule;
import com.solralix.x585.entity.Sticker;
import com.solralix.x585.fragments.StickerStoreFragment;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class StickerDetailActivityTest {

	@ClassRule
	public static ServerRule server = new ServerRule();

	/** The pack of the store's row at position, opened as the store opens it. */
	private static StickerDetailActivity open(StubActivity store, ListView packs, int position) {
		packs.performItemClick(PeopleScreens.row(packs, position), position, position);
		return Robolectric.buildActivity(StickerDetailActivity.class, shadowOf(store).getNextStartedActivity()).setup().get();
	}

	/** The store lists the VIP, free and priced packs; the VIP pack is refused to a non-VIP user; the priced
	 * pack is refused until the coins cover it, then bought and downloaded; one of its stickers is sent from a post. */
	@Test
	public void aPackBoughtInTheStoreIsSentFromAPost() throws Exception {
		SquareActivity square = TimelineTabsTest.openSquare();
		TimelineTabsTest.await(() -> Sticker.isItemVip("9102"));
		StubActivity store = PeopleScreens.stub(StickerStoreFragment.class, new Bundle());
		ListView packs = (ListView) store.findViewById(R.id.list);
		ServerRule.waitFor(() -> packs.getCount() == 3);
		assertEquals(3, packs.getCount());
		assertEquals("VIP", ((TextView) PeopleScreens.row(packs, 0).findViewById(android.R.id.text2)).getText().toString());
		assertEquals("50金币", ((TextView) PeopleScreens.row(packs, 2).findViewById(android.R.id.text2)).getText().toString());

		TextView vip = (TextView) open(store, packs, 0).findViewById(R.id.sticker_buy_status);
		assertEquals(store.getString(R.string.vip_sticker), vip.getText().toString());
		assertFalse(vip.isEnabled());

		StickerDetailActivity paid = open(store, packs, 2);
		TextView status = (TextView) paid.findViewById(R.id.sticker_buy_status);
		assertEquals("购买", status.getText().toString());
		status.performClick();
		TimelineTabsTest.await(() -> ShadowToast.getTextOfLatestToast() != null);
		assertEquals("米不够，请先充值", ShadowToast.getTextOfLatestToast());
		String uid = SolraLixDragonApp.user.getId();
		server.state().credit(uid, "xcoinRest", 50);
		status.performClick();
		TimelineTabsTest.await(() -> Sticker.isItemAvailable("9001"));
		assertEquals("购买成功", ShadowToast.getTextOfLatestToast());
		assertEquals(new JSONArray().put("9001").toString(), server.state().accounts.get(uid).getJSONArray("aimojis").toString());
		status.performClick();
		TimelineTabsTest.await(() -> !status.isEnabled());
		assertEquals("已下载", status.getText().toString());

		// a post's sticker chooser shows the pack; its first sticker becomes a comment
		ListView list = TimelineTabsTest.awaitPosts(square);
		list.getAdapter().getView(list.getHeaderViewsCount(), null, list).performClick();
		ContentActivity post = Robolectric.buildActivity(ContentActivity.class, shadowOf(square).getNextStartedActivity()).setup().get();
		View chooser = post.findViewById(R.id.comment_layout);
		for (View one : TimelineTabsTest.all(chooser)) {
			if ("9001".equals(one.getContentDescription())) {
				one.performClick();
			}
		}
		ServerRule.waitFor(() -> TimelineTabsTest.all(chooser).stream().anyMatch(one -> one instanceof GridView && one.isShown() && ((GridView) one).getChildCount() > 0));
		GridView grid = null;
		for (View one : TimelineTabsTest.all(chooser)) {
			grid = one instanceof GridView && one.isShown() ? (GridView) one : grid;
		}
		grid.performItemClick(grid.getChildAt(0), 0, 0);
		Map<String, List<JSONObject>> comments = server.state().table("comments", HashMap::new);
		TimelineTabsTest.await(() -> comments.containsKey("1") && !comments.get("1").isEmpty());
		JSONObject sent = comments.get("1").get(comments.get("1").size() - 1);
		assertEquals(11000, sent.getInt("ctype"));
		assertEquals("900101", sent.getString("content"));
	}
}
