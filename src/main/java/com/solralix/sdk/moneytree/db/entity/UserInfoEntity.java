/*
 * Holds the SQLite table name, its column names and the CREATE TABLE statement built from them, so
 * that the database code and readers of user rows share the same names.
 */
package com.solralix.sdk.moneytree.db.entity;

import android.provider.BaseColumns;

public class UserInfoEntity {

	public static final String USERINFO_TABLE = "userinfo_table";

	public static final String ID = BaseColumns._ID;

	public static final String USERID = "user_id";

	public static final String TOKEN = "token";
	public static final String HEADFACE = "headface";

	public static final String NICK = "nick";
	public static final String MOBILE = "mobile";
	public static final String REGIST = "has_regist";

	/**
	 * The row id column comes from BaseColumns._ID, the same value ID holds. user_id is the only
	 * column declared NOT NULL, so every other field may be stored empty.
	 */
	public static String CREATE_USERINFO_TABLE = "CREATE TABLE " + USERINFO_TABLE + " ( "
			+ BaseColumns._ID + " INTEGER PRIMARY KEY," + USERID + " varchar(15) NOT NULL,"
			+ TOKEN + "  varchar(15)," + HEADFACE + " varchar(15)," + NICK + " varchar(15),"
			+ MOBILE + " varchar(15)," + REGIST + " INTEGER )";

}
