/*
 * Names the columns of the user info table and holds the CREATE statement for it, in which user_id
 * is required and has_regist is an integer flag.
 */
package com.solralix.x585.db;

public class UserInfoEntity {
	public static final String USERINFO_TABLE = "userinfo_table";
	public static final String ID = "_id";
	public static final String USERID = "user_id";
	public static final String TOKEN = "token";
	public static final String HEADFACE = "headface";
	public static final String NICK = "nick";
	public static final String REGIST = "has_regist"; 
	
	public static  String CREATE_USERINFO_TABLE = 
		"CREATE TABLE "+USERINFO_TABLE +" ( "+ID+" INTEGER PRIMARY KEY,"+
		USERID+" varchar(15) NOT NULL,"+TOKEN+"  varchar(15),"+
		HEADFACE+" varchar(15),"+NICK+" varchar(15),"+REGIST+" INTEGER )";		

}
