package com.solralix.x585.fragments;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.solralix.server.ServerRule;
import com.solralix.x585.GiftActivity;
import com.solralix.x585.PictureTopActivity;
import com.solralix.x585.R;
import com.solralix.x585.SquareActivity;
import com.solralix.x585.TimelineTabsTest;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

/** Job: votes and photo PK: the votes' list, vote in a PK, the ranking, the next PK group. */
@RunWith(RobolectricTestRunner.class)
public class VoteFragmentTest {

	@ClassRule
	public static ServerRule server = new ServerRule();

	@Test
	public void votesAndPhotoPk() throws Exception {
		JSONArray tabs = server.state().app("585").getJSONObject("square").getJSONObject("pages").getJSONObject("icon").getJSONArray("tabs");
		tabs.put(new JSONObject().put("name", "投票").put("showName", "投票").put("tagtype", 6));
		tabs.put(new JSONObject().put("name", "PK").put("showName", "PK").put("tagtype", 8));
		SquareActivity square = TimelineTabsTest.openSquare();
		TimelineTabsTest.awaitPosts(square);
		LinearLayout titles = (LinearLayout) square.findViewById(R.id.square_tabs);

		// the votes; a finished one opens its page
		titles.getChildAt(2).performClick();
		TimelineTabsTest.await(() -> TimelineTabsTest.shown(square) instanceof VoteFragment
				&& ((VoteFragment) TimelineTabsTest.shown(square)).models.size() == 2);
		VoteFragment votes = (VoteFragment) TimelineTabsTest.shown(square);
		assertEquals(2, votes.models.size());
		assertEquals("去年的演唱会", votes.models.get(1).getTitle());
		ListView list = (ListView) votes.getView().findViewById(R.id.vote_list);
		list.performItemClick(null, 2, 2);
		Intent page = Shadows.shadowOf(square).getNextStartedActivity();
		assertEquals(GiftActivity.class.getName(), page.getComponent().getClassName());
		assertEquals("http://www.service.example/vote/2.html", page.getStringExtra("url"));

		// photo PK: a tap on a picture votes for it and the next group comes
		titles.getChildAt(3).performClick();
		TimelineTabsTest.await(() -> TimelineTabsTest.shown(square) instanceof PhotoPKFragment
				&& !((PhotoPKFragment) TimelineTabsTest.shown(square)).files.isEmpty());
		ServerRule.waitFor(() -> TimelineTabsTest.all(TimelineTabsTest.shown(square).getView()).stream().anyMatch(v -> v.getId() == R.id.pic_back && v.hasOnClickListeners()));
		PhotoPKFragment pk = (PhotoPKFragment) TimelineTabsTest.shown(square);
		assertEquals(1, pk.files.size());
		assertEquals("301", pk.files.get(0).get(0).getMid());
		int batch = PhotoPkItemFragment.batchid;
		TimelineTabsTest.all(pk.getView()).stream().filter(v -> v.getId() == R.id.pic_back).findFirst().get().performClick();
		JSONObject first = server.state().seed.getJSONArray("posts").getJSONObject(2).getJSONArray("photos").getJSONObject(0);
		TimelineTabsTest.await(() -> first.getInt("likeCount") == 1 && PhotoPkItemFragment.batchid == batch + 1);
		assertEquals(1, first.getInt("likeCount"));
		assertEquals(batch + 1, PhotoPkItemFragment.batchid);

		pk.getView().findViewById(R.id.ranking).performClick();
		assertEquals(PictureTopActivity.class.getName(), Shadows.shadowOf(square).getNextStartedActivity().getComponent().getClassName());
	}
}
