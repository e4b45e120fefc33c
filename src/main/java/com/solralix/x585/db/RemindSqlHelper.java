/*
 * Opens the remind database at version 4 and builds its one table from RemindEntity's name
 * constants. onCreate and onUpgrade share initRemindtable, so an upgrade from any older version
 * drops the table and recreates it empty instead of migrating rows.
 */
package com.solralix.x585.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.solralix.x585.entity.RemindEntity;

public class RemindSqlHelper  extends SQLiteOpenHelper{

	
	private static String DATABASE_NAME = "solralix_remind.db";
	private static int VERSION = 4;
	
	

    public RemindSqlHelper(Context context) {
        super(context, DATABASE_NAME, null, VERSION);
        
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
    	initRemindtable(db);
    }
    
    
    public void initRemindtable(SQLiteDatabase db){
    	db.execSQL("CREATE TABLE " + RemindEntity.DATABASE_TABLE + " ( _id INTEGER PRIMARY KEY,"

                + RemindEntity.USERID + " varchar(15) NOT NULL,"

                + RemindEntity.APPID + " varchar(15) NOT NULL,"

                + RemindEntity.NEWS_CHECK + " INTEGER,"

                + RemindEntity.SOUND + " INTEGER,"

                + RemindEntity.VIBRACTOR + " INTEGER,"
                
                + RemindEntity.REMINDALLDAY + " INTEGER,"
                
                + RemindEntity.START_TIME + " TEXT,"

                + RemindEntity.FINISH_TIME + " TEXT,"

                + RemindEntity.REMIND_TYPE + " TEXT)");
    }
    

	@Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// IF EXISTS lets this run even when the table is missing; raising VERSION sends existing
		// installs through here and clears their rows.
		db.execSQL("DROP TABLE IF EXISTS " + RemindEntity.DATABASE_TABLE);
		
		initRemindtable(db);
		
    }

}
