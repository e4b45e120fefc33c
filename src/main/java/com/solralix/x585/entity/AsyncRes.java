package com.solralix.x585.entity;

import java.io.Serializable;

import org.json.JSONObject;

import android.database.Cursor;

/**
 * A resource the app downloads in the background (the splash picture): its name (imageId), its
 * version and its url (imageValue).
 */
public class AsyncRes implements Serializable {

	private static final long serialVersionUID = 6024119712420717838L;

	private String imageId;
	private int version;
	private String imageValue;

	public String getImageId() {
		return imageId;
	}

	public int getVersion() {
		return version;
	}

	public String getImageValue() {
		return imageValue;
	}

	/**
	 * The name of the downloaded file in the cache directory, one per name and version.
	 */
	public String getCacheFilename() {
		return imageId + "_" + version + ".ish";
	}

	/**
	 * Reads "imageId", "version" and "imageValue".
	 */
	public void fillThis(JSONObject json) {
		imageId = json.optString("imageId");
		version = json.optInt("version");
		imageValue = json.optString("imageValue");
	}

	/**
	 * From a row of the download table: rn (name), rv (version), ru (url).
	 */
	public static AsyncRes fillByDownloadCursor(Cursor cursor) {
		AsyncRes res = new AsyncRes();
		res.imageId = cursor.getString(cursor.getColumnIndex("rn"));
		res.version = cursor.getInt(cursor.getColumnIndex("rv"));
		res.imageValue = cursor.getString(cursor.getColumnIndex("ru"));
		return res;
	}
}
