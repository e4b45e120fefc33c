package com.solralix.x585;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Environment;
import android.widget.ListView;

import com.solralix.pictureselect.PictureDetail;
import com.solralix.pictureselect.PictureSelectActivity;
import com.solralix.server.ServerRule;
import com.solralix.service.FileUploadService;
import com.solralix.x585.entity.PictureChange;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Map;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SetPictureActivityTest {

	@ClassRule
	public static ServerRule server = new ServerRule();

	/** A slot of the list gets a picture: picked, cropped, uploaded, and the slot on the server holds it. */
	@Test
	public void aPickedAndCroppedPictureReplacesTheSlot() throws Exception {
		ServerRule.wifi();
		ServerRule.awaitAccount();
		File picture = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "slot.png");
		picture.getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(picture)) {
			Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		}

		SetPictureActivity slots = Robolectric.buildActivity(SetPictureActivity.class).setup().get();
		ListView list = (ListView) slots.findViewById(R.id.setpicture_list);
		for (int i = 0; i < 100 && list.getCount() == 0; i++) {
			UploadImageActivityTest.idle(1);
		}
		assertEquals(2, list.getCount());
		list.performItemClick(list.getChildAt(1), 1, 1);
		Intent pick = shadowOf(slots).getNextStartedActivity();
		assertEquals(PictureSelectActivity.class.getName(), pick.getComponent().getClassName());
		PictureDetail detail = new PictureDetail();
		detail.setPath(picture.getPath());
		ArrayList<PictureDetail> picked = new ArrayList<PictureDetail>();
		picked.add(detail);
		shadowOf(slots).receiveResult(pick, Activity.RESULT_OK, new Intent().putExtra("picture_list", picked));
		Intent clipIntent = shadowOf(slots).getNextStartedActivity();
		assertEquals(2, ((PictureChange) clipIntent.getSerializableExtra("picchange")).getId());

		ClipPictureActivity clip = Robolectric.buildActivity(ClipPictureActivity.class, clipIntent).setup().get();
		ShadowLooper.idleMainLooper();
		clip.findViewById(R.id.ok).performClick();
		Intent upload = null;
		for (int i = 0; i < 50 && upload == null; i++) {
			UploadImageActivityTest.idle(1);
			upload = shadowOf(clip).getNextStartedService();
		}
		assertEquals(FileUploadService.class.getName(), upload.getComponent().getClassName());
		Robolectric.buildService(FileUploadService.class, upload).create().startCommand(0, 1);
		for (int i = 0; i < 100 && !clip.isFinishing(); i++) {
			UploadImageActivityTest.idle(1);
		}
		assertEquals("修改成功", ShadowToast.getTextOfLatestToast());
		assertEquals(Activity.RESULT_OK, shadowOf(clip).getResultCode());
		Map<String, Map<String, Integer>> pictures = server.state().table("slotPictures", java.util.HashMap::new);
		Integer mid = pictures.values().iterator().next().get("2");
		assertTrue(server.state().files.get(mid).length > 0);
	}
}
