/*
 * Stores the logged-in user's profile in the user info table of the database that AppDB provides,
 * through a synchronized, lazily created singleton. getUserInfo reads only the first row.
 * updateUserInfo updates that row by its _id, or inserts one when the table is empty, so the code
 * treats the table as holding a single user. fillContentValue and fillUserInfoEntity map
 * ShowUserInfo fields to and from columns.
 */
package com.solralix.x585.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.solralix.x585.entity.ShowUserInfo;
import com.solralix.x585.utils.dLog;

public class UserInfoManager {

	 public static final String TAG = "DBUserInfoManager";
	 
	 private static UserInfoManager      userManager;
	 
	 private SQLiteDatabase   db;

	 
	 private UserInfoManager(SQLiteDatabase db) {
		 this.db = db;
	 }
	 
	 public synchronized static UserInfoManager getInstance() {
		 if (userManager == null) {
			 userManager = new UserInfoManager(AppDB.getInstance().getDb());
		 }
		 return userManager;
	 }
	 
	 /**
	  * Returns the new row ID, -1 when insert reports a failure, or 0 when an exception is thrown
	  * and logged.
	  */
	 public   long addUserInfo(ShowUserInfo  entity){
		long  id = 0;
		try { 
			id = db.insert(UserInfoEntity.USERINFO_TABLE, null, fillContentValue(entity));
			dLog.i(TAG, "insert user success, the insert id is:" + id);
		} catch (Exception e) {
			dLog.e(TAG, "add userinfo exception", e);
		}
		return id;
	 }

	 private ShowUserInfo  fillUserInfoEntity(ShowUserInfo  userInfo,Cursor cursor){
		 	int ID = cursor.getColumnIndexOrThrow(UserInfoEntity.ID);
		 	int USERID = cursor.getColumnIndexOrThrow(UserInfoEntity.USERID);
		 	int TOKEN = cursor.getColumnIndexOrThrow(UserInfoEntity.TOKEN);
		 	int HEADFACE = cursor.getColumnIndexOrThrow(UserInfoEntity.HEADFACE);
		 	int NICK = cursor.getColumnIndexOrThrow(UserInfoEntity.NICK);
		 	int REGIST = cursor.getColumnIndexOrThrow(UserInfoEntity.REGIST);
		 	userInfo.setId(Integer.toString(cursor.getInt(ID)));
			// parseInt throws if user_id is not numeric. getUserInfo catches that and returns the
			// object with only its _id set.
			userInfo.setUid(Integer.parseInt(cursor.getString(USERID)));
			userInfo.setToken(cursor.getString(TOKEN));
			userInfo.setHeadimage(cursor.getString(HEADFACE));
			userInfo.setNickname(cursor.getString(NICK));
			userInfo.isLogin = cursor.getInt(REGIST);
			return userInfo;
		 } 
		
	 
	 // 获取登陆用的用户信息。 
	 public   ShowUserInfo  getUserInfo(){
		 // Returns null when the table is empty or the query throws. With several rows, only the
		 // first one is used.
		 ShowUserInfo  userInfo = null;
		 Cursor cursor = null;
		 String sql = "select * from "+UserInfoEntity.USERINFO_TABLE;
		 try{
			cursor = db.rawQuery(sql, null);
			if(cursor.getCount()>0){
				cursor.moveToFirst();
				userInfo = new ShowUserInfo();
				fillUserInfoEntity(userInfo, cursor);
			}
		 }catch(Exception e){}
		 finally{
				if(cursor!=null) cursor.close();
			}
		 return userInfo;
	 }
	
	 
	 
	 /**
	  * Returns the updated row count, or the new row ID cast to int on insert, so a return of 1
	  * can mean either case.
	  */
	 public int   updateUserInfo(ShowUserInfo  entity){
		 ShowUserInfo linshi = getUserInfo();
		 int counts = 0;
		 if(linshi == null){
			 counts = (int)addUserInfo(entity);
		 }else{
			 ContentValues values = fillContentValue(entity);
			 // Matches on the _id that getUserInfo read back as a string, so only that first row
			 // is changed.
			 counts =  db.update(UserInfoEntity.USERINFO_TABLE, values, UserInfoEntity.ID+" =?", new String[]{String.valueOf(linshi.getId())});
		 }
		 return counts;
	 }

	private ContentValues fillContentValue(ShowUserInfo entity) {
		ContentValues values = new ContentValues();
		values.put(UserInfoEntity.USERID ,entity.getUid() );
		values.put(UserInfoEntity.TOKEN, entity.getToken());
		values.put(UserInfoEntity.NICK, entity.getNickname());
		values.put(UserInfoEntity.HEADFACE, entity.getHeadimage());
		// isLogin goes into has_regist, which fillUserInfoEntity reads back with getInt.
		values.put(UserInfoEntity.REGIST, entity.isLogin);
		return values;
	}
}
