/*
 * Keeps one shared SQLiteDatabase for address data, opened on the first getInstance call through
 * the nested helper, which creates the db_address table when the file is new; the context is
 * SolraLixDragonApp.app.
 */
package com.solralix.x585.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.solralix.x585.SolraLixDragonApp;

public class AddressDB {
	private SQLiteDatabase db;
	 public static final String TAG="address_db";
	 private static AddressDB newInstance;
	 private final static String DATABASE_NAME = "solralix_address.db";
	private final static int DATABASE_VERSION = 1;
	private AddressDB(SQLiteDatabase db){
		this.db=db;
	}

	public static synchronized AddressDB getInstance(){
		if(newInstance == null){
			// getWritableDatabase creates the file and runs onCreate on first use.
			newInstance =  new AddressDB(new AppDateBase(SolraLixDragonApp.app, DATABASE_NAME, null, DATABASE_VERSION).getWritableDatabase());
		}
		return newInstance;
	}
	public synchronized SQLiteDatabase getDb() {
		return db;
	}

	public void setDb(SQLiteDatabase db) {
		this.db = db;
	}
	static class AppDateBase extends SQLiteOpenHelper{

		public AppDateBase(Context context, String name, SQLiteDatabase.CursorFactory factory,
				int version) {
			super(context, name, factory, version);
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			// No key or unique constraint, so repeated ids are kept as separate rows;
			// DBAddressManager.insertData deletes every row before reloading.
			db.execSQL("CREATE TABLE db_address (id INTEGER ,name VARCHAR(25),pid INTEGER,remark TEXT);");
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

		}

	}

}
