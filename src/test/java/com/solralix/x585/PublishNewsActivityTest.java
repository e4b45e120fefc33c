package com.solralix.x585;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.widget.EditText;

import com.solralix.pictureselect.PictureDetail;
import com.solralix.server.ServerRule;
import com.solralix.x585.fragments.MainFtangFragment;
import com.solralix.x585.fragments.MainFtangFragmentTest;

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

	/** Taps the publish control of the homepage, then the menu's entry; the screen it starts. */
	private static Intent menu(StubActivity home, int entry) {
		home.findViewById(R.id.publish_picture).performClick();
		Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(entry).performClick();
		return Shadows.shadowOf(home).getNextStartedActivity();
	}

	@Test
	public void publishNewsAndPhoto() throws Exception {
		// the publish control of my homepage (Mine tab, my page) opens the publish menu
		SquareActivity square = TimelineTabsTest.openSquare();
		SolraLixDragonApp.user.setHasRegist(1);
		square.findViewById(R.id.more).performClick();
		square.findViewById(R.id.square_mine_message).performClick();
		StubActivity home = Robolectric.buildActivity(StubActivity.class, Shadows.shadowOf(square).getNextStartedActivity()).setup().get();
		PublishNewsActivity news = Robolectric.buildActivity(PublishNewsActivity.class, menu(home, R.id.publish_news)).setup().get();
		news.findViewById(R.id.publish).performClick();
		assertEquals("内容不能为空", ShadowToast.getTextOfLatestToast());

		((EditText) news.findViewById(R.id.content)).setText("今天去看了龙星的演唱会");
		news.findViewById(R.id.publish).performClick();
		TimelineTabsTest.await(() -> news.isFinishing());
		assertEquals("发布成功", ShadowToast.getTextOfLatestToast());
		assertTrue(news.isFinishing());
		assertEquals("今天去看了龙星的演唱会", lastPost().getString("content"));
		assertEquals(SolraLixDragonApp.myuserid, lastPost().getJSONObject("user").getString("uid"));

		// the fans' timeline (the square's 饭堂 tab) shows it
		square.findViewById(R.id.ftang_and_order).performClick();
		MainFtangFragment canteen = null;
		for (Fragment f : square.getSupportFragmentManager().getFragments()) {
			canteen = f instanceof MainFtangFragment ? (MainFtangFragment) f : canteen;
		}
		MainFtangFragment fans = canteen;
		TimelineTabsTest.await(() -> MainFtangFragmentTest.posts(fans).size() == 1);
		assertEquals("今天去看了龙星的演唱会", MainFtangFragmentTest.posts(fans).get(0).getContent());

		// a photo post: the menu's album opens the publish screen, which opens the album at once;
		// the picture picked is uploaded with the post
		Intent intent = menu(home, R.id.my_album);
		assertEquals(PublishPhotoActivity.class.getName(), intent.getComponent().getClassName());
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
