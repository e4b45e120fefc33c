/*
 * Holds one alarm's settings. The ALARM_KEY_ strings and ALARM_TABLE_NAME name the stored fields
 * and their table, and the int constants are the allowed values of alarmType.
 * getDefalutAlarmEntity builds a default alarm that callers then adjust through the setters.
 */
package com.solralix.x585.entity;

import com.solralix.x585.SolraLixDragonApp;
import com.solralix.x585.R;
import com.solralix.x585.utils.TimeUtil;

import java.io.Serializable;

public class AlarmEntity implements Serializable{

	private static final long serialVersionUID = 8307619066915426181L;

	/**
	 * Key names for the fields, one per property; the last of these constants, alarm_table, names
	 * the table.
	 */
	public static final String ALARM_KEY_ACTION = "alarm_action";
	public static final String ALARM_KEY_DATE = "alarm_date";

	public static final String AlARM_KEY_UID = "alarm_uid";
	public static final String ALARM_KEY_TITLE = "alarm_title";
	public static final String ALARM_KEY_DATE_DETAIL = "alarm_date_detail";
	public static final String ALARM_KEY_DELAY_TIME = "alarm_delay_time";
	public static final String ALARM_KEY_TYPE = "alarm_type";
	public static final String ALARM_KEY_SWITCHER = "alarm_switcher";
	public static final String ALARM_KEY_EVENT_TYPE = "alarm_event_type";
	public static final String ALARM_KEY_RING_NAME = "alarm_ring_name";
	public static final String ALARM_KEY_RING_PATH = "alarm_ring_path";
	public static final String ALARM_TABLE_NAME="alarm_table";


	/**
	 * Allowed values for alarmType; 0 means the alarm does not repeat.
	 */
	public static final int ALARM_NOT_REPEAT = 0;
	public static final int ALARM_EVERY_DAY = 1;
	public static final int ALARM_WORK_DAY = 2;
	public static final int ALARM_REST_DAY = 3;
	public static final int ALARM_EVERY_WEEK = 4;
	public static final int ALARM_EVERY_MONTH = 5;
	public static final int ALARM_EVERY_YEAR = 6;

	private String alarmAction;//闹钟的动作
	private long date;//闹钟的时间
	private String title;//闹钟标题
	private long delay;
	private int alarmType;//闹钟的类型  见上定义
	private int switcher;//开关
	private String uid;//用户ID
	private String dateDetail;//闹钟详情
	private int eventType;//闹钟的事件类型
	private String ringName;
	private String ringPath;

	public String getRingName() {
		return ringName;
	}

	public void setRingName(String ringName) {
		this.ringName = ringName;
	}

	public String getRingPath() {
		return ringPath;
	}

	public void setRingPath(String ringPath) {
		this.ringPath = ringPath;
	}

	public String getDateDetail() {
		return dateDetail;
	}

	public void setDateDetail(String dateDetail) {
		this.dateDetail = dateDetail;
	}

	public String getUid() {
		return uid;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	public String getAlarmAction() {
		return alarmAction;
	}
	public void setAlarmAction(String action) {
		this.alarmAction = action;
	}
	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public long getDate() {
		return date;
	}
	public void setDate(long date) {
		this.date = date;
	}
	public long getDelay() {
		return delay;
	}
	public void setDelay(long delay) {
		this.delay = delay;
	}
	public int getAlarmType() {
		return alarmType;
	}
	public void setAlarmType(int alarmType) {
		this.alarmType = alarmType;
	}
	public int getSwitcher() {
		return switcher;
	}
	public void setSwitcher(int switcher) {
		this.switcher = switcher;
	}
	public int getEventType() {
		return eventType;
	}

	public void setEventType(int eventType) {
		this.eventType = eventType;
	}

	/**
	 * 闹钟对象的获取
	 * 可直接使用set修改
	 */
	public static AlarmEntity getDefalutAlarmEntity(){
		// The action name is "action_" followed by the current epoch milliseconds. Two defaults
		// built within the same millisecond share it.
		AlarmEntity alarm = new AlarmEntity();
		alarm.setAlarmAction("action_"+System.currentTimeMillis());
		// The date is computed by TimeUtil from the current time and the clock time "08:00:00".
		alarm.setDate(TimeUtil.getAlarmDefalutTime(System.currentTimeMillis(), "08:00:00"));
		// The remaining defaults: repeat every day, no delay, event type 10, switcher 0, an empty
		// detail and ring path, and the ring name "Default".
		alarm.setAlarmType(ALARM_EVERY_DAY);
		alarm.setDelay(0l);
		alarm.setEventType(10);
		alarm.setSwitcher(0);
		// SolraLixDragonApp.app must already be set, since the title is read from its string
		// resources.
		alarm.setTitle(SolraLixDragonApp.app.getString(R.string.alarm));
		alarm.setDateDetail("");
		alarm.setRingName("Default");
		alarm.setRingPath("");
		return alarm;
	}

}
