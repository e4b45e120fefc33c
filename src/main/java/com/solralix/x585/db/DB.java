package com.solralix.x585.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.solralix.x585.SolraLixDragonApp;

/**
 * The resource database "solralix_res.db" behind DbOperator: versions of downloaded resources
 * (rtb), the resource download queue (dtb), stickers, and media downloads (download_res).
 */
public class DB {

	private static final String DATABASE_NAME = "solralix_res.db";
	private static final int DATABASE_VERSION = 1;

	private final SQLiteDatabase db;

	public DB() {
		db = new Helper(SolraLixDragonApp.app).getWritableDatabase();
	}

	static class Helper extends SQLiteOpenHelper {
		Helper(Context context) {
			super(context, DATABASE_NAME, null, DATABASE_VERSION);
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			db.execSQL("CREATE TABLE rtb (" + DBConfig._ID + " INTEGER PRIMARY KEY, rn TEXT UNIQUE, rv INTEGER)");
			db.execSQL("CREATE TABLE dtb (" + DBConfig._ID + " INTEGER PRIMARY KEY, rn TEXT UNIQUE, rv INTEGER, ru TEXT, rg TEXT, "
					+ DBConfig.KEY_DOWNSTATE + " INTEGER DEFAULT 0, " + DBConfig.KEY_EXT_STR + " TEXT)");
			db.execSQL("CREATE TABLE " + StickerDbHelper.STICKER + " (" + StickerConfig._ID + " INTEGER PRIMARY KEY,"
					+ StickerConfig.KEY_AID + " TEXT," + StickerConfig.KEY_ADID + " TEXT," + StickerConfig.KEY_MID + " TEXT,"
					+ StickerConfig.KEY_SUFFIX + " TEXT," + StickerConfig.KEY_MT300_0_URL + " TEXT,"
					+ StickerConfig.KEY_MT300_350_URL + " TEXT," + StickerConfig.KEY_IMAGE + " BLOB,"
					+ StickerConfig.KEY_AID_VERSION + " INTEGER)");
			db.execSQL("CREATE TABLE download_res (" + DownloadConfig._ID + " INTEGER PRIMARY KEY,"
					+ DownloadConfig.COLUMN_UID + " TEXT," + DownloadConfig.COLUMN_MID + " TEXT,"
					+ DownloadConfig.COLUMN_FILENAME + " TEXT," + DownloadConfig.COLUMN_FILE_TYPE + " INTEGER,"
					+ DownloadConfig.COLUMN_FILEPATH + " TEXT," + DownloadConfig.COLUMN_DOWNLOAD_URL + " TEXT,"
					+ DownloadConfig.COLUMN_THUMBS + " TEXT," + DownloadConfig.COLUMN_FILE_LENGTH + " INTEGER,"
					+ DownloadConfig.COLUMN_FILE_SUFFIX + " TEXT," + DownloadConfig.COLUMN_DOWNLOAD_STATUS + " INTEGER,"
					+ DownloadConfig.COLUMN_TIME + " INTEGER," + DownloadConfig.COLUMN_PRICE + " INTEGER)");
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		}
	}

	public long insert(String table, ContentValues values) {
		return db.insert(table, null, values);
	}

	public Cursor query(String table, String[] columns, String selection, String[] selectionArgs, String orderBy) {
		return db.query(table, columns, selection, selectionArgs, null, null, orderBy);
	}

	public int update(String table, ContentValues values, String whereClause, String[] whereArgs) {
		return db.update(table, values, whereClause, whereArgs);
	}

	public int delete(String table, String whereClause, String[] whereArgs) {
		return db.delete(table, whereClause, whereArgs);
	}

	public int deleteAll(String table) {
		return db.delete(table, null, null);
	}

	public Cursor rawQuery(String sql, String[] selectionArgs) {
		return db.rawQuery(sql, selectionArgs);
	}

	public void close() {
		db.close();
	}
}
