/*
 * Exposes the sticker table through a content provider and opens the database helper lazily on the
 * first query, insert, delete or update. A UriMatcher splits requests into the whole table
 * ("sticker") and one numbered row ("sticker/#"). query picks raw SQL or a query builder from that
 * match. insert and delete notify observers of the changed URI, so cursors registered in query can
 * refresh.
 */
package com.solralix.x585.provider;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;

import com.solralix.x585.db.StickerDbHelper;

import java.util.HashMap;

public class StickerProvider extends ContentProvider {
	public static final String AUTHORITY = "com.solralix.x585.provider";
	public static final Uri CONTENT_URI = Uri.parse("content://" + AUTHORITY + "/sticker");

	public static final int STICKER = 100;
	public static final int STICKER_ADID = 101;

	private static final UriMatcher sUriMatcher = new UriMatcher(UriMatcher.NO_MATCH);

	static {
		sUriMatcher.addURI(AUTHORITY, "sticker", STICKER);
		sUriMatcher.addURI(AUTHORITY, "sticker/#", STICKER_ADID);
	}

	/**
	 * Stays null until openDb runs, because onCreate leaves it unset; each data method therefore
	 * calls openDb first.
	 */
	private StickerDbHelper dbHelper;

	@Override
	public boolean onCreate() {
		return true;
	}

	private void openDb() {
		if (dbHelper == null) {
			dbHelper = new StickerDbHelper(getContext());
		}
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
		openDb();
		SQLiteDatabase db = dbHelper.getReadableDatabase();

		Cursor cursor;
		switch (sUriMatcher.match(uri)) {
		case STICKER:
			String sql;
			// The SQL is chosen by argument count. Null reads every row and one argument filters
			// by aid. With three arguments they bind aid, offset and row count, so {"7","20","10"}
			// gives up to 10 rows from offset 20. Projection, selection and sortOrder are not used
			// on this path.
			if (selectionArgs == null) {
				sql = "select * from sticker";
			} else if (selectionArgs.length == 1) {
				sql = "select * from sticker where aid=?";
			} else {
				sql = "select * from sticker where aid=? limit ?,? ";
			}
		
			 cursor = db.rawQuery(sql, selectionArgs);
		
			break;
		case STICKER_ADID:
			SQLiteQueryBuilder qb = new SQLiteQueryBuilder();
			qb.setTables("sticker");
			// Only "adid" is mapped, so it is the one column the builder resolves in projection.
			// Rows are picked by selection and selectionArgs, not by the number in the URI.
			HashMap<String, String> stickerProjectionMap = new HashMap<String, String>();
			stickerProjectionMap.put("adid", "adid");
			qb.setProjectionMap(stickerProjectionMap);
			cursor = qb.query(db, projection, selection, selectionArgs, null, null, null);
			cursor.setNotificationUri(getContext().getContentResolver(), uri);
			break;
		default:
			throw new IllegalArgumentException("Uri error! " + uri);
		}
		return cursor;
	}

	@Override
	public String getType(Uri uri) {
		return null;
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		openDb();
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		// Passing adid as the null-column hack lets empty values still insert a row. A failed
		// insert returns -1, so no URI is built or notified and null is returned.
		long ret = db.insert("sticker", "adid", values);
		Uri uri2 = null;
		if(ret > 0){
			uri2 = ContentUris.withAppendedId(CONTENT_URI, ret);
			getContext().getContentResolver().notifyChange(uri2, null);
		}
		return uri2;
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		openDb();
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		// 删除给定uri的数据
		int count = 0;
		switch (sUriMatcher.match(uri)) {
		case STICKER:
			count = db.delete("sticker", selection, selectionArgs);
			break;
		case STICKER_ADID:
			long adid = ContentUris.parseId(uri);
			count = db.delete("sticker", "adid=" + adid, null);
			break;
		default:
			throw new IllegalArgumentException("error URI " + uri);
		}
		// Observers are notified even when count is 0.
		getContext().getContentResolver().notifyChange(uri, null);
		return count;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		openDb();
		// Returns 0 without touching the table.
		return 0;
	}

}
