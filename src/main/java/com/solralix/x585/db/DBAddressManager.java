/*
 * Reads and replaces rows of the db_address table through the handle that AddressDB.getInstance
 * gives when this singleton is first built. getListById returns the rows for one pid, and
 * insertData wipes the table and loads a new list in one transaction.
 */
package com.solralix.x585.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.solralix.x585.moneytree.entity.AddressInfo;
import com.solralix.x585.utils.dLog;

import java.util.ArrayList;

public class DBAddressManager {
	private static final String DBADDRESS_TAG = "DBAddressManager";
	private static DBAddressManager instance;
	
	private SQLiteDatabase mDb;
	
	
	private DBAddressManager(SQLiteDatabase db) {
		super();
		this.mDb=db;
	}
	public static synchronized DBAddressManager getInstance(){
		if(instance == null){
			// The handle is captured once, so a later AddressDB.setDb does not reach this
			// instance.
			instance = new DBAddressManager(AddressDB.getInstance().getDb());
		}
		return instance;
	}
	
	public ArrayList<AddressInfo>  getListById(int pid){
		ArrayList<AddressInfo> ns = new  ArrayList<AddressInfo>();
		String rsql;
		Cursor cursor=null;
		try{
			rsql = "select * from db_address where pid=?";
			dLog.i(DBADDRESS_TAG,"sql:" + rsql);
			cursor = mDb.rawQuery(rsql,new String[]{String.valueOf(pid)});
			if(cursor != null && cursor.getCount() > 0){
				while(cursor.moveToNext()){
					AddressInfo info = new AddressInfo();
					info.setId(cursor.getInt(cursor.getColumnIndexOrThrow("id")));
					info.setName(cursor.getString(cursor.getColumnIndexOrThrow("name")));
					info.setPid(cursor.getInt(cursor.getColumnIndexOrThrow("pid")));
					info.setRemark(cursor.getString(cursor.getColumnIndexOrThrow("remark")));
					ns.add(info);
				}
			}
		}catch (Exception e) {
			dLog.e(DBADDRESS_TAG, "", e);
		}finally{
			if (cursor != null) {
				cursor.close();
			}
		}
		// Returns an empty list, never null, when nothing matches or the query fails; after a
		// failure partway through, it holds the rows read before it.
		return ns;
		
	}

	
	public boolean insertData(ArrayList<DBAddress> list){
		// Runs before beginTransaction, so it is not rolled back: a failed reload, or a null list,
		// leaves db_address empty and returns false.
		mDb.execSQL("delete from db_address");
		boolean result = true;
		try{  
			mDb.beginTransaction();
			for(DBAddress address : list){
				ContentValues values = new ContentValues();
				values.put("id", address.getId());
				values.put("name", address.getName());
				values.put("pid", address.getPid());
				values.put("remark", address.getRemark());
				// SQLiteDatabase.insert returns -1 for a failed row instead of throwing, so such a
				// row does not make result false.
				mDb.insert("db_address", null, values);
			}
			
			mDb.setTransactionSuccessful();
		}catch (Exception e) {
			result = false;
			e.printStackTrace();
			dLog.e("sql_error", "", e);
		}finally {
			mDb.endTransaction();
		}
		return result;
	}
	
}
