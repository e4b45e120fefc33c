package com.solralix.pictureselect;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.solralix.x585.R;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class PictureSelectActivityTest {

	private static File picture(String dir, String name) throws Exception {
		File file = new File(Environment.getExternalStoragePublicDirectory(dir), name);
		file.getParentFile().mkdirs();
		new FileOutputStream(file).close();
		return file;
	}

	/** Folder list, a folder's thumbs, one ticked in the grid and one in the browser: both come back. */
	@Test
	public void picturesTickedInTheGridAndTheBrowserAreReturned() throws Exception {
		File a = picture(Environment.DIRECTORY_PICTURES, "trip/a.jpg");
		File b = picture(Environment.DIRECTORY_PICTURES, "trip/b.jpg");
		picture(Environment.DIRECTORY_DCIM, "Camera/c.jpg");
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), PictureSelectActivity.class).putExtra("select_mode", 1);
		PictureSelectActivity activity = Robolectric.buildActivity(PictureSelectActivity.class, intent).setup().get();
		ShadowLooper.idleMainLooper();

		ListView dirs = (ListView) activity.findViewById(R.id.list);
		assertEquals(2, dirs.getCount());
		int trip = ((PictureDir) dirs.getItemAtPosition(0)).getDirName().equals("trip") ? 0 : 1;
		dirs.performItemClick(dirs.getChildAt(trip), trip, trip);
		ShadowLooper.idleMainLooper();
		assertEquals("trip", ((TextView) activity.findViewById(R.id.title)).getText().toString());
		GridView grid = (GridView) activity.findViewById(R.id.gridView1);
		assertEquals(2, grid.getCount());
		((CheckBox) grid.getChildAt(0).findViewById(R.id.check_box)).performClick();
		TextView send = (TextView) activity.findViewById(R.id.send_pic);
		assertEquals("添加(1)", send.getText().toString());

		grid.performItemClick(grid.getChildAt(1), 1, 1);
		ShadowLooper.idleMainLooper();
		assertEquals("2/2", ((TextView) activity.findViewById(R.id.tip)).getText().toString());
		((CheckBox) activity.findViewById(R.id.check_box)).performClick();
		assertEquals("添加(2)", send.getText().toString());

		send.performClick();
		assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
		@SuppressWarnings("unchecked")
		ArrayList<PictureDetail> picked = (ArrayList<PictureDetail>) shadowOf(activity).getResultIntent().getSerializableExtra("picture_list");
		HashSet<String> paths = new HashSet<String>();
		for (PictureDetail one : picked) {
			paths.add(one.getPath());
		}
		assertEquals(new HashSet<String>(Arrays.asList(a.getPath(), b.getPath())), paths);
	}

	@Test
	public void nothingTickedKeepsThePickerOpen() {
		PictureSelectActivity activity = Robolectric.buildActivity(PictureSelectActivity.class).setup().get();
		activity.findViewById(R.id.send_pic).performClick();
		assertEquals("还没有选择图片", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(activity).getResultIntent());
	}
}
