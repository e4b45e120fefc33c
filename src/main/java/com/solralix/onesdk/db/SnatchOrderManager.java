package com.solralix.onesdk.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.solralix.onesdk.db.entity.SnatchOrderEntity;
import com.solralix.x585.utils.dLog;

/**
 * The user's wins kept on the device (table snatch_order, one row per user and issue), so a win's
 * pop-up is shown until the user has answered it.
 */
public class SnatchOrderManager {
	public static final String TAG = "SnatchOrderManager";
	private static final String DATABASE_NAME = "onesdk_snatch_order.db";
	private static final String TABLE = "snatch_order";
	private static SnatchOrderManager instance;
	private SQLiteDatabase db;

	private SnatchOrderManager(SQLiteDatabase db) {
		this.db = db;
	}

	public static synchronized SnatchOrderManager getInstance(Context context) {
		if (instance == null) {
			instance = new SnatchOrderManager(new Helper(context.getApplicationContext()).getWritableDatabase());
		}
		return instance;
	}

	/**
	 * Stores entity as uid's win, or updates the row it already has for that issue. A win once
	 * answered (enSure 1) stays answered when the win list is stored again.
	 */
	public void insertIntoTable(SnatchOrderEntity entity, String uid) {
		SnatchOrderEntity old = getSnatchOrder(uid, entity.getSnatchId());
		ContentValues values = new ContentValues();
		values.put("uid", uid);
		values.put("snatch_id", entity.getSnatchId());
		values.put("snatch_time", entity.getSnatchTime());
		values.put("commodity_type", entity.getCommodityType());
		values.put("en_sure", old != null ? Math.max(old.getEnSure(), entity.getEnSure()) : entity.getEnSure());
		try {
			if (old == null) {
				db.insert(TABLE, null, values);
			} else {
				db.update(TABLE, values, "uid=? and snatch_id=?", new String[] { uid, entity.getSnatchId() });
			}
		} catch (Exception e) {
			dLog.e(TAG, "store win " + entity.getSnatchId() + ": " + e);
		}
	}

	/** uid's win in issue snatchId, or null. */
	public SnatchOrderEntity getSnatchOrder(String uid, String snatchId) {
		return first("select * from " + TABLE + " where uid=? and snatch_id=?", new String[] { uid, snatchId });
	}

	/** Among uid's count newest wins, the newest whose enSure is the given one; null when none. */
	public SnatchOrderEntity getEntityByOrder(String uid, int enSure, int count) {
		return first("select * from (select * from " + TABLE
				+ " where uid=? order by snatch_time desc limit ?) where en_sure=? order by snatch_time desc",
				new String[] { uid, String.valueOf(count), String.valueOf(enSure) });
	}

	private SnatchOrderEntity first(String sql, String[] args) {
		Cursor cursor = null;
		try {
			cursor = db.rawQuery(sql, args);
			if (cursor.moveToFirst()) {
				SnatchOrderEntity entity = new SnatchOrderEntity();
				entity.setUid(cursor.getString(cursor.getColumnIndexOrThrow("uid")));
				entity.setSnatchId(cursor.getString(cursor.getColumnIndexOrThrow("snatch_id")));
				entity.setSnatchTime(cursor.getLong(cursor.getColumnIndexOrThrow("snatch_time")));
				entity.setCommodityType(cursor.getInt(cursor.getColumnIndexOrThrow("commodity_type")));
				entity.setEnSure(cursor.getInt(cursor.getColumnIndexOrThrow("en_sure")));
				return entity;
			}
		} catch (Exception e) {
			dLog.e(TAG, "read wins: " + e);
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return null;
	}

	private static class Helper extends SQLiteOpenHelper {
		Helper(Context context) {
			super(context, DATABASE_NAME, null, 1);
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			db.execSQL("CREATE TABLE " + TABLE + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, uid TEXT, snatch_id TEXT,"
					+ " snatch_time INTEGER, commodity_type INTEGER, en_sure INTEGER)");
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		}
	}
}
