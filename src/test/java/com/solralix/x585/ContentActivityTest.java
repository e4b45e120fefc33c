package com.solralix.x585;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ListView;

import com.solralix.server.ServerRule;
import com.solralix.x585.entity.Comment;
import com.solralix.x585.entity.CommentDate;

import java.util.ArrayList;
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
import org.robolectric.shadows.ShadowToast;

/** Job: read a post with its comments, add a comment, up a comment; the barrage shows the comments. */
@RunWith(RobolectricTestRunner.class)
public class ContentActivityTest {

	@ClassRule
	public static ServerRule server = new ServerRule();

	@Test
	public void readCommentAndUp() throws Exception {
		// another fan has commented on the first post
		JSONObject fan = server.state().newAccount(new JSONObject().put("pid", "585"));
		List<JSONObject> onFirst = new ArrayList<JSONObject>();
		onFirst.add(new JSONObject().put("cid", "900").put("type", 2).put("ctype", 0).put("content", "期待新歌")
				.put("time", "1765584000000").put("upCount", 0).put("user", server.state().publicRecord(fan)));
		Map<String, List<JSONObject>> comments = server.state().table("comments", HashMap::new);
		comments.put("1", onFirst);

		SquareActivity square = TimelineTabsTest.openSquare();
		ListView list = TimelineTabsTest.awaitPosts(square);
		list.getAdapter().getView(list.getHeaderViewsCount(), null, list).performClick();
		Intent intent = Shadows.shadowOf(square).getNextStartedActivity();
		ContentActivity content = Robolectric.buildActivity(ContentActivity.class, intent).setup().get();
		TimelineTabsTest.await(() -> !((CommentDate) content.eCommentAdapter.getDatas().get(1)).getComments().isEmpty());
		ServerRule.waitFor(() -> "期待新歌".equals(((CommentDate) content.eCommentAdapter.getDatas().get(1)).getComments().get(0).getContent()));
		List<Comment> latest = ((CommentDate) content.eCommentAdapter.getDatas().get(1)).getComments();
		assertEquals("期待新歌", latest.get(0).getContent());
		TimelineTabsTest.await(() -> TimelineTabsTest.texts(content.findViewById(R.id.content_barrageview)).contains("期待新歌"));
		assertTrue(TimelineTabsTest.texts(content.findViewById(R.id.content_barrageview)).contains("期待新歌"));

		// commenting needs a registered user: the device account has bound an e-mail
		SolraLixDragonApp.user.setHasRegist(1);
		content.findViewById(R.id.send).performClick();
		assertEquals("评论内容不能为空", ShadowToast.getTextOfLatestToast());
		((EditText) content.findViewById(R.id.comment_text)).setText("好听！");
		content.findViewById(R.id.send).performClick();
		TimelineTabsTest.await(() -> onFirst.size() == 2);
		JSONObject mine = onFirst.get(1);
		assertEquals("好听！", mine.getString("content"));
		assertEquals(SolraLixDragonApp.myuserid, mine.getJSONObject("user").getString("uid"));
		assertEquals(4, server.state().table("posts", ArrayList<JSONObject>::new).get(0).getInt("commentCount"));

		// up the fan's comment from the pop-up menu that a tap on it opens
		int fans = -1;
		for (int i = 0; i < latest.size(); i++) {
			fans = "900".equals(latest.get(i).getCid()) ? i : fans;
		}
		ExpandableListView commentList = (ExpandableListView) content.findViewById(R.id.comment_list);
		int flat = commentList.getFlatListPosition(ExpandableListView.getPackedPositionForChild(1, fans));
		// the row the list draws below the post
		TimelineTabsTest.await(() -> TimelineTabsTest.texts(commentList.getChildAt(flat - commentList.getFirstVisiblePosition())).contains("期待新歌"));
		View row = commentList.getChildAt(flat - commentList.getFirstVisiblePosition());
		assertTrue(TimelineTabsTest.texts(row).contains("期待新歌"));
		commentList.performItemClick(row, flat, commentList.getItemIdAtPosition(flat));
		content.layout.findViewById(R.id.ding).performClick();
		TimelineTabsTest.await(() -> onFirst.get(0).getInt("upCount") == 1);
		ServerRule.waitFor(() -> SolraLixDragonApp.app.getString(R.string.publish_success).equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(1, onFirst.get(0).getInt("upCount"));
		assertEquals(SolraLixDragonApp.app.getString(R.string.publish_success), ShadowToast.getTextOfLatestToast());
	}
}
