package com.solralix.x585;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Environment;
import android.widget.GridView;
import android.widget.ListView;

import com.solralix.pictureselect.PictureSelectActivity;
import com.solralix.server.ServerRule;
import com.solralix.service.FileUploadService;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Map;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SetPictureActivityTest {

	@ClassRule
	public static ServerRule server = new ServerRule();

	/** Picks the picture for the slot at row as the picker shows it, crops and uploads it; the crop screen closes. */
	private static void changeSlot(SetPictureActivity slots, ListView list, int row) throws Exception {
		list.performItemClick(list.getChildAt(row), row, row);
		Intent pick = shadowOf(slots).getNextStartedActivity();
		assertEquals(PictureSelectActivity.class.getName(), pick.getComponent().getClassName());
		PictureSelectActivity picker = Robolectric.buildActivity(PictureSelectActivity.class, pick).setup().get();
		ShadowLooper.idleMainLooper();
		ListView dirs = (ListView) picker.findViewById(R.id.list);
		dirs.performItemClick(dirs.getChildAt(0), 0, 0);
		ShadowLooper.idleMainLooper();
		GridView grid = (GridView) picker.findViewById(R.id.gridView1);
		grid.performItemClick(grid.getChildAt(0), 0, 0);
		shadowOf(slots).receiveResult(pick, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
		Intent clipIntent = shadowOf(slots).getNextStartedActivity();

		ActivityController<ClipPictureActivity> controller = Robolectric.buildActivity(ClipPictureActivity.class, clipIntent).setup();
		ClipPictureActivity clip = controller.get();
		ShadowLooper.idleMainLooper();
		clip.findViewById(R.id.ok).performClick();
		Intent upload = null;
		for (int i = 0; i < 300 && upload == null; i++) {
			UploadImageActivityTest.idle(1);
			upload = shadowOf(clip).getNextStartedService();
		}
		assertEquals(FileUploadService.class.getName(), upload.getComponent().getClassName());
		Robolectric.buildService(FileUploadService.class, upload).create().startCommand(0, 1);
		for (int i = 0; i < 300 && !clip.isFinishing(); i++) {
			UploadImageActivityTest.idle(1);
		}
		assertEquals("修改成功", ShadowToast.getTextOfLatestToast());
		assertEquals(Activity.RESULT_OK, shadowOf(clip).getResultCode());
		controller.pause().stop().destroy();
		shadowOf(slots).receiveResult(clipIntent, Activity.RESULT_OK, null);
		// the list is reloaded from the server; its loading dialog closes with the answer
		ServerRule.waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
	}

	/** Two slots of the list get a picture each: picked, cropped, uploaded; each slot on the server holds its own. */
	@Test
	public void pickedAndCroppedPicturesReplaceTheirSlots() throws Exception {
		ServerRule.wifi();
		ServerRule.awaitAccount();
		File picture = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "slot.png");
		picture.getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(picture)) {
			Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		}

		SetPictureActivity slots = Robolectric.buildActivity(SetPictureActivity.class).setup().get();
		ListView list = (ListView) slots.findViewById(R.id.setpicture_list);
		for (int i = 0; i < 300 && list.getCount() == 0; i++) {
			UploadImageActivityTest.idle(1);
		}
		assertEquals(2, list.getCount());
		Map<String, Map<String, Integer>> pictures = server.state().table("slotPictures", java.util.HashMap::new);
		changeSlot(slots, list, 1);
		Map<String, Integer> app = pictures.values().iterator().next();
		Integer first = app.get("2");
		assertTrue(server.state().files.get(first).length > 0);

		// the second slot's upload changes that slot only: the closed crop screen takes none of it
		changeSlot(slots, list, 0);
		assertEquals(first, app.get("2"));
		assertTrue(app.get("1") != null && !first.equals(app.get("1")));

		// a slot twice as wide as the screen is cropped at the screen's width
		server.state().seed.getJSONObject("media").getJSONArray("pictureSlots").getJSONObject(1).put("width", 2 * SolraLixDragonApp.screenwidth);
		SetPictureActivity wide = Robolectric.buildActivity(SetPictureActivity.class).setup().get();
		ListView wideList = (ListView) wide.findViewById(R.id.setpicture_list);
		for (int i = 0; i < 300 && wideList.getCount() == 0; i++) {
			UploadImageActivityTest.idle(1);
		}
		changeSlot(wide, wideList, 1);
		assertTrue(!first.equals(app.get("2")));
	}
}
