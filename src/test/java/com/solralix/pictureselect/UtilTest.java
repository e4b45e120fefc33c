package com.solralix.pictureselect;

import static org.junit.Assert.assertEquals;

import android.os.Environment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class UtilTest {

	private static void touch(File file) throws Exception {
		file.getParentFile().mkdirs();
		new FileOutputStream(file).close();
	}

	@Test
	public void picturesAreGroupedByTheirFolder() throws Exception {
		File pictures = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
		File dcim = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
		touch(new File(pictures, "trip/a.jpg"));
		touch(new File(pictures, "trip/b.PNG"));
		touch(new File(pictures, "trip/notes.txt"));
		touch(new File(dcim, "Camera/c.jpeg"));

		ArrayList<PictureDir> dirs = new Util(RuntimeEnvironment.getApplication()).LocalImgDirFileList();

		Map<String, Integer> counts = new HashMap<String, Integer>();
		for (PictureDir dir : dirs) {
			counts.put(dir.getDirName(), dir.getPictures().size());
		}
		assertEquals(2, counts.size());
		assertEquals(Integer.valueOf(2), counts.get("trip"));
		assertEquals(Integer.valueOf(1), counts.get("Camera"));
	}
}
