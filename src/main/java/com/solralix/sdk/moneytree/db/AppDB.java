package com.solralix.sdk.moneytree.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.solralix.sdk.moneytree.db.entity.UserInfoEntity;
import com.solralix.sdk.moneytree.solraLixAgent;

/**
 * MoneyTree's database "solralix_sdk.db", one connection for the process: it keeps the signed-in
 * user (userinfo_table, see UserInfoManager).
 */
public class AppDB {

	private static final String DATABASE_NAME = "solralix_sdk.db";
	private static final int DATABASE_VERSION = 1;

	private static AppDB instance;
	private final SQLiteDatabase db;

	private AppDB(SQLiteDatabase db) {
		this.db = db;
	}

	public static synchronized AppDB getInstance() {
		if (instance == null) {
			instance = new AppDB(new Helper(solraLixAgent.app).getWritableDatabase());
		}
		return instance;
	}

	public synchronized SQLiteDatabase getDb() {
		return db;
	}

	static class Helper extends SQLiteOpenHelper {

		Helper(Context context) {
			super(context, DATABASE_NAME, null, DATABASE_VERSION);
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			db.execSQL(UserInfoEntity.CREATE_USERINFO_TABLE);
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		}
	}
}
