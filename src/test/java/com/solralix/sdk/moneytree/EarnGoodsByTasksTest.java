package com.solralix.sdk.moneytree;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;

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

	/** The user chooses a good on its detail, signs in as its first task, then gives the good up. */
	@Test
	public void chooseStartATaskAndGiveUp() throws Exception {
		String uid = MoneyTreeUsers.login().getString("uid");
		Map<String, JSONObject> chosen = LocalServer.state().table("mtUserGoods", HashMap::new);
		HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
		ListView list = MoneyTreeUsers.chooseGoods(home, "88");
		int sign = list.getHeaderViewsCount();
		while (((TaskInfo) list.getAdapter().getItem(sign)).isTab || ((TaskInfo) list.getAdapter().getItem(sign)).getTypeId() != 7) {
			sign++;
		}
		list.getAdapter().getView(sign, null, list).performClick();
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
	}
}
