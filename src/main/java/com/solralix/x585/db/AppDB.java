package com.solralix.x585.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.solralix.x585.SolraLixDragonApp;
import com.solralix.x585.entity.AlarmEntity;
import com.solralix.x585.entity.ShowUserInfo;
import com.solralix.x585.http.Constants;
import com.solralix.x585.utils.dLog;

import java.util.ArrayList;
import java.util.List;

/**
 * The main app's database "solralix_app.db", one connection for the process: the accounts signed
 * in on this device (the active one is restored at start), the logged-in user row of
 * UserInfoManager, the unread counters, the apps an account has switched to, and the alarms.
 */
public class AppDB {

	public static final String TAG = "AppDB";
	private static final String DATABASE_NAME = "solralix_app.db";
	private static final int DATABASE_VERSION = 1;

	private static final String CREATE_SWITCH_TABLE = "CREATE TABLE " + AppDbTable.SWITCH_USER_LOGIN_INFO_TABLE
			+ " (" + AppDbTable._ID + " INTEGER PRIMARY KEY," + AppDbTable.COLUMN_UID + " varchar(15) NOT NULL,"
			+ AppDbTable.COLUMN_PID + " integer, UNIQUE(" + AppDbTable.COLUMN_UID + "," + AppDbTable.COLUMN_PID + "))";

	private static final String CREATE_ALARM_TABLE = "CREATE TABLE " + AlarmEntity.ALARM_TABLE_NAME + " ("
			+ AppDbTable._ID + " INTEGER PRIMARY KEY," + AlarmEntity.ALARM_KEY_ACTION + " TEXT UNIQUE,"
			+ AlarmEntity.ALARM_KEY_DATE + " INTEGER," + AlarmEntity.AlARM_KEY_UID + " TEXT,"
			+ AlarmEntity.ALARM_KEY_TITLE + " TEXT," + AlarmEntity.ALARM_KEY_DATE_DETAIL + " TEXT,"
			+ AlarmEntity.ALARM_KEY_DELAY_TIME + " INTEGER," + AlarmEntity.ALARM_KEY_TYPE + " INTEGER,"
			+ AlarmEntity.ALARM_KEY_SWITCHER + " INTEGER," + AlarmEntity.ALARM_KEY_EVENT_TYPE + " INTEGER,"
			+ AlarmEntity.ALARM_KEY_RING_NAME + " TEXT," + AlarmEntity.ALARM_KEY_RING_PATH + " TEXT)";

	private static AppDB instance;
	private SQLiteDatabase db;

	private AppDB(SQLiteDatabase db) {
		this.db = db;
	}

	public static synchronized AppDB getInstance() {
		if (instance == null) {
			instance = new AppDB(new Helper(SolraLixDragonApp.app).getWritableDatabase());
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
			db.execSQL(AppDbTable.CREATE_USER_TABLE_INFO);
			db.execSQL(AppDbTable.CREATE_TOP_GROUP_TABLE);
			db.execSQL(AppDbTable.CREATE_UNREAD_MSG_TABLE);
			db.execSQL(UserInfoEntity.CREATE_USERINFO_TABLE);
			db.execSQL(CREATE_SWITCH_TABLE);
			db.execSQL(CREATE_ALARM_TABLE);
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		}
	}

	private static String text(String s) {
		return s == null ? "" : s;
	}

	// ---- accounts

