/*
 * Posts status-bar notifications for Notice objects and opens app screens after a notice is
 * tapped. pushNotifation reads the current user's reminder settings from RemindSqlManager into
 * static fields on each call, builds a notification with a custom RemoteViews layout, and lets
 * those settings override sound and vibration. Each goto method first starts SquareActivity with
 * FLAG_ACTIVITY_CLEAR_TOP so it sits beneath the target. It then starts one or more target
 * activities in order and finally cancels every notification the app has posted.
 */
package com.solralix.x585.utils;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.RemoteViews;

import com.solralix.x585.ContentActivity;
import com.solralix.x585.GroupNotifyActivity;
import com.solralix.x585.SolraLixDragonApp;
import com.solralix.x585.MessageActivity;
import com.solralix.x585.QuitActivity;
import com.solralix.x585.R;
import com.solralix.x585.RecommendActivity;
import com.solralix.x585.SquareActivity;
import com.solralix.x585.StubActivity;
import com.solralix.x585.TuanChatActivity;
import com.solralix.x585.db.RemindSqlManager;
import com.solralix.x585.entity.Notice;
import com.solralix.x585.entity.RemindEntity;
import com.solralix.x585.entity.StarPoint;
import com.solralix.x585.fragments.HomepageFragment;
import com.solralix.x585.http.Constants;

