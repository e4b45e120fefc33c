/*
 * Holds one user's reminder settings for one app as a serializable record, with int codes for the
 * reminder categories and string constants naming the columns of the table in DATABASE_TABLE.
 * getInstance builds a new record of defaults: every switch set to 1, a window from "8:00" to
 * "23:00", and every category code stored as a string in remind_type. setRemind_type only adds to
 * the type list, so repeated calls gather repeats.
 */
package com.solralix.x585.entity;

import java.io.Serializable;
import java.util.ArrayList;

public class RemindEntity implements Serializable {

	private static final long serialVersionUID = -3931213094822732871L;
	/**
	 * Category codes run 0 to 6; getInstance stores each as its decimal string, so remind_type
	 * holds "0" for NEWS_ALL up to "6" for SYSTEM.
	 */
	public static final int NEWS_ALL = 0;
	public static final int PRIVATE_LETTRE = 1;
	public static final int ATTENTION = 2;
	public static final int COMMENT = 3;
	public static final int NEWS = 4;
	public static final int GROUP_CHAT = 5;
	public static final int SYSTEM = 6;

	public static String DATABASE_TABLE = "remind_table";
	public static String USERID = "UserID";
	public static String APPID = "AppID";
	public static String NEWS_CHECK = "news_check";
	public static String SOUND = "sound";
	public static String VIBRACTOR = "vibractor";
	public static String START_TIME = "starttime";
	public static String FINISH_TIME = "finishtime";
	public static String REMIND_TYPE = "remind_type";
	public static String REMINDALLDAY = "remind_allday";

	private String UserID;
	private String AppId;
	private int news_check;
	private int sound;
	private int vibractor;
	private String starttime;
	private String finishtime;
	private int remindAllDay;
	/**
	 * Starts empty and is never replaced, only appended to; entries are category codes as strings.
	 */
	private ArrayList<String> remind_type = new ArrayList<String>();
	

	public String getUserID() {
		return UserID;
	}

	public void setUserID(String userID) {
		UserID = userID;
	}

	public int getNews_check() {
		return news_check;
	}
	
	public void setRemindAllDay(int remindAllDay){
		this.remindAllDay = remindAllDay;
	}
	public int getRemindAllDay(){
		return remindAllDay;
	}

	public void setNews_check(int news_check) {
		this.news_check = news_check;
	}

	public int getSound() {
		return sound;
	}

	public void setSound(int sound) {
		this.sound = sound;
	}

	public int getVibractor() {
		return vibractor;
	}

	public void setVibractor(int vibractor) {
		this.vibractor = vibractor;
	}

	public String getStarttime() {
		return starttime;
	}

	public void setStarttime(String starttime) {
		this.starttime = starttime;
	}

	public String getFinishtime() {
		return finishtime;
	}

	public void setFinishtime(String finishtime) {
		this.finishtime = finishtime;
	}

	/**
	 * Returns the list itself, so a caller that adds or removes entries changes this record.
	 */
	public ArrayList<String> getRemind_type() {
		return remind_type;
	}

	/**
	 * Appends rather than replaces: a list holding "1" given ["1","2"] becomes ["1","1","2"]; a
	 * null argument makes addAll throw NullPointerException.
	 */
	public void setRemind_type(ArrayList<String> remind_type) {
		this.remind_type.addAll(remind_type);
	}

	@Override
	public String toString() {
		return "RemindEntity [UserID=" + UserID + ", AppID=" + AppId
				+ ", news_check=" + news_check + ", sound=" + sound
				+ ", vibractor=" + vibractor + ", starttime=" + starttime
				+ ", finishtime=" + finishtime + ", remindAllDay=" + remindAllDay
				+ ", remind_type=" + remind_type + "]";
	}

	/**
	 * Overwritten by each getInstance call and not read elsewhere in this class; each call still
	 * returns a new object.
	 */
	private static RemindEntity remindEntity;

	public String getAPPID() {
		return AppId;
	}

	public void setAPPID(String aPPID) {
		this.AppId = aPPID;
	}

	public static RemindEntity getInstance(String userID, String appid) {
		remindEntity = new RemindEntity();
		remindEntity.setUserID(userID);
		remindEntity.setAPPID(appid);
		remindEntity.setNews_check(1);
		remindEntity.setSound(1);
		remindEntity.setVibractor(1);
		remindEntity.setRemindAllDay(1);
		remindEntity.setStarttime("8:00");
		remindEntity.setFinishtime("23:00");
		ArrayList<String> remindtypes = new ArrayList<String>();
		// The bound is inclusive, so seven codes, "0" through "6", are added.
		for (int i = 0; i <= 6; i++) {
			remindtypes.add(i + "");
		}
		remindEntity.setRemind_type(remindtypes);
		return remindEntity;

	}



}
