/*
 * Lazily creates one shared instance around an mDb handle and runs three groups of queries:
 * resource versions in rtb, pending downloads in dtb keyed by resource name with a dsta state, and
 * saved files in download_res. The rtb and dtb methods write the name into slot 0 of the static
 * resSelectionArgs before each query, so that array holds the name from the latest call.
 * addDownload queues a row and starts UIUpdateService if it is not running; getFiles2Download and
 * recordDownloadState then read and set the state.
 */
package com.solralix.x585.db;

import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;

import com.solralix.service.UIUpdateService;
import com.solralix.x585.SolraLixDragonApp;
import com.solralix.x585.download.DownloadItem;
import com.solralix.x585.entity.AsyncRes;
import com.solralix.x585.utils.dLog;

import java.util.ArrayList;
import java.util.List;

public class DbOperator {
	final static String resSelection = "rn=?";
	
    /**
     * Shared by every rn=? lookup; each method sets slot 0 right before it is used, so a value
     * left from an earlier call is never relied on.
     */
    static String[] resSelectionArgs = {""};
    private static String LOGTAG = "dbo";
    public static DbOperator instance;
    private DB mDb;
    /**
     * getResVersion returns -2 only when no row matches, so a name is inserted once; its version
     * of -1 then lets getResVersion tell an added but unversioned name (-1) from an unknown one
     * (-2).
     */
    public void addResource(String rname){
    	if(getResVersion(rname) == -2){
    		//not found
    		ContentValues values = new ContentValues();
    		values.put("rn", rname);
    		values.put("rv",-1);
    		mDb.insert("rtb", values);
    		dLog.d(LOGTAG,"add res:" + rname);
    	}
    }
    /**
     * Only updates and never inserts, so the new version is kept only for a name that already has
     * a row, for example one made by addResource.
     */
    public void updateResVersion(String rname,int ver){
    	resSelectionArgs[0] = rname;
    	ContentValues values = new ContentValues();
		values.put("rv", ver);
		int ret = mDb.update("rtb", values, resSelection, resSelectionArgs);
		dLog.d(LOGTAG,"update ver of " +rname +" ver:" +ver +" ret:" +ret);
    }
    public int getResVersion(String rname){
        // -2 is returned when the cursor is null or empty; otherwise the method returns the rv of
        // the first matching row.
        int ret = -2;
        resSelectionArgs[0] = rname;

        Cursor cursor = mDb.query("rtb",DBConfig.RES_PROJECTION,resSelection,resSelectionArgs,null);
        if(cursor != null){
            if(cursor.getCount() > 0){
                cursor.moveToFirst();
                ret = cursor.getInt(cursor.getColumnIndex("rv"));
            }
        }
        if(cursor != null)
        	cursor.close();
        cursor.close();

        dLog.d(LOGTAG,"get version of:" + rname +" ver:" + ret);
        return ret;

    }

    /**
     * Compares the stored version with icon.getVersion(): with 3 stored and 5 offered, rv, ru and
     * dsta become 5, getImageValue() and 0; with 5 or more stored nothing changes; with no row a
     * new one is inserted in state 0.
     */
    public void addDownload(String rname,AsyncRes icon){
    	resSelectionArgs[0] = rname;
    	Cursor cursor = mDb.query("dtb", DBConfig.DOWNLOAD_PROJECTION, resSelection, resSelectionArgs, null);
    	if(cursor != null){
    		if(cursor.getCount() > 0){
    			cursor.moveToFirst();
    			int ver = cursor.getInt(cursor.getColumnIndex("rv"));
    			dLog.d(LOGTAG,rname +" current downloading version:" + ver +" newset:" + icon.getVersion());
    			if(ver < icon.getVersion()){//the downloading items has old verion
    		    	ContentValues values = new ContentValues();
    		    	values.put("rv", icon.getVersion());
    		    	values.put("ru", icon.getImageValue());
    		    	values.put(DBConfig.KEY_DOWNSTATE, 0); //need to download
    		    	mDb.update("dtb", values, resSelection, resSelectionArgs);
    		    	dLog.d(LOGTAG,"update download:" + rname + " ver:" + icon.getVersion() + " url:" + icon.getImageValue());
    			}
    		}else{ //there was no one downloading it
    			ContentValues values = new ContentValues();
        		values.put("rn", rname);
    	    	values.put("rv", icon.getVersion());
    	    	values.put("ru", icon.getImageValue());
    	    	values.put(DBConfig.KEY_DOWNSTATE, 0); //need to download
    	    	dLog.d(LOGTAG,"add download:" + rname + " ver:" + icon.getVersion() + " url:" + icon.getImageValue());
        		mDb.insert("dtb", values);
    		}
    	}
		// Runs in every branch, even when nothing was written, so each call checks whether the
		// service needs starting.
		if(!UIUpdateService.isRunning()){
			Intent IntentService = new Intent(SolraLixDragonApp.app,UIUpdateService.class);
	        SolraLixDragonApp.app.startService(IntentService);
		}
        cursor.close();
    }

