package com.solralix.onesdk.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.solralix.onesdk.OneBabyApplication;
import com.solralix.x585.db.DBAddress;
import com.solralix.x585.moneytree.entity.AddressInfo;
import com.solralix.x585.utils.dLog;

import java.util.ArrayList;

/**
 * OneBaby's copy of the region table db_address (provinces with pid 0, their cities and counties
 * below them), refilled whenever the server's area version changes and read level by level by the
 * region picker. It lives in the same database file as the host's region table.
 */
public class DBAddressManager {
	private static final String TAG = "DBAddressManager";
	private static final String DATABASE_NAME = "solralix_address.db";
	private static DBAddressManager instance;
	private final SQLiteDatabase db;

	private DBAddressManager(SQLiteDatabase db) {
		this.db = db;
	}

	public static synchronized DBAddressManager getInstance() {
		if (instance == null) {
			instance = new DBAddressManager(new Helper(OneBabyApplication.app).getWritableDatabase());
		}
		return instance;
	}

	/** The areas whose parent is pid, in the order stored; empty when there are none. */
	public ArrayList<AddressInfo> getListById(int pid) {
		ArrayList<AddressInfo> list = new ArrayList<AddressInfo>();
		Cursor cursor = null;
		try {
			cursor = db.rawQuery("select * from db_address where pid=?", new String[] { String.valueOf(pid) });
			while (cursor.moveToNext()) {
				AddressInfo info = new AddressInfo();
				info.setId(cursor.getInt(cursor.getColumnIndexOrThrow("id")));
				info.setName(cursor.getString(cursor.getColumnIndexOrThrow("name")));
				info.setPid(cursor.getInt(cursor.getColumnIndexOrThrow("pid")));
				info.setRemark(cursor.getString(cursor.getColumnIndexOrThrow("remark")));
				list.add(info);
			}
		} catch (Exception e) {
			dLog.e(TAG, "read areas of " + pid + ": " + e);
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return list;
	}

	/** Replaces the whole table with list; on any failure the old rows stay. */
	public boolean insertData(ArrayList<DBAddress> list) {
		db.beginTransaction();
		try {
			db.delete("db_address", null, null);
			for (DBAddress address : list) {
				ContentValues values = new ContentValues();
				values.put("id", address.getId());
				values.put("name", address.getName());
				values.put("pid", address.getPid());
				values.put("remark", address.getRemark());
				if (db.insert("db_address", null, values) == -1) {
					return false;
				}
			}
			db.setTransactionSuccessful();
			return true;
		} catch (Exception e) {
			dLog.e(TAG, "store areas: " + e);
			return false;
		} finally {
			db.endTransaction();
		}
	}

	private static class Helper extends SQLiteOpenHelper {
		Helper(Context context) {
			super(context, DATABASE_NAME, null, 1);
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			db.execSQL("CREATE TABLE db_address (id INTEGER ,name VARCHAR(25),pid INTEGER,remark TEXT);");
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		}
	}
}
