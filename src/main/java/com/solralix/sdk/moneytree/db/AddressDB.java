/*
 * Lazily opens one writable SQLite file holding the db_address table and shares the handle through
 * a synchronized singleton; DBAddressManager obtains it via getDb. The helper creates the table on
 * first open, and onUpgrade changes nothing.
 */
package com.solralix.sdk.moneytree.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.solralix.sdk.moneytree.solraLixAgent;

/**
 * 地址数据库 
 *
 */
public class AddressDB {
	public static final String TAG = "address_db";
	private static final String DATABASE_NAME = "solralix_address.db";
	private static final int DATABASE_VERSION = 1;
	
	private SQLiteDatabase db;
	private static AddressDB newInstance;
	
	private AddressDB(SQLiteDatabase db){
		this.db = db;
	}
	
	/**
	 * Builds the helper from solraLixAgent.app, so that field must be set before the first call;
	 * synchronized prevents two threads from opening two helpers.
	 */
	public static synchronized AddressDB getInstance(){
		if(null == newInstance){
			AppDateBase dbHelper = new AppDateBase(solraLixAgent.app, DATABASE_NAME, null, DATABASE_VERSION);
			SQLiteDatabase db = dbHelper.getWritableDatabase();
			newInstance = new AddressDB(db);
		}
		return newInstance;
	}

	public synchronized SQLiteDatabase getDb() {
		return db;
	}

	/**
	 * Replacing the handle does not affect DBAddressManager, which kept the handle it read when it
	 * was created.
	 */
	public void setDb(SQLiteDatabase db) {
		this.db = db;
	}
	
	static class AppDateBase extends SQLiteOpenHelper {

		public AppDateBase(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
			super(context, name, factory, version);
		}

		public void onCreate(SQLiteDatabase db) {
			// The table has no primary key or unique constraint, so rows with duplicate ids are
			// stored as given.
			db.execSQL("CREATE TABLE db_address (id INTEGER ,name VARCHAR(25),pid INTEGER,remark TEXT);");
		}

		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

		}
	}
}