	/**
	 * Keeps user as the account in use: its row (by uid) is written or added, and it becomes the
	 * only active one.
	 */
	public synchronized void updateAccountInfo(ShowUserInfo user) {
		ContentValues v = new ContentValues();
		v.put(AppDbTable.COLUMN_UID, text(user.getId()));
		v.put(AppDbTable.TOKEN, text(user.getToken()));
		v.put(AppDbTable.NICK, text(user.getNickname()));
		v.put(AppDbTable.SIGN, user.getSign());
		v.put(AppDbTable.HEADFACE, text(user.getHeadimage()));
		v.put(AppDbTable.BACKPIC, user.getBackpic());
		v.put(AppDbTable.SCORE, user.getScore());
		v.put(AppDbTable.GENDER, user.getGender());
		v.put(AppDbTable.VIP, user.getVip());
		v.put(AppDbTable.ADDRESS, user.getAddress());
		v.put(AppDbTable.LEVEL, user.getLevel());
		v.put(AppDbTable.RECODE, user.getRcode());
		v.put(AppDbTable.VIPLEVEL, user.getVipLevel());
		v.put(AppDbTable.XCOINRANK, user.getXcoinRank());
		v.put(AppDbTable.XCOINREST, user.getXcoinRest());
		v.put(AppDbTable.LOGIN_STATUS, user.getHasRegist());
		v.put(AppDbTable.LOGIN_TYPE, user.getLoginType());
		v.put(AppDbTable.ACTIVE_USER, 1);
		v.put(AppDbTable.SINA_EXPIRE, user.getSinaExpire());
		v.put(AppDbTable.RENRENEXPIRE, user.getRenrenExpire());
		v.put(AppDbTable.QQEXPIRE, user.getQqExpire());
		v.put(AppDbTable.FBEXPIRE, user.getFacebookExpire());
		v.put(AppDbTable.REMARK2, user.getMobile());
		db.beginTransaction();
		try {
			ContentValues inactive = new ContentValues();
			inactive.put(AppDbTable.ACTIVE_USER, 0);
			db.update(AppDbTable.ACCOUNTNUM_INFO_TABLE, inactive, null, null);
			int n = db.update(AppDbTable.ACCOUNTNUM_INFO_TABLE, v, AppDbTable.COLUMN_UID + "=?",
					new String[] { text(user.getId()) });
			if (n == 0) {
				db.insertOrThrow(AppDbTable.ACCOUNTNUM_INFO_TABLE, null, v);
			}
			db.setTransactionSuccessful();
		} catch (Exception e) {
			dLog.e(TAG, "update account " + user.getId(), e);
		} finally {
			db.endTransaction();
		}
	}

	public synchronized ArrayList<ShowUserInfo> selectAccountNumsInfo() {
		return selectAccounts(null, null);
	}

	/** The account in use when the app last ran, or null. */
	public synchronized ShowUserInfo selectActiveAccount() {
		ArrayList<ShowUserInfo> list = selectAccounts(AppDbTable.ACTIVE_USER + "=?", new String[] { "1" });
		return list.isEmpty() ? null : list.get(0);
	}

	private ArrayList<ShowUserInfo> selectAccounts(String selection, String[] args) {
		ArrayList<ShowUserInfo> list = new ArrayList<ShowUserInfo>();
		Cursor c = null;
		try {
			c = db.query(AppDbTable.ACCOUNTNUM_INFO_TABLE, null, selection, args, null, null, AppDbTable._ID);
			while (c.moveToNext()) {
				list.add(readAccount(c));
			}
		} catch (Exception e) {
			dLog.e(TAG, "select accounts", e);
		} finally {
			if (c != null) {
				c.close();
			}
		}
		return list;
	}

	private ShowUserInfo readAccount(Cursor c) {
		ShowUserInfo u = new ShowUserInfo();
		String uid = c.getString(c.getColumnIndexOrThrow(AppDbTable.COLUMN_UID));
		u.setId(uid);
		try {
			u.setUid(Integer.parseInt(uid));
		} catch (NumberFormatException e) {
		}
		u.setToken(c.getString(c.getColumnIndexOrThrow(AppDbTable.TOKEN)));
		u.setNickname(c.getString(c.getColumnIndexOrThrow(AppDbTable.NICK)));
		u.setSign(c.getString(c.getColumnIndexOrThrow(AppDbTable.SIGN)));
		u.setHeadimage(c.getString(c.getColumnIndexOrThrow(AppDbTable.HEADFACE)));
		u.setBackpic(c.getString(c.getColumnIndexOrThrow(AppDbTable.BACKPIC)));
		u.setScore(c.getInt(c.getColumnIndexOrThrow(AppDbTable.SCORE)));
		u.setGender(c.getInt(c.getColumnIndexOrThrow(AppDbTable.GENDER)));
		u.setVip(c.getInt(c.getColumnIndexOrThrow(AppDbTable.VIP)));
		u.setAddress(c.getString(c.getColumnIndexOrThrow(AppDbTable.ADDRESS)));
		u.setLevel(c.getInt(c.getColumnIndexOrThrow(AppDbTable.LEVEL)));
		u.setRcode(c.getInt(c.getColumnIndexOrThrow(AppDbTable.RECODE)));
		u.setVipLevel(c.getInt(c.getColumnIndexOrThrow(AppDbTable.VIPLEVEL)));
		u.setXcoinRank(c.getInt(c.getColumnIndexOrThrow(AppDbTable.XCOINRANK)));
		u.setXcoinRest(c.getInt(c.getColumnIndexOrThrow(AppDbTable.XCOINREST)));
		u.setHasRegist(c.getInt(c.getColumnIndexOrThrow(AppDbTable.LOGIN_STATUS)));
		u.setLoginType(c.getInt(c.getColumnIndexOrThrow(AppDbTable.LOGIN_TYPE)));
		u.setActive(c.getInt(c.getColumnIndexOrThrow(AppDbTable.ACTIVE_USER)));
		u.setSinaExpire(c.getLong(c.getColumnIndexOrThrow(AppDbTable.SINA_EXPIRE)));
		u.setRenrenExpire(c.getLong(c.getColumnIndexOrThrow(AppDbTable.RENRENEXPIRE)));
		u.setQqExpire(c.getLong(c.getColumnIndexOrThrow(AppDbTable.QQEXPIRE)));
		u.setFacebookExpire(c.getLong(c.getColumnIndexOrThrow(AppDbTable.FBEXPIRE)));
		String mobile = c.getString(c.getColumnIndexOrThrow(AppDbTable.REMARK2));
		if (mobile != null) {
			u.setMobile(mobile);
		}
		return u;
	}

