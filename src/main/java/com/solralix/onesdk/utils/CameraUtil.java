package com.solralix.onesdk.utils;

import android.app.Activity;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import com.solralix.x585.utils.dLog;

/**
 * The file behind a picture picked from the gallery.
 */
public class CameraUtil {

	/** The path of a file: uri, or the stored file of a content: uri; null when there is none. */
	public static String getPath(Activity activity, Uri uri) {
		if (uri == null) {
			return null;
		}
		if ("file".equalsIgnoreCase(uri.getScheme())) {
			return uri.getPath();
		}
		Cursor cursor = null;
		try {
			cursor = activity.getContentResolver().query(uri, new String[] { MediaStore.Images.Media.DATA }, null,
					null, null);
			if (cursor != null && cursor.moveToFirst()) {
				return cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA));
			}
		} catch (Exception e) {
			dLog.e("CameraUtil", "path of " + uri + ": " + e);
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return null;
	}
}
