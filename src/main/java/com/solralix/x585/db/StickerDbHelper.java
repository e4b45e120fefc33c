/*
 * Opens solralix_sticker.db at version 3 and creates the sticker table from StickerConfig's column
 * names. Any version change runs onUpgrade, which drops the table and recreates it empty, so
 * stored stickers, including their BLOB images, are lost.
 */
package com.solralix.x585.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.provider.BaseColumns;

import com.solralix.x585.utils.dLog;

public class StickerDbHelper extends SQLiteOpenHelper {

	private static final String DATABASE_NAME = "solralix_sticker.db";

	private static final int DATABASE_VERSION = 3;

	public static final String STICKER = "sticker";

	public StickerDbHelper(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// Any exception while creating the table is swallowed, so the helper still finishes
		// opening the database, with the version set and the table possibly absent.
		try {
			initStickerTable(db);
		} catch (Exception e) {
		}
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Makes no attempt to migrate rows: whatever the old version, the data is discarded.
		db.execSQL("DROP TABLE IF EXISTS " + STICKER);
		initStickerTable(db);
	}

	private void initStickerTable(SQLiteDatabase db) {
		final String CREATE_TABLE = "CREATE TABLE " + STICKER + " (" + BaseColumns._ID + " INTEGER PRIMARY KEY,"
				+ StickerConfig.KEY_AID + " TEXT," 
				+ StickerConfig.KEY_ADID + " TEXT," 
				+ StickerConfig.KEY_MID + " TEXT," 
				+ StickerConfig.KEY_SUFFIX + " TEXT," 
				+ StickerConfig.KEY_MT300_0_URL + " TEXT," 
				+ StickerConfig.KEY_MT300_350_URL + " TEXT,"
				+ StickerConfig.KEY_IMAGE + " BLOB,"
				+ StickerConfig.KEY_AID_VERSION + " INTEGER"
				+ ");";
		db.execSQL(CREATE_TABLE);
		dLog.d(STICKER, "create sql:" + CREATE_TABLE);
	}

}
