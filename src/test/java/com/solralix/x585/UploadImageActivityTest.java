package com.solralix.x585;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;

import com.solralix.pictureselect.PictureDetail;
import com.solralix.pictureselect.PictureSelectActivity;
import com.solralix.server.ServerRule;
import com.solralix.x585.fragments.HomepageFragment;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;

import org.json.JSONObject;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class UploadImageActivityTest {

	@ClassRule
	public static ServerRule server = new ServerRule();

	static void idle(int times) throws InterruptedException {
		for (int i = 0; i < times; i++) {
			Thread.sleep(100);
			// the clock goes on too, so that delayed messages (Picasso's batches) come due
			ShadowLooper.idleMainLooper(100, java.util.concurrent.TimeUnit.MILLISECONDS);
		}
	}

	/** The own homepage's background: tap it, pick a picture from the album, it is uploaded and set on the server. */
	@Test
	public void aPictureFromTheAlbumBecomesTheHomepageBackground() throws Exception {
		ServerRule.wifi();
		ServerRule.awaitAccount();
		String uid = SolraLixDragonApp.user.getId();
		File picture = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "bg.jpg");
		picture.getParentFile().mkdirs();
		byte[] bytes = {(byte) 0xff, (byte) 0xd8, 1, 2, 3};
		Files.write(picture.toPath(), bytes);

		Bundle bundle = new Bundle();
		bundle.putString("guid", uid);
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), StubActivity.class)
				.putExtra(StubActivity.BUNDLE, bundle).putExtra(StubActivity.FRAGMENT_CLASS, HomepageFragment.class);
		StubActivity home = Robolectric.buildActivity(StubActivity.class, intent).setup().get();
		for (int i = 0; i < 300 && !home.findViewById(R.id.background_image).hasOnClickListeners(); i++) {
			idle(1);
		}
		home.findViewById(R.id.background_image).performClick();
		Intent upload = shadowOf(home).getNextStartedActivity();
		assertEquals(UploadImageActivity.class.getName(), upload.getComponent().getClassName());

		UploadImageActivity chooser = Robolectric.buildActivity(UploadImageActivity.class, upload).setup().get();
		idle(2);
		chooser.onContextItemSelected(new RoboMenuItem(1));
		Intent album = shadowOf(chooser).getNextStartedActivity();
		assertEquals(PictureSelectActivity.class.getName(), album.getComponent().getClassName());
		PictureDetail detail = new PictureDetail();
		detail.setPath(picture.getPath());
		detail.setSize(bytes.length);
		ArrayList<PictureDetail> picked = new ArrayList<PictureDetail>();
		picked.add(detail);
		shadowOf(chooser).receiveResult(album, Activity.RESULT_OK, new Intent().putExtra("picture_list", picked));

		JSONObject account = server.state().accounts.get(uid);
		for (int i = 0; i < 300 && !account.has("backpic"); i++) {
			idle(1);
		}
		ServerRule.waitFor(() -> RuntimeEnvironment.getApplication().getString(R.string.set_bg_success).equals(ShadowToast.getTextOfLatestToast()));
		String mid = account.optString("backpic");
		assertArrayEquals(bytes, server.state().files.get(Integer.parseInt(mid.replaceAll("\\D", ""))));
		assertEquals(RuntimeEnvironment.getApplication().getString(R.string.set_bg_success), ShadowToast.getTextOfLatestToast());
	}
}
