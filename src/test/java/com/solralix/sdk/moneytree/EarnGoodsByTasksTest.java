package com.solralix.sdk.moneytree;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.solralix.sdk.R;
import com.solralix.sdk.request.impl.InitRequest;
import com.solralix.sdk.moneytree.entity.TaskInfo;
import com.solralix.server.LocalServer;

import com.solralix.server.ServerRule;

import org.junit.ClassRule;
import org.junit.Test;
import org.json.JSONObject;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.HashMap;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class EarnGoodsByTasksTest {

	@ClassRule
	public static ServerRule server = new ServerRule();

	/** Signing in sets the daily reminder (CONTINUE_TASK): a day later it posts the progress the task screen kept, and opens HomeActivity. */
	@Test
	public void theDailyReminderPostsTheProgress() throws Exception {
		MoneyTreeUsers.login();
		HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
		ListView list = MoneyTreeUsers.chooseGoods(home, "88");
		list.getAdapter().getView(row(list, 7), null, list).performClick();
		TextView progress = (TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.tv_task_disc2_bar_size);
		ServerRule.waitFor(() -> "2.5%".equals(progress.getText().toString()));
		Application app = RuntimeEnvironment.getApplication();
		AlarmManager alarms = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
		shadowOf(alarms).getNextScheduledAlarm().operation.send();
		shadowOf(Looper.getMainLooper()).idle();
		NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		Notification reminder = shadowOf(manager).getNotification(0);
		assertEquals("你已完成2.5%，请继续努力，0元购梦想就在前方。", shadowOf(reminder).getContentText().toString());
		Intent open = shadowOf(reminder.contentIntent).getSavedIntent();
		assertEquals(HomeActivity.class.getName(), open.getComponent().getClassName());
	}

	static int row(ListView list, int type) {
		int row = list.getHeaderViewsCount();
		while (((TaskInfo) list.getAdapter().getItem(row)).isTab || ((TaskInfo) list.getAdapter().getItem(row)).getTypeId() != type) {
			row++;
		}
		return row;
	}

	/** The user chooses a good on its detail, signs in as its first task, then gives the good up. */
	@Test
	public void chooseStartATaskAndGiveUp() throws Exception {
		String uid = MoneyTreeUsers.login().getString("uid");
		Map<String, JSONObject> chosen = LocalServer.state().table("mtUserGoods", HashMap::new);
		HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
		ListView list = MoneyTreeUsers.chooseGoods(home, "88");
		list.getAdapter().getView(row(list, 7), null, list).performClick();
		ServerRule.waitFor(() -> chosen.containsKey(uid));
		assertEquals("88", chosen.get(uid).optString("goodsId"));
		View giveUp = list.getAdapter().getView(0, null, list).findViewById(R.id.tv_cancel_task);
		ServerRule.waitFor(() -> giveUp.getVisibility() == View.VISIBLE);
		// entering again from the host brings the chosen good back with the login
		InitRequest.clearInitData();
		MoneyTreeUsers.login();
		assertEquals(88, InitRequest.goodId);
		giveUp.performClick();
		ShadowAlertDialog.getLatestDialog().findViewById(R.id.tv_yes).performClick();
		ServerRule.waitFor(() -> !chosen.containsKey(uid));
		ServerRule.waitFor(() -> ShadowAlertDialog.getLatestDialog() instanceof AlertDialog && ShadowAlertDialog.getLatestDialog().isShowing());
		assertEquals("放弃成功", shadowOf((AlertDialog) ShadowAlertDialog.getLatestDialog()).getMessage().toString());
	}
}