	public synchronized void deleteAccountInfo(String uid) {
		db.delete(AppDbTable.ACCOUNTNUM_INFO_TABLE, AppDbTable.COLUMN_UID + "=?", new String[] { uid });
	}

	// ---- unread counters

	/**
	 * Stores count as the latest total of type (fans, visitors ...) for uid in the current app and
	 * tells whether it grew since the last stored total (no total yet counts as 0).
	 */
	public synchronized boolean checUnReadByUidAndType(String uid, int type, int count) {
		String appid = Constants.PID == null ? "0" : Constants.PID;
		String where = AppDbTable.COLUMN_UID + "=? AND " + AppDbTable.COLUMN_PID + "=? AND "
				+ AppDbTable.UNREAD_MSG_TYPE + "=?";
		String[] args = new String[] { uid, appid, String.valueOf(type) };
		int last = -1;
		Cursor c = db.query(AppDbTable.UNREAD_MSG_TABLE, new String[] { AppDbTable.UNREAD_LAST_COUNT }, where, args,
				null, null, null);
		try {
			if (c.moveToFirst()) {
				last = c.getInt(0);
			}
		} finally {
			c.close();
		}
		int before = last < 0 ? 0 : last;
		ContentValues v = new ContentValues();
		v.put(AppDbTable.UNREAD_LAST_COUNT, count);
		v.put(AppDbTable.UNREAD_MSG_COUNT, Math.max(count - before, 0));
		if (last < 0) {
			v.put(AppDbTable.COLUMN_UID, uid);
			v.put(AppDbTable.COLUMN_PID, appid);
			v.put(AppDbTable.UNREAD_MSG_TYPE, type);
			db.insert(AppDbTable.UNREAD_MSG_TABLE, null, v);
		} else {
			db.update(AppDbTable.UNREAD_MSG_TABLE, v, where, args);
		}
		return count > before;
	}

	// ---- app switches

	/** Whether uid has already switched to appid once (then the server need not be asked first). */
	public synchronized boolean findSwitchRecord(String appid, String uid) {
		Cursor c = db.query(AppDbTable.SWITCH_USER_LOGIN_INFO_TABLE, new String[] { AppDbTable._ID },
				AppDbTable.COLUMN_UID + "=? AND " + AppDbTable.COLUMN_PID + "=?", new String[] { uid, appid }, null,
				null, null);
		try {
			return c.getCount() > 0;
		} finally {
			c.close();
		}
	}

	public synchronized void insertSwitchRecord(String appid, String uid) {
		ContentValues v = new ContentValues();
		v.put(AppDbTable.COLUMN_UID, uid);
		v.put(AppDbTable.COLUMN_PID, appid);
		db.insertWithOnConflict(AppDbTable.SWITCH_USER_LOGIN_INFO_TABLE, null, v, SQLiteDatabase.CONFLICT_IGNORE);
	}

