package com.solralix.pictureselect;

import android.content.Context;
import android.database.Cursor;
import android.os.Environment;
import android.provider.MediaStore;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Locale;

/**
 * Finds the pictures on the device for the picker, grouped by the folder they are in: from the
 * media store, or, where it knows none, from the public Pictures and DCIM folders.
 */
public class Util {
	private Context context;

	public Util(Context context) {
		this.context = context;
	}

	/** The folders holding pictures, newest pictures first, in the order first met. */
	public ArrayList<PictureDir> LocalImgDirFileList() {
		LinkedHashMap<String, PictureDir> dirs = new LinkedHashMap<String, PictureDir>();
		Cursor cursor = null;
		try {
			cursor = context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
					new String[] { MediaStore.Images.Media.DATA, MediaStore.Images.Media.WIDTH,
							MediaStore.Images.Media.HEIGHT, MediaStore.Images.Media.SIZE },
					null, null, MediaStore.Images.Media.DATE_MODIFIED + " DESC");
		} catch (RuntimeException e) {
			cursor = null;
		}
		if (cursor != null) {
			try {
				while (cursor.moveToNext()) {
					String path = cursor.getString(0);
					if (path != null && new File(path).exists()) {
						add(dirs, new File(path), cursor.getInt(1), cursor.getInt(2), cursor.getLong(3));
					}
				}
			} finally {
				cursor.close();
			}
		}
		if (dirs.isEmpty()) {
			scan(dirs, Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES));
			scan(dirs, Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM));
		}
		return new ArrayList<PictureDir>(dirs.values());
	}

	private static void scan(LinkedHashMap<String, PictureDir> dirs, File folder) {
		File[] files = folder == null ? null : folder.listFiles();
		if (files == null) return;
		for (File file : files) {
			if (file.isDirectory()) {
				scan(dirs, file);
			} else if (isPicture(file.getName())) {
				add(dirs, file, 0, 0, file.length());
			}
		}
	}

	private static boolean isPicture(String name) {
		String lower = name.toLowerCase(Locale.US);
		return lower.endsWith(".jpg") || lower.endsWith(".jpeg") || lower.endsWith(".png") || lower.endsWith(".gif")
				|| lower.endsWith(".bmp") || lower.endsWith(".webp");
	}

	private static void add(LinkedHashMap<String, PictureDir> dirs, File file, int width, int height, long size) {
		File parent = file.getParentFile();
		String key = parent == null ? "" : parent.getAbsolutePath();
		PictureDir dir = dirs.get(key);
		if (dir == null) {
			dir = new PictureDir();
			dir.setDirName(parent == null ? "" : parent.getName());
			dirs.put(key, dir);
		}
		PictureDetail detail = new PictureDetail();
		detail.setPath(file.getAbsolutePath());
		detail.setWidth(width);
		detail.setHeight(height);
		detail.setSize(size);
		dir.getPictures().add(detail);
	}
}
