/*
 * Reads and writes reminder settings rows in a SQLite table, keyed by a user ID and an app ID,
 * through one lazily created manager that wraps a RemindSqlHelper. Every call opens a database
 * from the helper and runs its query or write against it. The remind-type list is stored as one
 * string by joining its elements, and is read back by splitting that string into single
 * characters, so it only round-trips when every element is one character long. initUser reads
 * first and inserts a default row only when no row exists for the pair.
 */
package com.solralix.x585.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.solralix.x585.entity.RemindEntity;
import com.solralix.x585.utils.dLog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

public class RemindSqlManager {
	private RemindSqlHelper  sqlHelper ;
	private static  RemindSqlManager   remindManager = null;
	private RemindSqlManager(Context context){
		sqlHelper = new RemindSqlHelper(context);
	}
	/**
	 * The Context from the first call builds the helper, and later calls return that same manager
	 * whatever Context they pass.
	 */
	public static RemindSqlManager getInstance(Context context){
		if(remindManager == null){
			remindManager = new RemindSqlManager(context);
		}
		return remindManager;
	}
	
	/**
	 * Always returns a non-null entity. If no row matches, its fields keep the defaults of a new
	 * RemindEntity, and if several rows match, each loop pass overwrites the last, so the final
	 * row wins.
	 */
	public RemindEntity  selectRemindTable(String userID, String appID){
		SQLiteDatabase   db = sqlHelper.getWritableDatabase();
		Cursor     cursor = null;
		String     sql = "select * from "+RemindEntity.DATABASE_TABLE+" where "+
				 RemindEntity.USERID+" =? and "+RemindEntity.APPID+" =?";
		RemindEntity    remindEntity = new RemindEntity();
		cursor = db.rawQuery(sql, new String[]{userID, appID});
		while(cursor!=null&&cursor.moveToNext()){
			remindEntity.setUserID(cursor.getString(cursor.getColumnIndexOrThrow(RemindEntity.USERID)));
			remindEntity.setAPPID(cursor.getString(cursor.getColumnIndexOrThrow(RemindEntity.APPID)));
			remindEntity.setNews_check(cursor.getInt(cursor.getColumnIndexOrThrow(RemindEntity.NEWS_CHECK)));
			remindEntity.setSound(cursor.getInt(cursor.getColumnIndexOrThrow(RemindEntity.SOUND)));
			remindEntity.setVibractor(cursor.getInt(cursor.getColumnIndexOrThrow(RemindEntity.VIBRACTOR)));
			remindEntity.setStarttime(cursor.getString(cursor.getColumnIndexOrThrow(RemindEntity.START_TIME)));
			remindEntity.setFinishtime(cursor.getString(cursor.getColumnIndexOrThrow(RemindEntity.FINISH_TIME)));
			remindEntity.setRemindAllDay(cursor.getInt(cursor.getColumnIndexOrThrow(RemindEntity.REMINDALLDAY)));
			ArrayList<String>   remindTypes = new ArrayList<String>();
		    // Each character becomes its own list element, so a stored "13" comes back as ["1",
		    // "3"].
		    char[] remindTypeChars = cursor.getString(cursor.getColumnIndexOrThrow(
					RemindEntity.REMIND_TYPE)).toCharArray();
			for(int i=0;i<remindTypeChars.length;i++){
				remindTypes.add(remindTypeChars[i]+"");
			}
			remindEntity.setRemind_type(remindTypes);
		}
		if(db!=null) db.close();
		cursor.close();
		return remindEntity;
		
	}
	
