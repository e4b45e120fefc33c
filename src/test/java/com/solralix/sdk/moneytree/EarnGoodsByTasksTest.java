package com.solralix.sdk.moneytree;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.solralix.server.ServerRule;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class EarnGoodsByTasksTest {

	@ClassRule
	public static ServerRule server = new ServerRule();

	/** The daily reminder (CONTINUE_TASK) posts the progress the task screens last kept, and opens HomeActivity. */
	@Test
	public void theDailyReminderPostsTheProgress() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		app.getSharedPreferences("config", Context.MODE_PRIVATE).edit().putString("CompleteProgress", "32.5%").commit();
		app.sendBroadcast(new Intent("CONTINUE_TASK").setPackage(app.getPackageName()));
		shadowOf(Looper.getMainLooper()).idle();
		NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		Notification reminder = shadowOf(manager).getNotification(0);
		assertEquals("你已完成32.5%，请继续努力，0元购梦想就在前方。", shadowOf(reminder).getContentText().toString());
		Intent open = shadowOf(reminder.contentIntent).getSavedIntent();
		assertEquals(HomeActivity.class.getName(), open.getComponent().getClassName());
	}
}
