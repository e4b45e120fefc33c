package com.solralix.x585;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.solralix.server.ServerRule;
import com.solralix.widget.pulltorefresh.library.PullToRefreshListView;
import com.solralix.x585.db.RemindSqlManager;
import com.solralix.x585.entity.Notice;
import com.solralix.x585.entity.RemindEntity;
import com.solralix.x585.http.Constants;
import com.solralix.x585.http.ServerStub;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;

import org.json.JSONObject;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

@RunWith(RobolectricTestRunner.class)
public class NoticesTest {

	@ClassRule
	public static ServerRule server = new ServerRule();

	/** Another user follows me and writes to me: the notices list and the letters show it; the receiver posts the notice as the reminder settings say. */
	@Test
	public void noticesAndLettersShowAndTheReceiverFollowsTheReminderSettings() throws Exception {
		ServerRule.wifi();
		ServerRule.awaitAccount();
		JSONObject other = server.state().newAccount(new JSONObject().put("imsi", "460000000000076"));
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("uid", other.optString("uid"));
		params.put("token", other.optString("token"));
		params.put("fuid", SolraLixDragonApp.myuserid);
		ServerStub.JSONRequest(ServerStub.buildURL(params, Constants.FOLLOW_USER));
		params.put("to", SolraLixDragonApp.myuserid);
		params.put("content", "你好");
		ServerStub.JSONRequest(ServerStub.buildURL(params, Constants.SEND_LETTER));

		MessageActivity messages = Robolectric.buildActivity(MessageActivity.class).setup().get();
		PeopleScreens.settle();
		ListView list = ((PullToRefreshListView) messages.findViewById(R.id.message_listview)).getRefreshableView();
		Notice follow = null;
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			if (list.getAdapter().getItem(i) instanceof Notice) {
				follow = (Notice) list.getAdapter().getItem(i);
			}
		}
		assertEquals(other.optString("nick") + "关注了你", follow.getContent());

		MessageActivity letters = Robolectric.buildActivity(MessageActivity.class, new Intent().putExtra("wich", 1)
				.setClass(RuntimeEnvironment.getApplication(), MessageActivity.class)).setup().get();
		PeopleScreens.settle();
		assertEquals(1, ((ListView) letters.findViewById(R.id.list)).getAdapter().getCount());

		// reminders on for other notices (6), sound without vibration, all day; group notices (122) off
		RemindEntity remind = new RemindEntity();
		remind.setUserID(SolraLixDragonApp.user.getId());
		remind.setAPPID(Constants.PID);
		remind.setNews_check(1);
		remind.setRemind_type(new ArrayList<String>(Arrays.asList("0", "6")));
		remind.setRemindAllDay(1);
		remind.setSound(1);
		remind.setVibractor(0);
		RemindSqlManager.getInstance(RuntimeEnvironment.getApplication()).insertIntoRemindTable(remind);
		SolraLixDragonApp.user.setHasRegist(1);
		Notice group = new Notice();
		group.fillThis(new JSONObject().put("type", 122).put("content", "饭团有新消息"));
		new NotifyBroadcastReceiver().onReceive(RuntimeEnvironment.getApplication(), new Intent(NotifyBroadcastReceiver.ACTION)
				.putExtra("notices", new ArrayList<Notice>(Arrays.asList(follow, group))));

		NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
		assertEquals(1, Shadows.shadowOf(manager).getAllNotifications().size());
		Notification posted = Shadows.shadowOf(manager).getAllNotifications().get(0);
		assertEquals(Notification.DEFAULT_SOUND, posted.defaults);
		assertNull(posted.vibrate);
		Intent open = Shadows.shadowOf(posted.contentIntent).getSavedIntent();
		assertEquals(QuitActivity.class.getName(), open.getComponent().getClassName());
		assertEquals(follow.getContent(), ((Notice) open.getSerializableExtra("notice")).getContent());
	}
}
