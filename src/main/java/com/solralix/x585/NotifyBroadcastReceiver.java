/*
 * Takes a batch of Notice objects from the "notices" extra, decides which to post as system
 * notifications through NotifyTool, and records every handled notice in the static noticesMap,
 * keyed by type. When the app's package is not on top and the user is registered, the remind
 * settings from RemindSqlManager gate the batch. The gates are the news_check flag, the first
 * remind type and getTimeBad, and isWhichPushNotif then filters each notice. When the app is on
 * top, nothing is posted; notices are only recorded and broadcasts ask the UI to refresh. Paths
 * that reach the end start a UserInfoTask to refresh the user's rcode if type 134 is in the map.
 */
package com.solralix.x585;

import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;

import com.solralix.x585.db.RemindSqlManager;
import com.solralix.x585.entity.Notice;
import com.solralix.x585.entity.RemindEntity;
import com.solralix.x585.entity.ShowUserInfo;
import com.solralix.x585.http.Constants;
import com.solralix.x585.http.task.UserInfoTask;
import com.solralix.x585.utils.NotifyTool;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public class NotifyBroadcastReceiver extends BroadcastReceiver {
	
	public static final String ACTION = "com.solralix.action.notify";
	
	private RemindSqlManager sqlManager;
	
	/**
	 * Set in onReceive before isWhichPushNotif and getTimeBad run. Both methods read it and need
	 * it loaded.
	 */
	private RemindEntity remindEntity = null;

	/**
	 * Static, so it is shared by every receiver instance for the life of the process. This class
	 * only adds to it and never removes entries.
	 */
	public static HashMap<Integer, ArrayList<Notice>> noticesMap = new HashMap<Integer, ArrayList<Notice>>();
	
	@Override
	public void onReceive(Context context, Intent intent) {
		@SuppressWarnings("unchecked")
		ArrayList<Notice> notices = (ArrayList<Notice>) intent.getSerializableExtra("notices");
		
		// Drop every type-58 notice and move the last one to the end of the list
		Iterator<Notice> noticeIterator = notices.iterator();
		Notice checkNotice = null;
		while(noticeIterator.hasNext()){
			Notice notice = noticeIterator.next();
			if(notice.getType()==58){
				checkNotice = notice;
				noticeIterator.remove();
			}
		}
		
		// Only the last type-58 notice survives. For example, [58a, 11, 58b, 77] becomes [11, 77,
		// 58b].
		if(checkNotice!=null){
			notices.add(checkNotice);
		}
		
		
		if(!isTopActivity(SolraLixDragonApp.app)){
			
			if (SolraLixDragonApp.user.getHasRegist() != 0) {
			
			sqlManager = RemindSqlManager.getInstance(context);
			remindEntity = sqlManager.selectRemindTable(SolraLixDragonApp.user.getId(), Constants.PID);		
			// With no user id in the stored settings, every notice is posted and recorded
			// unfiltered. The return then skips the rcode check at the end.
			if(TextUtils.isEmpty(remindEntity.getUserID())){
				for (Notice notice : notices) {
					NotifyTool.pushNotifation(notice);
					if (noticesMap.containsKey(notice.getType())) {
						noticesMap.get(notice.getType()).add(notice);

					} else {
						noticesMap.put(notice.getType(), new ArrayList<Notice>());
						noticesMap.get(notice.getType()).add(notice);
					}
				}
				return;
			}

			try {

				// The batch goes on only when news_check is 1, the first remind type parses to 0
				// and getTimeBad returns true. Every other case returns and drops the whole batch.
				// If an exception is thrown here, it is caught and the per-notice filter below
				// still runs.
				if (remindEntity.getNews_check() == 1) {
					int i = Integer.parseInt(remindEntity.getRemind_type().get(0));
					if(i==0){
						boolean timeBad = getTimeBad();
						if (!timeBad) {
							return;
						}
					}else{
						return;
					}
				} else {
					return;
				}

			} catch (Exception e) {
				e.printStackTrace();
			}

			for (Notice notice : notices) {

				if (isWhichPushNotif(notice.getType())) {
					NotifyTool.pushNotifation(notice);

					if (noticesMap.containsKey(notice.getType())) {
						noticesMap.get(notice.getType()).add(notice);
					} else {
						noticesMap.put(notice.getType(),
								new ArrayList<Notice>());
						noticesMap.get(notice.getType()).add(notice);
					}

				}

			}
		}else{
			// Users whose getHasRegist() is 0 get every notice posted, with no settings lookup.
			for (Notice notice : notices) {
				NotifyTool.pushNotifation(notice);

					if (noticesMap.containsKey(notice.getType())) {
						noticesMap.get(notice.getType()).add(notice);
					} else {
						noticesMap.put(notice.getType(),
								new ArrayList<Notice>());
						noticesMap.get(notice.getType()).add(notice);
					}

				}
		}
		}else{
			
				for(Notice notice :notices){
					if(noticesMap.containsKey(notice.getType())){
						noticesMap.get(notice.getType()).add(notice);
					}else{
						noticesMap.put(notice.getType(), new ArrayList<Notice>());
						noticesMap.get(notice.getType()).add(notice);
					}
					
					// A global "new_string" broadcast goes out once per notice. The local
					// update_key 102 broadcast below goes out once per batch.
					Intent up = new Intent("new_string");
					context.sendBroadcast(up);
				}	
			Intent up = new Intent("com.solralix.x585.updatebubble.action");
			up.putExtra("update_key", 102);
			LocalBroadcastManager.getInstance(SolraLixDragonApp.app).sendBroadcast(up);
		}
		
		
		// This checks the whole map, not just this batch. Once any type-134 notice has been
		// recorded, every later call that reaches this point starts the task again.
		if(noticesMap.containsKey(134)){
			new UserInfoTask(0, new UserInfoTask.UserCallBack() {
				
				@Override
				public void getUser(ShowUserInfo userInfo) {
					SolraLixDragonApp.user.setRcode(userInfo.getRcode());
				}
			}, false).executeA(new String[]{null, null});
		}
		
	}
	
	
	/**
	 * Looks only at the first running task and matches its top activity by package-name prefix. It
	 * returns false when the list is empty.
	 */
	public static boolean isTopActivity(Context context) {
		String packageName = context.getPackageName();
		ActivityManager am = (ActivityManager)context.getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningTaskInfo> taskInfos = am
				.getRunningTasks(1);
		if (taskInfos.size() > 0) {
			if (taskInfos.get(0).topActivity.getPackageName().startsWith(packageName)){
				return true;
			}
		}
		return false;
	}

	/**
	 * Maps notice types 122, 77, 11, 58 and 138 to remind codes "1" to "5", and every other type
	 * to "6". It returns whether that code is in remindEntity's remind_type list. For example, a
	 * type-77 notice passes only if the list holds "2".
	 */
	public boolean isWhichPushNotif(int NotifyType) {
		boolean result = true;
		switch (NotifyType) {
		case 122: {
			result = remindEntity.getRemind_type().contains(Integer.toString(1));
			break;
		}
		case 77: {
			result = remindEntity.getRemind_type().contains(Integer.toString(2));
			break;
		}
		case 11: {
			result = remindEntity.getRemind_type().contains(Integer.toString(3));
			break;
		}
		case 58: {
			result = remindEntity.getRemind_type().contains(Integer.toString(4));
			break;
		}
		case 138: {
			result = remindEntity.getRemind_type().contains(Integer.toString(5));
			break;
		}

		default: {
			result = remindEntity.getRemind_type().contains(Integer.toString(6));
			break;

		}
		}
		return result;
	}
	
	/**
	 * Returns false when the current HH:mm falls outside the start to finish window, both ends
	 * inclusive. A window that wraps past midnight, such as 22:00 to 07:00, spans midnight.
	 */
	public boolean getTimeBad() throws ParseException {
		boolean needPush = true;
		// A RemindAllDay value of 1 skips the window check and always allows the push.
		if (remindEntity.getRemindAllDay() != 1) {
			String time = remindEntity.getStarttime().toString();
			String time1 = remindEntity.getFinishtime().toString();

			DateFormat df = new SimpleDateFormat("HH:mm");
			Date dt1 = df.parse(time);
			Date dt2 = df.parse(time1);

			Calendar c = Calendar.getInstance();
			int hour = c.get(Calendar.HOUR_OF_DAY);
			int minute = c.get(Calendar.MINUTE);
			// The current time is formatted unpadded, for example "9:5" for 09:05.
			// SimpleDateFormat still parses it as 09:05, so all three dates share the same base
			// day.
			Date date = df.parse(hour + ":" + minute);
			// With a window of 08:00 to 20:00, 07:30 is before dt1, so the push is refused, while
			// 20:00 is allowed. With 22:00 to 07:00, 12:00 lies between the two ends and is
			// refused.
			if (dt1.after(dt2) ? (date.before(dt1) && date.after(dt2))
					: (date.before(dt1) || date.after(dt2))) {
				needPush = false;
			}
		}

		return needPush;
	}
}
