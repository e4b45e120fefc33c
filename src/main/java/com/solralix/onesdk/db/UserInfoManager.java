package com.solralix.onesdk.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.solralix.onesdk.entity.UserInfo;
import com.solralix.x585.utils.dLog;

/**
 * OneBaby's signed-in user kept on the device: one row of userinfo_table (uid, token, nick, head,
 * mobile and the login flag), read at start and written on each login, logout and profile change.
 */
public class UserInfoManager {
	public static final String TAG = "OneBabyUserInfoManager";
	private static final String DATABASE_NAME = "onesdk_user.db";
	private static final String TABLE = "userinfo_table";
	private static UserInfoManager userManager;
	private SQLiteDatabase db;

	private UserInfoManager(SQLiteDatabase db) {
		this.db = db;
	}

	public static synchronized UserInfoManager getInstance(Context context) {
		if (userManager == null) {
			userManager = new UserInfoManager(new Helper(context.getApplicationContext()).getWritableDatabase());
		}
		return userManager;
	}

	/** The stored user, or null when none is stored. */
	public UserInfo getUserInfo() {
		Cursor cursor = null;
		try {
			cursor = db.rawQuery("select * from " + TABLE + " order by _id limit 1", null);
			if (cursor.moveToFirst()) {
				UserInfo user = new UserInfo();
				user.setId(cursor.getInt(cursor.getColumnIndexOrThrow("_id")));
				user.setUid(cursor.getString(cursor.getColumnIndexOrThrow("user_id")));
				user.setToken(cursor.getString(cursor.getColumnIndexOrThrow("token")));
				user.setNickName(cursor.getString(cursor.getColumnIndexOrThrow("nick")));
				user.setHeadface(cursor.getString(cursor.getColumnIndexOrThrow("headface")));
				user.setTelphoneNum(cursor.getString(cursor.getColumnIndexOrThrow("mobile")));
				user.isLogin = cursor.getInt(cursor.getColumnIndexOrThrow("has_regist"));
				return user;
			}
		} catch (Exception e) {
			dLog.e(TAG, "read user: " + e);
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return null;
	}

	/** Writes user over the stored one, or stores it when there is none. */
	public void updateUserInfo(UserInfo user) {
		ContentValues values = new ContentValues();
		values.put("user_id", user.getUid());
		values.put("token", user.getToken());
		values.put("nick", user.getNickName());
		values.put("headface", user.getHeadface());
		values.put("mobile", user.getTelphoneNum());
		values.put("has_regist", user.isLogin);
		UserInfo stored = getUserInfo();
		if (stored != null && !String.valueOf(user.getUid()).equals(stored.getUid())) {
			values.putNull("host_id"); // another user: the host's id of the old one no longer holds
		}
		try {
			if (stored == null) {
				db.insert(TABLE, null, values);
			} else {
				db.update(TABLE, values, "_id=?", new String[] { String.valueOf(stored.getId()) });
			}
		} catch (Exception e) {
			dLog.e(TAG, "store user: " + e);
		}
	}

	/** Keeps the host app's user id of the stored user, who signed in as that host user. */
	public void setHostId(String hostId) {
		db.execSQL("update " + TABLE + " set host_id=?", new Object[] { hostId });
	}

	/** Whether the stored user signed in as the host's user hostId and is signed in with a token. */
	public boolean getUserLoginStatus(String hostId) {
		UserInfo stored = getUserInfo();
		return stored != null && stored.isLogin == UserInfo.LOGIN && hostId != null && hostId.equals(hostId(stored))
				&& stored.getToken() != null && stored.getToken().length() > 0;
	}

	private String hostId(UserInfo stored) {
		try (Cursor cursor = db.rawQuery("select host_id from " + TABLE + " where _id=?", new String[] { String.valueOf(stored.getId()) })) {
			return cursor.moveToFirst() ? cursor.getString(0) : null;
		}
	}

	private static class Helper extends SQLiteOpenHelper {
		Helper(Context context) {
			super(context, DATABASE_NAME, null, 1);
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			db.execSQL("CREATE TABLE " + TABLE + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, user_id TEXT, token TEXT,"
					+ " nick TEXT, headface TEXT, mobile TEXT, has_regist INTEGER, host_id TEXT)");
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		}
	}
}
