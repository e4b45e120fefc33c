package com.solralix.service;

import android.app.IntentService;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;

import com.solralix.x585.R;
import com.solralix.x585.entity.StarPoint;
import com.solralix.x585.entity.UMengPushMessage;
import com.solralix.x585.utils.dLog;

import org.json.JSONObject;

/**
 * Takes a push message (the JSON in the "body" extra) and shows it as a notification that opens
 * the post named by its extra id. The push stand-in never delivers one.
 */
public class UmengPushService extends IntentService {

	public UmengPushService() {
		super("UmengPushService");
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		String body = intent == null ? null : intent.getStringExtra("body");
		if (TextUtils.isEmpty(body)) {
			return;
		}
		UMengPushMessage message = new UMengPushMessage();
		try {
			message.fillThis(new JSONObject(body));
		} catch (Exception e) {
			dLog.e("UmengPushService", e.toString());
			return;
		}
		// Named, not referenced: the application, which names this service, need not wait for the
		// content screen to build.
		Intent open = new Intent();
		open.setClassName(this, "com.solralix.x585.ContentActivity");
		open.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		open.putExtra("isfrompush", true);
		open.putExtra("umeng", body);
		StarPoint starPoint = new StarPoint();
		starPoint.setId(message.id);
		open.putExtra("slm", starPoint);
		PendingIntent pending = PendingIntent.getActivity(this, (int) System.currentTimeMillis(), open, PendingIntent.FLAG_IMMUTABLE);
		NotificationCompat.Builder builder = new NotificationCompat.Builder(this)
				.setSmallIcon(R.drawable.icon)
				.setContentTitle(message.title)
				.setContentText(message.content)
				.setAutoCancel(true)
				.setContentIntent(pending);
		NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		manager.notify(message.id == null ? 0 : message.id.hashCode(), builder.build());
	}
}
