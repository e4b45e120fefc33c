package com.solralix.x585;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.solralix.pictureselect.PictureDetail;
import com.solralix.server.ServerRule;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** Job: publish a news post and a photo post. */
@RunWith(RobolectricTestRunner.class)
public class PublishNewsActivityTest {

	@ClassRule
	public static ServerRule server = new ServerRule();

	private static JSONObject lastPost() {
		List<JSONObject> posts = server.state().table("posts", ArrayList::new);
		return posts.get(posts.size() - 1);
	}

	@Test
	public void publishNewsAndPhoto() throws Exception {
		ServerRule.wifi();
		ServerRule.awaitAccount();
		PublishNewsActivity news = Robolectric.buildActivity(PublishNewsActivity.class).setup().get();
		news.findViewById(R.id.publish).performClick();
		assertEquals("内容不能为空", ShadowToast.getTextOfLatestToast());

		((EditText) news.findViewById(R.id.content)).setText("今天去看了龙星的演唱会");
		news.findViewById(R.id.publish).performClick();
		TimelineTabsTest.await(() -> news.isFinishing());
		assertEquals("发布成功", ShadowToast.getTextOfLatestToast());
		assertTrue(news.isFinishing());
		assertEquals("今天去看了龙星的演唱会", lastPost().getString("content"));
		assertEquals(SolraLixDragonApp.myuserid, lastPost().getJSONObject("user").getString("uid"));

		// a photo post: the album opens at once; the picture picked is uploaded with the post
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), PublishPhotoActivity.class).putExtra("from", 1);
		ActivityController<PublishPhotoActivity> controller = Robolectric.buildActivity(PublishPhotoActivity.class, intent).setup();
		PublishPhotoActivity photo = controller.get();
		Intent album = Shadows.shadowOf(photo).getNextStartedActivity();
		assertTrue(album != null);
		File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "star.jpg");
		PictureDetail picked = new PictureDetail();
		picked.setPath(file.getPath());
		ArrayList<PictureDetail> list = new ArrayList<PictureDetail>();
		list.add(picked);
		Shadows.shadowOf(photo).receiveResult(album, Activity.RESULT_OK, new Intent().putExtra("picture_list", list));
		// written after the pick: the screen's preview of a file needs java.io opened to Robolectric on Java 17
		try (FileOutputStream out = new FileOutputStream(file)) {
			out.write(new byte[] {(byte) 0xff, (byte) 0xd8, 1, 2, 3});
		}
		((EditText) photo.findViewById(R.id.content)).setText("演唱会现场");
		photo.findViewById(R.id.publish).performClick();
		TimelineTabsTest.await(() -> photo.isFinishing());
		assertEquals("发布成功", ShadowToast.getTextOfLatestToast());
		JSONObject post = lastPost();
		assertEquals("演唱会现场", post.getString("content"));
		String mid = post.getJSONArray("photos").getJSONObject(0).getString("mid");
		assertEquals(5, server.state().files.get(Integer.parseInt(mid)).length);
	}
}