    public ArrayList<AsyncRes> getFiles2Download(){
    	ArrayList<AsyncRes> files = new ArrayList<AsyncRes>();
    	// Selects states other than 2 that are not negative: 0, 1 and 3 are returned, while 2 and
    	// -1 are not.
    	Cursor cursor = mDb.query("dtb",DBConfig.DOWNLOAD_PROJECTION, DBConfig.KEY_DOWNSTATE +"!=2 AND " + DBConfig.KEY_DOWNSTATE + ">=0",null,null);
    	if(cursor != null&& cursor.getCount()>0){
    		cursor.moveToFirst();
    		do{
    			AsyncRes file = AsyncRes.fillByDownloadCursor(cursor);
    			files.add(file);
    		}while(cursor.moveToNext());
    		cursor.close();
    	}else{
    		cursor.close();
    		// An empty result yields null rather than an empty list, so callers must check for
    		// null.
    		files = null;
    	}
    	return files;
    }

    public void recordDownloadState(AsyncRes file,int state){
    	ContentValues values = new ContentValues();
    	values.put(DBConfig.KEY_DOWNSTATE, state);
    	// The file's image id is matched against rn, so it must equal the name given to
    	// addDownload for the row to change.
    	resSelectionArgs[0] = file.getImageId();
    	int ret = mDb.update("dtb", values, resSelection, resSelectionArgs);
    	dLog.d(LOGTAG,"recordDownloadState" +ret);
    }

   private DbOperator(){
	    openDatabase();
	    instance = this;
	}
	public static DbOperator getDBOInstance(){
		if(instance == null){
			instance = new DbOperator();
		}
		return instance;
	}
	private void openDatabase(){
		try{
			int i = 0;
        	// With i starting at 0 and a bound of 1, the loop tries once; if DB() throws, the
        	// error is printed and mDb stays null.
        	while(mDb == null &&i < 1){
        		try{
            		mDb = new DB();
        		}catch (Exception e) {
        			e.printStackTrace();
				}
        		i++;
        	}
        }catch (Exception e) {
        	e.printStackTrace();
		}
	}
	public static void releaseInstance() {
		if(instance != null ) {
			if(instance.mDb != null)	
				instance.mDb.close();
		}
		// Cleared even when closing was skipped, so the next getDBOInstance builds a new instance
		// and opens mDb again.
		instance = null;
	}

    public long insertImage(ContentValues values) {
        long id = mDb.insert("sticker", values);
        return id;
    }