	// ---- alarms

	private ContentValues alarmValues(AlarmEntity a) {
		ContentValues v = new ContentValues();
		v.put(AlarmEntity.ALARM_KEY_ACTION, a.getAlarmAction());
		v.put(AlarmEntity.ALARM_KEY_DATE, a.getDate());
		v.put(AlarmEntity.AlARM_KEY_UID, a.getUid());
		v.put(AlarmEntity.ALARM_KEY_TITLE, a.getTitle());
		v.put(AlarmEntity.ALARM_KEY_DATE_DETAIL, a.getDateDetail());
		v.put(AlarmEntity.ALARM_KEY_DELAY_TIME, a.getDelay());
		v.put(AlarmEntity.ALARM_KEY_TYPE, a.getAlarmType());
		v.put(AlarmEntity.ALARM_KEY_SWITCHER, a.getSwitcher());
		v.put(AlarmEntity.ALARM_KEY_EVENT_TYPE, a.getEventType());
		v.put(AlarmEntity.ALARM_KEY_RING_NAME, a.getRingName());
		v.put(AlarmEntity.ALARM_KEY_RING_PATH, a.getRingPath());
		return v;
	}

	private AlarmEntity readAlarm(Cursor c) {
		AlarmEntity a = new AlarmEntity();
		a.setAlarmAction(c.getString(c.getColumnIndexOrThrow(AlarmEntity.ALARM_KEY_ACTION)));
		a.setDate(c.getLong(c.getColumnIndexOrThrow(AlarmEntity.ALARM_KEY_DATE)));
		a.setUid(c.getString(c.getColumnIndexOrThrow(AlarmEntity.AlARM_KEY_UID)));
		a.setTitle(c.getString(c.getColumnIndexOrThrow(AlarmEntity.ALARM_KEY_TITLE)));
		a.setDateDetail(c.getString(c.getColumnIndexOrThrow(AlarmEntity.ALARM_KEY_DATE_DETAIL)));
		a.setDelay(c.getLong(c.getColumnIndexOrThrow(AlarmEntity.ALARM_KEY_DELAY_TIME)));
		a.setAlarmType(c.getInt(c.getColumnIndexOrThrow(AlarmEntity.ALARM_KEY_TYPE)));
		a.setSwitcher(c.getInt(c.getColumnIndexOrThrow(AlarmEntity.ALARM_KEY_SWITCHER)));
		a.setEventType(c.getInt(c.getColumnIndexOrThrow(AlarmEntity.ALARM_KEY_EVENT_TYPE)));
		a.setRingName(c.getString(c.getColumnIndexOrThrow(AlarmEntity.ALARM_KEY_RING_NAME)));
		a.setRingPath(c.getString(c.getColumnIndexOrThrow(AlarmEntity.ALARM_KEY_RING_PATH)));
		return a;
	}

	/** Adds the alarm, or replaces the one stored under its action. */
	public synchronized long addAlarm(AlarmEntity alarm) {
		return db.insertWithOnConflict(AlarmEntity.ALARM_TABLE_NAME, null, alarmValues(alarm),
				SQLiteDatabase.CONFLICT_REPLACE);
	}

	public synchronized int updateAlarmByAction(AlarmEntity alarm, String action) {
		return db.update(AlarmEntity.ALARM_TABLE_NAME, alarmValues(alarm), AlarmEntity.ALARM_KEY_ACTION + "=?",
				new String[] { action });
	}

	public synchronized AlarmEntity findAlarmByAction(String action) {
		Cursor c = db.query(AlarmEntity.ALARM_TABLE_NAME, null, AlarmEntity.ALARM_KEY_ACTION + "=?",
				new String[] { action }, null, null, null);
		try {
			return c.moveToFirst() ? readAlarm(c) : null;
		} finally {
			c.close();
		}
	}

	public synchronized List<AlarmEntity> getAlarms() {
		List<AlarmEntity> list = new ArrayList<AlarmEntity>();
		Cursor c = db.query(AlarmEntity.ALARM_TABLE_NAME, null, null, null, null, null,
				AlarmEntity.ALARM_KEY_DATE);
		try {
			while (c.moveToNext()) {
				list.add(readAlarm(c));
			}
		} finally {
			c.close();
		}
		return list;
	}
}
