/*
 * Posts a reminder notification when its broadcast arrives. The text shows the completion progress
 * saved under "CompleteProgress" in the "config" preferences, and tapping the notification opens
 * HomeActivity.
 */
package com.solralix.sdk.moneytree.receiver;

import android.annotation.TargetApi;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;

import com.solralix.sdk.R;
import com.solralix.sdk.moneytree.HomeActivity;

public class AlarmReceiver extends BroadcastReceiver {

	@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
	@Override
	public void onReceive(Context context, Intent intent) {
		NotificationManager nManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

		Intent notIntent = new Intent(context, HomeActivity.class);
		notIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
				| Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);

		// FLAG_CANCEL_CURRENT replaces any earlier PendingIntent with request code 1, so a tap
		// always uses this intent.
		PendingIntent pendingIntent = PendingIntent.getActivity(context, 1, notIntent, PendingIntent.FLAG_CANCEL_CURRENT);

		SharedPreferences sp=context.getSharedPreferences("config", Context.MODE_PRIVATE);
		// The stored string is shown verbatim. "100.0%" is reset to "0.0%", while a missing value
		// shows as "0.0" without a percent sign.
		String progress=sp.getString("CompleteProgress", "0.0");
		if (progress.equals("100.0%")) {
			progress="0.0%";
		}
		Notification notification = new Notification.Builder(context)
		.setContentTitle("0元购")
		.setContentText("你已完成"+progress+"，请继续努力，0元购梦想就在前方。")
		.setSmallIcon(R.drawable.solralix_sdk_icon)
		.setContentIntent(pendingIntent)
		.build();
		// Assignment replaces any flags the builder set with auto-cancel alone, so a tap removes
		// the notification.
		notification.flags=Notification.FLAG_AUTO_CANCEL;
		// The fixed id 0 makes each broadcast replace the previous notification instead of
		// stacking a new one.
		nManager.notify(0,notification);
	}
}
