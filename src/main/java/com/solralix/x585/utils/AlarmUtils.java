package com.solralix.x585.utils;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.solralix.x585.entity.AlarmEntity;

/**
 * Registers an alarm with the system AlarmManager under its action string, so the same action
 * finds and cancels it again. Repeating alarms repeat daily; the others ring once.
 */
public class AlarmUtils {

	private static PendingIntent buildIntent(Context context, String action, AlarmEntity alarm) {
		Intent intent = new Intent(action);
		intent.setPackage(context.getPackageName());
		if (alarm != null) {
			intent.putExtra("alarm_entity", alarm);
		}
		return PendingIntent.getBroadcast(context, action.hashCode(), intent,
				PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
	}

	public static void setAlarm(Context context, AlarmEntity alarm) {
		AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		PendingIntent pi = buildIntent(context, alarm.getAlarmAction(), alarm);
		long time = alarm.getDate() + alarm.getDelay();
		if (alarm.getAlarmType() == AlarmEntity.ALARM_NOT_REPEAT) {
			am.set(AlarmManager.RTC_WAKEUP, time, pi);
		} else {
			// a time already gone today starts tomorrow
			while (time < System.currentTimeMillis()) {
				time += AlarmManager.INTERVAL_DAY;
			}
			am.setRepeating(AlarmManager.RTC_WAKEUP, time, AlarmManager.INTERVAL_DAY, pi);
		}
		dLog.d("AlarmUtils", "set alarm " + alarm.getAlarmAction() + " at " + time);
	}

	public static void cancleAlarm(Context context, String action) {
		AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		am.cancel(buildIntent(context, action, null));
		dLog.d("AlarmUtils", "cancel alarm " + action);
	}
}
