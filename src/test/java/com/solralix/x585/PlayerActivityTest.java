package com.solralix.x585;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.webkit.WebView;
import android.widget.ListView;

import com.solralix.media.PlayerActivity;
import com.solralix.server.ServerRule;

import org.json.JSONObject;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

/** Job: watch a video post, or open its source page when the server marks it copyright. */
@RunWith(RobolectricTestRunner.class)
public class PlayerActivityTest {

	@ClassRule
	public static ServerRule server = new ServerRule();

	@Test
	public void videoPlaysOrOpensItsSource() throws Exception {
		server.state().app("585").getJSONObject("square").getJSONObject("pages").getJSONObject("icon").getJSONArray("tabs")
				.put(new JSONObject().put("name", "视频").put("showName", "视频").put("tagtype", 5));
		SquareActivity square = TimelineTabsTest.openSquare();
		TimelineTabsTest.awaitPosts(square);
		((android.widget.LinearLayout) square.findViewById(R.id.square_tabs)).getChildAt(2).performClick();
		android.widget.AbsListView videos = null;
		TimelineTabsTest.awaitPosts(square);
		for (android.view.View view : TimelineTabsTest.all(TimelineTabsTest.shown(square).getView())) {
			videos = view instanceof android.widget.GridView || view instanceof ListView ? (android.widget.AbsListView) view : videos;
		}
		videos.performItemClick(null, 0, 0);
		Intent intent = Shadows.shadowOf(square).getNextStartedActivity();
		ContentActivity content = Robolectric.buildActivity(ContentActivity.class, intent).setup().get();

		// the video's link in the post's page
		android.widget.ListView list = (android.widget.ListView) content.findViewById(R.id.comment_list);
		ServerRule.waitFor(() -> list.getAdapter() != null);
		WebView page = (WebView) list.getAdapter().getView(0, null, list).findViewById(R.id.content_web);
		Shadows.shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, "http://www.service.example/link?ft=38&params=401");
		Intent play = Shadows.shadowOf(content).getNextStartedActivity();
		assertEquals(PlayerActivity.class.getName(), play.getComponent().getClassName());
		assertEquals("http://video.service.example/401.mp4", play.getStringExtra("url"));
		Robolectric.buildActivity(PlayerActivity.class, play).setup();

		// the server marks the star's videos copyright: from the app's next start the source page opens instead
		server.state().app("585").getJSONObject("square").put("copyright", true);
		TimelineTabsTest.awaitPosts(TimelineTabsTest.openSquare());
		Shadows.shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, "http://www.service.example/link?ft=38&params=401");
		Intent source = Shadows.shadowOf(content).getNextStartedActivity();
		assertEquals(RecommendActivity.class.getName(), source.getComponent().getClassName());
		assertEquals("http://www.videosite.example/v/401.html", source.getStringExtra("url"));
	}
}
