/*
 * Names the columns of the sticker table, and gives a projection that lists all of them except the
 * _id from BaseColumns.
 */
package com.solralix.x585.db;

import android.provider.BaseColumns;

public class StickerConfig implements BaseColumns{
	public static final String KEY_AID = "aid";
	public static final String KEY_ADID = "adid";
	public static final String KEY_MID = "mid";
	public static final String KEY_SUFFIX = "suffix";
	public static final String KEY_IMAGE = "image";
	/**
	 * The URL and version constants declared below can be used here, because compile-time String
	 * constants are inlined.
	 */
	public static final String[] STICKER_PROJECTION = new String[]{
		KEY_AID,KEY_ADID,KEY_MID,KEY_SUFFIX,KEY_IMAGE,
		StickerConfig.KEY_MT300_0_URL,
		StickerConfig.KEY_MT300_350_URL,
		StickerConfig.KEY_AID_VERSION
	};
	public static final String KEY_MT300_350_URL = "thumbnails";
	public static final String KEY_MT300_0_URL = "original";
	
	public static final String KEY_AID_VERSION = "aid_version";

}
