package com.solralix.x585.utils;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import com.solralix.pictureselect.PictureSelectActivity;
import com.solralix.x585.entity.XFile;

import java.io.File;

/**
 * Takes a picture for an upload: from the camera into a file of its own (request 100), or one
 * picture from the album picker (request 200); a recorded video is found as the newest one of the
 * media store.
 */
public class CameraUtil {

	public static final int REQUEST_SHOOT = 100;
	public static final int REQUEST_ALBUM = 200;

	private File shootFile;
	private int type;

	public void startShoot(Activity activity, int type) {
		this.type = type;
		File dir = new File(Utils.getBaseFilePath(activity), "camera");
		dir.mkdirs();
		shootFile = new File(dir, "IMG_" + System.currentTimeMillis() + ".jpg");
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(shootFile));
		activity.startActivityForResult(intent, REQUEST_SHOOT);
	}

	public void albumPic(Activity activity, int type) {
		this.type = type;
		Intent intent = new Intent(activity, PictureSelectActivity.class);
		intent.putExtra("select_mode", 0);
		activity.startActivityForResult(intent, REQUEST_ALBUM);
	}

	/** The file the camera has just written, or null when no shot was started. */
	public XFile takePhotoOK(Activity activity) {
		if (shootFile == null) {
			return null;
		}
		XFile xFile = new XFile();
		xFile.setFullPath(shootFile.getPath());
		xFile.setSize(shootFile.length());
		xFile.setType(type);
		return xFile;
	}

	/** Fills xFile with the newest video of the media store, if there is one. */
	public void getLatestFile(Activity activity, XFile xFile) {
		Cursor cursor = null;
		try {
			cursor = activity.getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
					new String[] { MediaStore.Video.Media.DATA, MediaStore.Video.Media.SIZE }, null, null,
					MediaStore.Video.Media.DATE_ADDED + " DESC");
			if (cursor != null && cursor.moveToFirst()) {
				xFile.setFullPath(cursor.getString(0));
				xFile.setSize(cursor.getLong(1));
			}
		} catch (Exception e) {
			dLog.e("CameraUtil", "latest video", e);
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
	}
}