    public int delete() {
        return mDb.deleteAll("sticker");
    }
    /**
     * No duplicate check is made here; selectCountDownloadItemByUrl reports how many rows already
     * use a URL.
     */
    public long insertDownloadItem(DownloadItem downloadItem){
    	long result = -1L;
    	/**
    	 * 从新插入成新对象
    	 * */
    	ContentValues ptValue = new ContentValues();
    	ptValue.put(DownloadConfig.COLUMN_FILENAME, downloadItem.getName());
    	ptValue.put(DownloadConfig.COLUMN_FILEPATH, downloadItem.getPath());
    	ptValue.put(DownloadConfig.COLUMN_DOWNLOAD_URL, downloadItem.getUrl());
    	ptValue.put(DownloadConfig.COLUMN_FILE_SUFFIX, downloadItem.getSuffix());
    	ptValue.put(DownloadConfig.COLUMN_UID, downloadItem.getUid());
    	ptValue.put(DownloadConfig.COLUMN_DOWNLOAD_STATUS, downloadItem.getDownloadStatus());
    	ptValue.put(DownloadConfig.COLUMN_FILE_LENGTH, downloadItem.getLength());
    	ptValue.put(DownloadConfig.COLUMN_FILE_TYPE, downloadItem.getType());
    	ptValue.put(DownloadConfig.COLUMN_TIME, downloadItem.getTime());
    	ptValue.put(DownloadConfig.COLUMN_PRICE, downloadItem.getPrice());
    	ptValue.put(DownloadConfig.COLUMN_MID, downloadItem.getMid());
    	ptValue.put(DownloadConfig.COLUMN_THUMBS, downloadItem.getThumbs());
    	result = mDb.insert("download_res", ptValue);
    	return result;
    	
    }
    public int selectCountDownloadItemByUrl(String url){
    	int result=0;
		Cursor cursor =null;
		final String sql;
		try{
			sql = "select _id from download_res where download_url=?";
			cursor = mDb.rawQuery(sql, new String[]{url});
			if (cursor != null) {
				result = cursor.getCount();
			}
		}catch (Exception e) {
			// A failed query reports 0, the same as no match.
			result=0;
		}finally{
			if(cursor != null)
				cursor.close();
		}
    	return result;
    }
    public long updateDownloadItem(int downloadStatus , String  url){
    	
    	return 0;
    	
    }
    public void deleteAllDownloadItem(){
    	mDb.deleteAll("download_res");
    	
    }
    
    /**
     * Despite the name, this matches download_status and uid together and uses no URL.
     */
    public int deleteDownloadItemByUrl(int download_status,String uid){
    	int result=0;
    	result=mDb.delete("download_res", "download_status=? and uid=?", new String[]{String.valueOf(download_status),uid});
    	return result;
    	
    }
    
    public long deleteDownloadItemByUrl(String url){
    	long result=0;
    	result=mDb.delete("download_res", "download_url=?", new String[]{url});
    	return result;
    	
    }
    public List<DownloadItem> getdownloadItem(int downloadStatus){
    	List<DownloadItem> list=new ArrayList<DownloadItem>();
    	final String sql;
		Cursor cursor =null;
    	try{
    		// downloadStatus is an int, so it is concatenated into the SQL without quotes.
    		sql = "select * from download_res where " + DownloadConfig.COLUMN_DOWNLOAD_STATUS + "=" +downloadStatus;
			cursor = mDb.rawQuery(sql, null);
			while(cursor != null && cursor.moveToNext()){
				DownloadItem p = new DownloadItem();
				p.setDownloadStatus(cursor.getInt(cursor.getColumnIndexOrThrow(DownloadConfig.COLUMN_DOWNLOAD_STATUS)));
				p.setLength(cursor.getLong(cursor.getColumnIndexOrThrow(DownloadConfig.COLUMN_FILE_LENGTH)));
				p.setName(cursor.getString(cursor.getColumnIndexOrThrow(DownloadConfig.COLUMN_FILENAME)));
				p.setPath(cursor.getString(cursor.getColumnIndexOrThrow(DownloadConfig.COLUMN_FILEPATH)));
				p.setPrice(cursor.getInt(cursor.getColumnIndexOrThrow(DownloadConfig.COLUMN_PRICE)));
				p.setSuffix(cursor.getString(cursor.getColumnIndexOrThrow(DownloadConfig.COLUMN_FILE_SUFFIX)));
				p.setTime(cursor.getLong(cursor.getColumnIndexOrThrow(DownloadConfig.COLUMN_TIME)));
				p.setType(cursor.getInt(cursor.getColumnIndexOrThrow(DownloadConfig.COLUMN_FILE_TYPE)));
				p.setUid(cursor.getString(cursor.getColumnIndexOrThrow(DownloadConfig.COLUMN_UID)));
				p.setUrl(cursor.getString(cursor.getColumnIndexOrThrow(DownloadConfig.COLUMN_DOWNLOAD_URL)));
				p.setMid(cursor.getString(cursor.getColumnIndexOrThrow(DownloadConfig.COLUMN_MID)));
				p.setThumbs(cursor.getString(cursor.getColumnIndexOrThrow(DownloadConfig.COLUMN_THUMBS)));
				list.add(p);
			}
    	}catch (Exception e) {
			
		}finally{
			if(cursor != null)
				cursor.close();
		}
    	
    	// A failure while reading, such as a missing column, is swallowed, and the rows built so
    	// far are returned.
    	return list;
    }
}
