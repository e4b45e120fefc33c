/*
 * Keeps one user record in userinfo_table of the database from AppDB, behind a lazily created
 * synchronized singleton. getUserInfo reads the first row into a UserInfo. updateUserInfo calls it
 * first and then either inserts through addUserInfo or updates the existing row by its _id.
 * fillContentValue and fillUserInfoEntity map UserInfo fields to and from the columns.
 */
package com.solralix.sdk.moneytree.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.solralix.sdk.moneytree.entity.UserInfo;
import com.solralix.sdk.util.dLog;

/**
 * UserInfo data
 * 
 */
public class UserInfoManager {
	public static final String TAG = "DBUserInfoManager";
	private static UserInfoManager userManager;
	private SQLiteDatabase db;
	private UserInfoManager(SQLiteDatabase db) {
		this.db = db;
	}
	public synchronized static UserInfoManager getInstance() {
		if (null == userManager) {
			userManager = new UserInfoManager(AppDB.getInstance().getDb());
		}
		return userManager;
	}
	/**
	 * insert userInfo data
	 */
	public long addUserInfo(UserInfo entity) {
		// Stays 0 when insert throws; insert returns -1 for failures it does not throw, so both 0
		// and -1 mean no row was added.
		long insertId = 0;
		try {
			insertId = db.insert("userinfo_table", null, fillContentValue(entity));
			dLog.i(TAG, "insert user success, the insert id is:" + insertId);
		} catch (Exception e) {
			dLog.e(TAG, "add userinfo exception", e);
		}
		return insertId;
	}
	private UserInfo fillUserInfoEntity(UserInfo entity, Cursor cursor) {
		entity.setId(cursor.getInt(cursor.getColumnIndexOrThrow("_id")));
		entity.setUid(cursor.getString(cursor.getColumnIndexOrThrow("user_id")));
		entity.setToken(cursor.getString(cursor.getColumnIndexOrThrow("token")));
		entity.setHeadface(cursor.getString(cursor.getColumnIndexOrThrow("headface")));
		entity.setNickName(cursor.getString(cursor.getColumnIndexOrThrow("nick")));
		// has_regist is read as an int straight into the public isLogin field.
		entity.isLogin = cursor.getInt(cursor.getColumnIndexOrThrow("has_regist"));
		entity.setTelphoneNum(cursor.getString(cursor.getColumnIndexOrThrow("mobile")));
		return entity;
	}
	public UserInfo getUserInfo() {
		String sql = "select * from userinfo_table";
		UserInfo userInfo = null;
		Cursor cursor = null;
		try {
			cursor = db.rawQuery(sql, null);
			// Only the first row is read even if several exist; an empty table or any exception
			// leaves the result null.
			if (cursor.getCount() > 0) {
				cursor.moveToFirst();
				userInfo = new UserInfo();
				fillUserInfoEntity(userInfo, cursor);
			}
		} catch (Exception e) {
			// any read failure is treated as "no stored user"
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return userInfo;
	}
	/**
     * update the userInfo data, inserting it when none is stored yet
     */
    public int updateUserInfo(UserInfo entity) {
        int result = 0;
        UserInfo userInfo = getUserInfo();
        if (userInfo == null) {
            // The return value differs by path: a first save returns the new row id cast to int,
            // while later saves return the count of updated rows, usually 1.
            result = (int) addUserInfo(entity);
        } else {
            ContentValues values = fillContentValue(entity);
            // The row is matched by the _id just read from storage, not by any id held in entity.
            result = db.update("userinfo_table", values, "_id =?",
                    new String[] { String.valueOf(userInfo.getId()) });
        }
        return result;
    }
	
	/**
	 * No _id is put, so an update keeps the stored row's id, and an insert leaves _id to the
	 * table.
	 */
	private ContentValues fillContentValue(UserInfo entity) {
		ContentValues values = new ContentValues();
		values.put("user_id", entity.getUid());
		values.put("token", entity.getToken());
		values.put("nick", entity.getNickName());
		values.put("headface", entity.getHeadface());
		values.put("has_regist", entity.isLogin);
		values.put("mobile", entity.getTelphoneNum());
		return values;
	}
}
