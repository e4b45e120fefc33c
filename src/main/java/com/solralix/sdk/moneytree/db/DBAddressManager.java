/*
 * Reads and replaces rows of db_address through the handle taken once from AddressDB. getListById
 * returns every row whose pid equals the given id. insertData empties the table and writes a new
 * list inside one transaction. Columns are copied field by field into AddressInfo when reading and
 * from DBAddress when writing.
 */
package com.solralix.sdk.moneytree.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.solralix.x585.db.DBAddress;
import com.solralix.x585.moneytree.entity.AddressInfo;
import com.solralix.sdk.util.dLog;

import java.util.ArrayList;

public class DBAddressManager {
	private static DBAddressManager instance;
	private SQLiteDatabase mDb;

	private static final String DBADDRESS_TAG = "DBAddressManager";

	private DBAddressManager(SQLiteDatabase db) {
		mDb = db;
	}

	public synchronized static DBAddressManager getInstance() {
		if (null == instance) {
			// The database handle is captured here once and reused for the life of the process.
			instance = new DBAddressManager(AddressDB.getInstance().getDb());
		}
		return instance;
	}

	public ArrayList<AddressInfo> getListById(int id) {
		ArrayList<AddressInfo> ns = new ArrayList<AddressInfo>();
		Cursor cursor = null;
		try {
			// The id is bound as a parameter; for example, id 5 returns all rows with pid 5.
			String rsql = "select * from db_address where pid=?";
			dLog.i(DBADDRESS_TAG, "sql:" + rsql);
			cursor = mDb.rawQuery(rsql, new String[] { String.valueOf(id) });
			// With no matches the empty list is returned, never null.
			if (cursor != null && cursor.getCount() > 0) {
				while (cursor.moveToNext()) {
					AddressInfo n = new AddressInfo();
					n.setId(cursor.getInt(cursor.getColumnIndexOrThrow("id")));
					n.setName(cursor.getString(cursor.getColumnIndexOrThrow("name")));
					n.setPid(cursor.getInt(cursor.getColumnIndexOrThrow("pid")));
					n.setRemark(cursor.getString(cursor.getColumnIndexOrThrow("remark")));
					ns.add(n);
				}

			}
		} catch (Exception ex) {
			// A failure such as a missing column is logged, and the rows read so far are returned.
			dLog.e(DBADDRESS_TAG, "", ex);
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return ns;
	}

	public boolean insertData(ArrayList<DBAddress> list) {
		// Clears the table so it ends up holding exactly the given list; this delete runs before
		// the transaction and is not part of it.
		mDb.execSQL("delete from db_address");
		boolean result = true;
		try {
			mDb.beginTransaction();
			// A null list throws here, which is caught and makes the method return false.
			for (DBAddress address : list) {
				ContentValues mValues = new ContentValues();
				mValues.put("id", address.getId());
				mValues.put("name", address.getName());
				mValues.put("pid", address.getPid());
				mValues.put("remark", address.getRemark());

				mDb.insert("db_address", null, mValues);
			}

			// Without this call, endTransaction rolls back every insert. insert reports a failed
			// row by returning -1 rather than throwing, so such a row does not change result.
			mDb.setTransactionSuccessful();
		} catch (Exception e) {
			result = false;
			e.printStackTrace();

			dLog.e("sql_error", "", e);
		} finally {
			mDb.endTransaction();
		}
		return result;
	}
}