	/**
	 * Makes sure a row exists for the pair, so calling it repeatedly adds no duplicates, and an
	 * existing row is left untouched.
	 */
	public   void  initUser(String userID, String appid){
		SQLiteDatabase    db = sqlHelper.getWritableDatabase();
		boolean   hasData = false;
		Cursor  cursor = null;
		String  sql = "select * from "+RemindEntity.DATABASE_TABLE+" where "+RemindEntity.USERID+"=? and "+
		RemindEntity.APPID+"=?";
		dLog.d("sql", "sql:"+sql);
		cursor = db.rawQuery(sql, new String[]{userID,appid});
		while(cursor!=null&&cursor.moveToNext()){
			// Once moveToNext has succeeded the count is at least one, so the first matching row
			// always causes the early return.
			if(cursor.getCount()>0){
				hasData = true;
				cursor.close();
				return;
			}
		}
		if(!hasData){
			RemindEntity  entity = RemindEntity.getInstance(userID,appid);
			insertIntoRemindTable(entity);
		}
		cursor.close();
		if(db!=null){
			db.close();
		}
	}
	
	
	/**
	 * Returns the new row ID that SQLiteDatabase.insert gives, or -1 when the insert fails.
	 */
	public long insertIntoRemindTable(RemindEntity  remindEntity){
		SQLiteDatabase   db = sqlHelper.getWritableDatabase();
		StringBuffer    remindtypeStr = new StringBuffer();
		ContentValues    cValues = new ContentValues();
		cValues.put(RemindEntity.USERID, remindEntity.getUserID());
		cValues.put(RemindEntity.APPID, remindEntity.getAPPID());
		cValues.put(RemindEntity.NEWS_CHECK, remindEntity.getNews_check());
		cValues.put(RemindEntity.SOUND, remindEntity.getSound());
		cValues.put(RemindEntity.VIBRACTOR, remindEntity.getVibractor());
		cValues.put(RemindEntity.START_TIME, remindEntity.getStarttime());
		cValues.put(RemindEntity.FINISH_TIME, remindEntity.getFinishtime());
		cValues.put(RemindEntity.REMINDALLDAY, remindEntity.getRemindAllDay());
		ArrayList<String>  remindtypes = new ArrayList<String>();
		remindtypes.addAll(remindEntity.getRemind_type());
		// Joins the elements with no separator, so ["1", "3"] is stored as "13", the form
		// selectRemindTable splits back apart.
		for(String  str:remindtypes){
			remindtypeStr.append(str);
		}
		cValues.put(RemindEntity.REMIND_TYPE, remindtypeStr.toString());
		long   counts = db.insert(RemindEntity.DATABASE_TABLE, null, cValues);
		if(db!=null){
			db.close();
		}
		return  counts;
	}


	/**
	 * Map keys must be column names. Each value is stored as its toString() text, except
	 * REMIND_TYPE, which must hold an ArrayList<String> and is joined like in
	 * insertIntoRemindTable.
	 */
	public long updateRemindTable(HashMap<String,Object> updateRemindData, String userID, String appID){
		SQLiteDatabase   db = sqlHelper.getWritableDatabase();
		StringBuffer    remindtypeStr = new StringBuffer();
		ContentValues    cValues = new ContentValues();
		Iterator<String>  itor = updateRemindData.keySet().iterator();
		while (itor.hasNext()) {
			String  key = itor.next();
			if(key.equals(RemindEntity.REMIND_TYPE)){
				ArrayList<String> remindtypes = new ArrayList<String>();
				remindtypes.addAll((ArrayList<String>) updateRemindData.get(key));
				for(String  str:remindtypes){
					remindtypeStr.append(str);
				}
				cValues.put(key, remindtypeStr.toString());
				continue;
			}
			// A null value throws NullPointerException here, before any update runs.
			cValues.put(key, updateRemindData.get(key).toString());
		}
		// Returns the number of rows changed, which is 0 when no row has this user and app pair.
		long counts = db.update(RemindEntity.DATABASE_TABLE, cValues, RemindEntity.USERID+" =?  and "+
				RemindEntity.APPID+" =?", new String[]{userID,appID});
		if(db!=null){
			db.close();
		}
		return counts;
	}
	
	public int  deleteRemindTable(String userID,String appid){
		SQLiteDatabase  db = sqlHelper.getWritableDatabase();
		// Returns the number of rows removed. userID+"" turns a null ID into the text "null"
		// rather than a null argument.
		int counts = db.delete(RemindEntity.DATABASE_TABLE, RemindEntity.USERID+"=? and "+RemindEntity.APPID+" =?", new String[]{userID+"", appid});
		if(db!=null){
			db.close();
		}
		return counts;
	}
}
