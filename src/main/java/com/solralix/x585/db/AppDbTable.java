/*
 * Gathers, as string constants, the table names, column names and CREATE TABLE statements for
 * pinned groups, unread message counts and account records, plus the type codes stored in the
 * unread table. Two statements are built from the name constants; the account statement is one
 * literal.
 */
package com.solralix.x585.db;

public class AppDbTable {
	
	
	
	public static final String _ID = "_id";
    public static final String COLUMN_UID = "uid";
    /**
     * The Java name says pid but the stored column is appid, and both built statements use it.
     */
    public static final String COLUMN_PID = "appid";
    public static final String COLUMN_SPLASH_VERSION = "splash_version";
    public static final String COLUMN_SPLASH_IMAGE_ID = "splash_image_id";
    public static final String COLUMN_SPLASH_URL = "splash_url";
    
    /**
     * The table name constants are referenced before their declarations, which Java allows because
     * the references are qualified and the values are compile-time constants, so the text is fixed
     * at compile time and never read as null.
     */
    public static final String CREATE_TOP_GROUP_TABLE = "CREATE TABLE "
    		+ AppDbTable.USER_TOPGROUP_TABLE + " (" + _ID + " INTEGER PRIMARY KEY,"
    		+ COLUMN_UID + " varchar(15) NOT NULL," + COLUMN_PID
			+ " integer UNIQUE ," + AppDbTable.TOP_TIME + " INTEGER)";
    
    /**
     * Built the same way as the top group table but without UNIQUE on appid, so one uid and appid
     * pair can have several rows; the type column takes the UNREAD_*_TYPE codes 1 to 3 declared
     * below.
     */
    public static final String CREATE_UNREAD_MSG_TABLE = "CREATE TABLE "
    		+ AppDbTable.UNREAD_MSG_TABLE + " (" + _ID + " INTEGER PRIMARY KEY,"
    		+ COLUMN_UID + " varchar(15) NOT NULL," + COLUMN_PID
			+ " integer ," + AppDbTable.UNREAD_MSG_TYPE + " SMALLINT,"
			+ AppDbTable.UNREAD_MSG_COUNT + " SMALLINT," + AppDbTable.UNREAD_LAST_COUNT + " INTEGER)";

    /**
     * A single literal that repeats the column constants below; renaming a constant such as NICK
     * does not change this DDL, so the two must be edited together.
     */
    public static final String CREATE_USER_TABLE_INFO = "CREATE TABLE account_info_table (_id INTEGER PRIMARY KEY,uid varchar(15) NOT NULL UNIQUE,token varchar(50) NOT NULL ,nick varchar(50) NOT NULL ,sign TEXT ,headface TEXT NOT NULL,backpic TEXT,score INTEGER NOT NULL,gender SMALLINT NOT NULL,vip SMALLINT NOT NULL,address varchar(30),level SMALLINT NOT NULL,rcode INTEGER NOT NULL,viplevel INTEGER,xcoinrank INTEGER,xcoinrest INTEGER,login_status SMALLINT NOT NULL,login_type SMALLINT NOT NULL,active_user SMALLINT NOT NULL,sinaexpire INTEGER,renrenexpire INTEGER,qqexpire INTEGER,fbexpire INTEGER,twexpire INTEGER,remark1 INTEGER ,remark2 TEXT)";

    public static final String SPLASH_VERSION_TABLE = "splash_version_table";
    public static final String USER_TOPGROUP_TABLE = "top_group_table";
   

    public static final String UNREAD_MSG_TABLE = "unread_msg_table";
    public static final String TOP_TIME = "top_time";
    
    public static final String ACCOUNTNUM_INFO_TABLE = "account_info_table";
    public static final String SWITCH_USER_LOGIN_INFO_TABLE = "swtich_userlogininfo_table";
    public static final String TOKEN = "token";
    public static final String NICK = "nick";
    public static final String HEADFACE = "headface";
    public static final String BACKPIC = "backpic";
    public static final String SIGN = "sign";
    public static final String SCORE = "score";
    public static final String GENDER = "gender";
    public static final String VIP = "vip";
    public static final String ADDRESS = "address";
    public static final String LEVEL = "level";
    public static final String RECODE = "rcode";
    public static final String VIPLEVEL = "viplevel";
    public static final String XCOINRANK = "xcoinrank";
    public static final String XCOINREST = "xcoinrest";
    public static final String LOGIN_STATUS = "login_status";
    public static final String LOGIN_TYPE = "login_type";
    public static final String ACTIVE_USER = "active_user";
    public static final String UNREAD_MSG_TYPE = "unread_msg_type";
    public static final String UNREAD_MSG_COUNT = "unread_count";
    public static final String UNREAD_LAST_COUNT="last_totalcount";
    public static final String SINA_EXPIRE = "sinaexpire";
	public static final String RENRENEXPIRE = "renrenexpire";
	public static final String QQEXPIRE = "qqexpire";
	public static final String FBEXPIRE = "fbexpire";
	public static final String TWEXPIRE = "twexpire";
	public static final String REMARK1 = "remark1";
    public static final String REMARK2 = "remark2";
    
    
	/**粉丝*/
	public static final int UNREAD_FANSCOUNT_TYPE = 1;
	/**访客*/
	public static final int UNREAD_VISITORSCOUNT_TYPE = 2;
	/**发现*/
	public static final int UNREAD_DISCOVERCOUNT_TYPE = 3;
    
}