public class NotifyTool {
	/**
	 * These three static fields are overwritten on every pushNotifation call and are read nowhere
	 * else in this class.
	 */
	private static RemindSqlManager sqlManager;
	private static RemindEntity remindEntity = null;
	private static String userID = null;
	public static void pushNotifation(Notice notice){
		// Needs SolraLixDragonApp.user to be set; the settings row is looked up by user id and
		// Constants.PID.
		userID = SolraLixDragonApp.user.getId();
		sqlManager = RemindSqlManager
				.getInstance(SolraLixDragonApp.app);
		remindEntity = sqlManager.selectRemindTable(userID,Constants.PID);
		
		Notification notification = new Notification(R.drawable.icon,
				SolraLixDragonApp.app.getString(R.string.app_name),
				System.currentTimeMillis());
		notification.flags |= Notification.FLAG_AUTO_CANCEL;
		// DEFAULT_ALL applies when no settings row is found; a found row replaces it below.
		notification.defaults = Notification.DEFAULT_ALL;
		NotificationManager manager = (NotificationManager) SolraLixDragonApp.app.getSystemService(Context.NOTIFICATION_SERVICE);

		RemoteViews view = new RemoteViews(
				SolraLixDragonApp.app.getPackageName(),
				R.layout.news_notice);
		Intent intent = new Intent();
		intent.setClass(SolraLixDragonApp.app, QuitActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
		intent.putExtra("fromnotify",true);
		intent.putExtra("notice",notice);
		// The request code is the current time cast to int, so each notification gets its own
		// PendingIntent; with flags 0, a matching code and intent would hand back an earlier
		// PendingIntent still holding the old notice extra.
		PendingIntent pIntent = PendingIntent.getActivity(SolraLixDragonApp.app,
				(int) System.currentTimeMillis(), intent,
				0);
		view.setTextViewText(R.id.title,
				SolraLixDragonApp.app.getString(R.string.app_name));
		view.setTextViewText(R.id.text, notice.getContent());
		view.setTextViewText(R.id.time,
				TimeUtil.getBeforeTimeStr(notice.getTime()));

		notification.contentView = view;
		notification.contentIntent = pIntent;
		notification.audioStreamType = -1;
		if(remindEntity != null){
			// A sound value of 1 keeps only DEFAULT_SOUND, so the default vibration and lights
			// from DEFAULT_ALL are dropped; any other value silences the notification.
			if(remindEntity.getSound() == 1){
				notification.defaults = Notification.DEFAULT_SOUND;
			}else{
				notification.defaults = 0;
				notification.sound = null;
			}
			if(remindEntity.getVibractor() == 1){
			// The pattern waits 1000 ms, then vibrates for 2000 ms.
			notification.vibrate = new long[] { 1000, 2000};
			}else{
				notification.vibrate = null;
			}
		}
		// The notice's hash code is the notification id, so a notice with an equal hash replaces
		// the one already shown.
		manager.notify(notice.hashCode(), notification);
	}
	
	public static void gotoMessage(Activity activity){
		Intent paIntent = new Intent(activity, SquareActivity.class);
		paIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		activity.startActivity(paIntent);
		Intent intent = new Intent(activity, MessageActivity.class);
		// MessageActivity gets "wich" 0 here, 1 in gotoChat and 2 in gotoTask; the three methods
		// differ only in that value and in which context builds the intents.
		intent.putExtra("wich", 0);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		activity.startActivity(intent);
		NotificationManager manager = (NotificationManager) SolraLixDragonApp.app.getSystemService(Context.NOTIFICATION_SERVICE);
		// cancelAll clears every notification the app has posted, not only the one that was
		// tapped.
		manager.cancelAll();
	}
	
	public static void gotoGift(Activity activity){
		Intent pIntent = new Intent(SolraLixDragonApp.app, SquareActivity.class);
		pIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		activity.startActivity(pIntent);
		Intent intent = new Intent(SolraLixDragonApp.app, RecommendActivity.class);
		StringBuffer sb = new StringBuffer();
		// Constants.MGIFTS must already end with "?" or "&", since "uid=" is appended straight
		// onto it.
		sb.append(Constants.MGIFTS).append("uid=")
		.append(SolraLixDragonApp.myuserid).append("&token=")
		.append(SolraLixDragonApp.token).append("&appid=").append(Constants.PID);

		intent.putExtra("url", sb.toString());
		// The title extra is a string resource id, an int, not the text itself.
		intent.putExtra("title", R.string.gift_box);
		intent.putExtra("updata", true);
		activity.startActivity(intent);
		
		NotificationManager manager = (NotificationManager) SolraLixDragonApp.app.getSystemService(Context.NOTIFICATION_SERVICE);
		manager.cancelAll();
	}
	
	public static void gotoTuanMemberNotify(Activity activity,Notice notice){
		Intent paIntent = new Intent(SolraLixDragonApp.app, SquareActivity.class);
		paIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		activity.startActivity(paIntent);
		Intent intent = new Intent(SolraLixDragonApp.app, MessageActivity.class);
		intent.putExtra("wich", 0);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		activity.startActivity(intent);
		// Three activities start in order, so GroupNotifyActivity, carrying the notice, ends on
		// top of MessageActivity.
		Intent i = new Intent(SolraLixDragonApp.app,GroupNotifyActivity.class);
		i.putExtra("notice", notice);
		i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		activity.startActivity(i);
		NotificationManager manager = (NotificationManager) SolraLixDragonApp.app.getSystemService(Context.NOTIFICATION_SERVICE);
		manager.cancelAll();
	}
	
	public static void gotoTuanChat(Activity activity,Notice notice){
		Intent paIntent = new Intent(SolraLixDragonApp.app, SquareActivity.class);
		paIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		activity.startActivity(paIntent);
		Intent i = new Intent(SolraLixDragonApp.app, TuanChatActivity.class);
		// Requires notice.getTuanNotify() to be non-null; only its ftuan value is passed on.
		i.putExtra("ftuan", notice.getTuanNotify().getFtuan());
		i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		activity.startActivity(i);
		
		NotificationManager manager = (NotificationManager) SolraLixDragonApp.app.getSystemService(Context.NOTIFICATION_SERVICE);
		manager.cancelAll();
	}
	
	public static void gotoChat(Activity activity){
		Intent pIntent = new Intent(SolraLixDragonApp.app, SquareActivity.class);
		pIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		activity.startActivity(pIntent);
		Intent intent = new Intent(SolraLixDragonApp.app, MessageActivity.class);
		intent.putExtra("wich",1);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		activity.startActivity(intent);
		NotificationManager manager = (NotificationManager) SolraLixDragonApp.app.getSystemService(Context.NOTIFICATION_SERVICE);
		manager.cancelAll();
	}
	
	public static void gotoTask(Activity activity){
		Intent pIntent = new Intent(SolraLixDragonApp.app, SquareActivity.class);
		pIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		activity.startActivity(pIntent);
		Intent intent = new Intent(SolraLixDragonApp.app, MessageActivity.class);
		intent.putExtra("wich", 2);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		activity.startActivity(intent);
		NotificationManager manager = (NotificationManager) SolraLixDragonApp.app.getSystemService(Context.NOTIFICATION_SERVICE);
		manager.cancelAll();
	}
	
	public static void gotoUserHome(Activity activity,Notice notice){
		Intent pIntent = new Intent(SolraLixDragonApp.app, SquareActivity.class);
		pIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		activity.startActivity(pIntent);
		// StubActivity receives the notice user's id as "guid" inside a Bundle, plus
		// HomepageFragment's class under "fragmentclass".
		Intent intent = new Intent(activity,StubActivity.class);
		Bundle bundle = new Bundle();
		bundle.putString("guid", notice.getUser().getId());
		intent.putExtra("bundle", bundle);
		intent.putExtra("fragmentclass", HomepageFragment.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		activity.startActivity(intent);
		NotificationManager manager = (NotificationManager) SolraLixDragonApp.app.getSystemService(Context.NOTIFICATION_SERVICE);
		manager.cancelAll();
	}
	
	public static void gotoContent(Activity activity,StarPoint slm){
		Intent pIntent = new Intent(SolraLixDragonApp.app, SquareActivity.class);
		pIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		activity.startActivity(pIntent);
		Intent intent = new  Intent(SolraLixDragonApp.app,ContentActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		// The StarPoint is passed whole under "slm".
		intent.putExtra("slm", slm);
		activity.startActivity(intent);
		NotificationManager manager = (NotificationManager) SolraLixDragonApp.app.getSystemService(Context.NOTIFICATION_SERVICE);
		manager.cancelAll();
	}
	
	/**
	 * Only returns to SquareActivity, with no further screen.
	 */
	public static void gotoBoard(Activity activity){
		Intent paIntent = new Intent(SolraLixDragonApp.app, SquareActivity.class);
		paIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		activity.startActivity(paIntent);
		NotificationManager manager = (NotificationManager) SolraLixDragonApp.app.getSystemService(Context.NOTIFICATION_SERVICE);
		manager.cancelAll();
	}
}
